package com.weldatra.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    private static void getStackTraceText(String text){
        if (StringUtil.isEmpty(text)) return;
        if (StringUtil.isEmpty(text.trim())) return;
        StackTraceElement[] element = Thread.currentThread().getStackTrace();
        for (int i = 0; i < element.length; ++i) {
            String filename = element[i].getClassName();
            String mathodName = element[i].getMethodName();
            if (TextUtils.equals(filename, LogUtil.class.getName())) {
                String lastName;
                String log;
                StackTraceElement tmp = element[i + 2];
                filename = tmp.getClassName();
                mathodName = tmp.getMethodName();
                String line = String.valueOf(tmp.getLineNumber());
                if (filename.contains(".")) {
                    lastName = filename.substring(filename.lastIndexOf(".") + 1);
                    log = String.format("MK-Plugin[%s,%s,%s]", line, lastName, mathodName);
                } else {
                    log = String.format("MK-Plugin[%s,%s,%s]", line, filename, mathodName);
                }
                Log.e(log, text);
                return;
            }
        }
    }

    public static void e(String text) {
        getStackTraceText(StringUtil.unicodeDecode(text));
    }

    public static void e(String key, String value) {
        getStackTraceText(key +"---"+StringUtil.unicodeDecode(value));
    }

}
