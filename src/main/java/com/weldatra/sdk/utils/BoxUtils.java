/*
 * Static wrappers that show and hide LoadingDialogFragment's loading dialog; hiding needs no
 * reference, so any caller can close it, and each hide is logged.
 */
package com.weldatra.sdk.utils;

import android.content.Context;

import com.weldatra.sdk.dialog.LoadingDialogFragment;

/**
 * 各种框工具类
 */
public class BoxUtils {

    /**
     * The message goes to LoadingDialogFragment unchanged.
     */
    public static void showLoadingDialog(Context context, String msg) {
        LoadingDialogFragment.show(context, msg);
    }

    public static void dismissLoadingDialog() {
        LogUtil.e("dismissLoadingDialog");
        LoadingDialogFragment.hide();
    }

}
