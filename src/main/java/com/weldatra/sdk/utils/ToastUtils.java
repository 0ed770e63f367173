/*
 * Shows the tip as a short toast, and shows nothing when the tip is null or empty.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    public static void showL(Context context, String tip) {
        if(!TextUtils.isEmpty(tip)){
            Toast.makeText(context,tip,Toast.LENGTH_SHORT).show();
        }
    }
}
