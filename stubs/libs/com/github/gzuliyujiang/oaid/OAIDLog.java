/*
 * Stand-in for Android_CN_OAID (not served by the registries here): its log switch.
 */
package com.github.gzuliyujiang.oaid;

import android.util.Log;

public final class OAIDLog {

    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    static void print(String message) {
        if (enabled) {
            Log.d("OAID", message);
        }
    }
}
