/*
 * Stand-in for Android_CN_OAID (not served by the registries here). The real library asks the
 * phone maker's identifier service; this stand-in knows none, so it answers as that library
 * does on a device without one: through onOAIDGetError, later on the main thread.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        String device = Build.MANUFACTURER + " " + Build.MODEL;
        OAIDLog.print("getOAID on " + device);
        new Handler(Looper.getMainLooper()).post(() ->
                getter.onOAIDGetError(new UnsupportedOperationException("no OAID service on " + device)));
    }
}
