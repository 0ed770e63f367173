/*
 * Stand-in for RePlugin, the plug-in host framework (not served by any registry here).
 * Host and plug-in share one process and one application: the plug-in's classes and
 * resources are the application's own. Only the members this project calls are here, plus
 * fetchBinder, the host's side of registerPluginBinder.
 */
package com.qihoo360.replugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class RePlugin {

    private static final Map<String, IBinder> binders = new HashMap<>();

    /** The running application, which is both host and plug-in here. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Context getHostContext() {
        return application();
    }

    public static Context getPluginContext() {
        return application();
    }

    /**
     * The version the plug-in declares in its manifest meta-data, or -1 when no plug-in of that
     * name is loaded.
     */
    public static int getPluginVersion(String pluginName) {
        Context context = application();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && pluginName.equals(meta.getString("com.qihoo360.plugin.name"))) {
                return meta.getInt("com.qihoo360.plugin.version.ver", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /** Starts the activity class of the named plug-in; false when it cannot be started. */
    public static boolean startActivity(Context context, Intent intent, String pluginName, String activity) {
        if (getPluginVersion(pluginName) < 0) {
            return false;
        }
        intent.setComponent(new ComponentName(getPluginContext().getPackageName(), activity));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void registerPluginBinder(String name, IBinder binder) {
        binders.put(name, binder);
    }

    /** The host's side: the binder a plug-in registered under that name, or null. */
    public static IBinder fetchBinder(String pluginName, String binderName) {
        return getPluginVersion(pluginName) < 0 ? null : binders.get(binderName);
    }
}
