package com.weldatra.sdk.utils;

import android.content.Context;

import com.weldatra.sdk.dialog.LoadingDialogFragment;

/**
 * 各种框工具类
 */
public class BoxUtils {

    /**
     * The tag goes to LoadingDialogFragment unchanged. dismissLoadingDialog takes no tag.
     */
    public static void showLoadingDialog(Context context, String tag) {
        LoadingDialogFragment.show(context, tag);
    }

    public static void dismissLoadingDialog() {
        LogUtil.e("dismissLoadingDialog");
        LoadingDialogFragment.hide();
    }

}
