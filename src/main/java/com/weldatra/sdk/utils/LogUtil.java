/*
 * Writes every message at error level, with a tag built from the calling code's line number,
 * simple class name and method name, for example "MK-Plugin[42,Foo,bar]". Both public e overloads
 * pass their text through StringUtil.unicodeDecode before logging.
 */
package com.weldatra.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    private static void getStackTraceText(String text){
        // Text for which StringUtil.isEmpty is true, before or after trimming, is dropped without
        // logging.
        if (StringUtil.isEmpty(text)) return;
        if (StringUtil.isEmpty(text.trim())) return;
        StackTraceElement[] element = Thread.currentThread().getStackTrace();
        for (int i = 0; i < element.length; ++i) {
            String className = element[i].getClassName();
            String mathodName = element[i].getMethodName();
            if (TextUtils.equals(className, LogUtil.class.getName())) {
                String lastName;
                String log;
                // The first LogUtil frame found is this method, i + 1 is the e overload, and i + 2
                // is the code that called e. The offset therefore holds only when this method is
                // reached through exactly one e call.
                StackTraceElement caller = element[i + 2];
                className = caller.getClassName();
                mathodName = caller.getMethodName();
                String line = String.valueOf(caller.getLineNumber());
                if (className.contains(".")) {
                    lastName = className.substring(className.lastIndexOf(".") + 1);
                    log = String.format("MK-Plugin[%s,%s,%s]", line, lastName, mathodName);
                } else {
                    log = String.format("MK-Plugin[%s,%s,%s]", line, className, mathodName);
                }
                Log.e(log, text);
                return;
            }
        }
    }

    public static void e(String text) {
        getStackTraceText(StringUtil.unicodeDecode(text));
    }

    /**
     * Only the value is passed through unicodeDecode. The key is joined to it unchanged with
     * "---".
     */
    public static void e(String key, String value) {
        getStackTraceText(key +"---"+StringUtil.unicodeDecode(value));
    }

}
