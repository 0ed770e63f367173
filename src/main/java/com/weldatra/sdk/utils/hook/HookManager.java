/*
 * Swaps the process's Instrumentation for an InstrumentationFilter by reflection: it gets the
 * current ActivityThread through its hidden static accessor and overwrites its mInstrumentation
 * field, so the framework's later calls on that field reach the filter. Any reflection failure is
 * only printed and the original stays.
 */
package com.weldatra.sdk.utils.hook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HookManager {

    public static void init() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread =
                    clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            //获取主线程对象
            Object activityThread = currentActivityThread.invoke(null);
            Field mInstrumentation = clazz.getDeclaredField("mInstrumentation");
            mInstrumentation.setAccessible(true);
            //替换Instrumentation对象
            mInstrumentation.set(activityThread, new InstrumentationFilter());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
