/*
 * Returns KyzhSpDatas.APP_ID. When that is null or empty, it shows an exception dialog with code
 * 00001 and returns "", never null.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weldatra.sdk.constant.KyzhSpDatas;

public class ValueUtils {

    public static String getAppid(Context context) {
        String appId = KyzhSpDatas.APP_ID;
        if (TextUtils.isEmpty(appId)) {
            appId = "";
            DialogUtils.showExceptionDialog(context, "未获取到APPID", "00001", null);
        }
        return appId;
    }
}
