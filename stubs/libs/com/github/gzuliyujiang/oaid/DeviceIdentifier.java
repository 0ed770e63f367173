/*
 * Stand-in for Android_CN_OAID (not served by the registries here): registration of the
 * application the identifiers are read for.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public final class DeviceIdentifier {

    public static void register(Application application) {
        OAIDLog.print("registered " + (application == null ? null : application.getPackageName()));
    }
}
