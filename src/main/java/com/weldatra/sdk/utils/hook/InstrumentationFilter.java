package com.weldatra.sdk.utils.hook;

import android.app.Instrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Takes the place of the process's Instrumentation once HookManager has installed it. It starts as
 * a copy of the Instrumentation it replaces, so activities start and run as before.
 */
class InstrumentationFilter extends Instrumentation {

    private Instrumentation original;

    InstrumentationFilter() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Object activityThread = clazz.getDeclaredMethod("currentActivityThread").invoke(null);
            original = (Instrumentation) clazz.getDeclaredMethod("getInstrumentation").invoke(activityThread);
            for (Field field : Instrumentation.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(this, field.get(original));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ending the instrumentation is left to the one that was replaced, which may handle it itself.
     */
    @Override
    public void finish(int resultCode, android.os.Bundle results) {
        if (original != null) {
            original.finish(resultCode, results);
        } else {
            super.finish(resultCode, results);
        }
    }
}
