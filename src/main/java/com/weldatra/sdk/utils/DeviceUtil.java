/*
 * Reads the package name, app label, version name and code, install and update times, and the
 * debuggable flag. The four synchronized getters take RePlugin's host context first and fall back
 * to the SDK's stored context, so inside a plugin they describe the host app. The remaining
 * methods use whatever context the caller passes. Lookups inside a try block print any exception
 * and return "", 0 or 0L.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.weldatra.sdk.plugin.KWPluginSDK;
import com.qihoo360.replugin.RePlugin;

/**
 * 设备 和 app基本信息的工具类
 */
public class DeviceUtil {

    /**
     * Same host-first lookup as the getters below, but with no try block, so any exception reaches
     * the caller.
     */
    public synchronized static String getAppPackageName() {
        Context context = RePlugin.getHostContext();
        if (context == null) {
            context = KWPluginSDK.getInstance().getContext();
        }
        return context.getPackageName();
    }

    /**
     * 获取appName
     *
     * @return
     */
    public static synchronized String getAppName() {
        try {
            Context context = RePlugin.getHostContext();
            if (context == null) {
                context = KWPluginSDK.getInstance().getContext();
            }
            // labelRes is 0 when the manifest label is a plain string rather than a resource.
            // getString then throws, and the catch turns that into "".
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取VersionName
     *
     * @return
     */
    public static synchronized String getVersionName() {
        try {
            Context context = RePlugin.getHostContext();
            if (context == null) {
                context = KWPluginSDK.getInstance().getContext();
            }
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取versionCode
     *
     * @return
     */
    public static synchronized int getVersionCode() {
        try {
            Context context = RePlugin.getHostContext();
            if (context == null) {
                context = KWPluginSDK.getInstance().getContext();
            }

            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static long getFirstInstallTime(Context context) {
        long firstInstallTime = 0;
        try {
            // The value is milliseconds since the epoch. It stays 0 when the lookup fails, and it
            // is logged at error level either way.
            firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            LogUtil.e("getFirstInstallTime："+firstInstallTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    public static long getLastUpdateTime(Context context) {
        long lastUpdateTime = 0;
        try {
            lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            LogUtil.e("getLastUpdateTime："+lastUpdateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    public static boolean syncIsDebug(Context context) {
        // Reads the manifest's debuggable bit for the app that owns the given context, which is
        // the host only if the caller passes the host's context.
        if ((context.getApplicationInfo() != null) && ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
            return true;
        } else {
            return false;
        }
    }
}
