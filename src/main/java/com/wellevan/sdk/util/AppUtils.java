/*
 * Helpers that reach the device through the SDK's stored application and activity: an install
 * check, a browser jump and the host package name.
 */
package com.wellevan.sdk.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.wellevan.sdk.WelleVanSdkUtil;
import com.wellevan.sdk.common.CommonConstants;

public class AppUtils {

    /**
     * 是否安装了萌客游戏APP
     */
    public static boolean isInstallMk() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which maps
            // to false.
            WelleVanSdkUtil.application.getPackageManager().getPackageInfo(CommonConstants.MK_PACKAGENAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 用浏览器打开url
     */
    public static void jump2Browser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            WelleVanSdkUtil.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏自己的包名
     */
    public static String getPackageName() {
        return WelleVanSdkUtil.activity.getPackageName();
    }
}
