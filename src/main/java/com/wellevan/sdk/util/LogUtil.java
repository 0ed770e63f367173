/*
 * Debug-only error logging: both e() overloads do nothing unless isDebug is true, and it is false
 * by default. When it is true, the message goes to Log.e under a tag naming the line, simple class
 * and method of the code that called e().
 */
package com.wellevan.sdk.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    public static boolean isDebug = false;

    private static void getStackTraceText(String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }

        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        int i = 0;
        for (i = 0; i < stacks.length; i++) {
            String className = stacks[i].getClassName();
            String method = stacks[i].getMethodName();
            // Whitespace-only messages are dropped; e(tag, text) always contains "---", so its
            // messages never are.
            if (TextUtils.isEmpty(string.trim())) {
                return;
            }

            if (TextUtils.equals(className, LogUtil.class.getName())) {
                // The first LogUtil frame is getStackTraceText and the next is e(), so i + 2 is
                // the frame of e()'s caller.
                String stackTraceClassName = stacks[i + 2].getClassName();
                String stackTraceMethodName = stacks[i + 2].getMethodName();
                String stackTraceLineNumber = String.valueOf(stacks[i + 2].getLineNumber());
                // Only the simple class name after the last dot goes into the tag.
                if (stackTraceClassName.contains(".")) {
                    Log.e(String.format("mkgame-sdk[%s,%s,%s]", stackTraceLineNumber, stackTraceClassName.substring(stackTraceClassName.lastIndexOf(".") + 1), stackTraceMethodName), string);
                } else {
                    Log.e(String.format("mkgame-sdk[%s,%s,%s]", stackTraceLineNumber, stackTraceClassName, stackTraceMethodName), string);
                }
                break;
            }
        }
    }

    /**
     * 调试信息
     *
     * @param string
     */
    public static void e(String string) {
        if (isDebug) {
            getStackTraceText(string);
        }
    }

    public static void e(String tag, String text) {
        if (isDebug) {
            getStackTraceText(tag + "---" + text);
        }
    }
}
