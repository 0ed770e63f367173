/*
 * Hands out the OAID from whichever provider the host registered on WelleVanSdkUtil.
 */
package com.wellevan.sdk.util;

import com.wellevan.sdk.WelleVanSdkUtil;

public class DeviceUtil {




    /**
     * 返回OAID，未设置OAID接口时返回空串
     * @return
     */
    public static String getDeviceId() {

        if (WelleVanSdkUtil.sOAIDInterface == null) return "";

        return WelleVanSdkUtil.sOAIDInterface.returnOAID();
    }

}
