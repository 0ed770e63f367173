/*
 * Shows short messages as toasts, taking the Context from PluginApplication first and falling back
 * to KWPluginSDK's context when that is null. The custom-layout toasts are built inside a Runnable
 * handed to PluginApplication's post, while centerToast uses the stock toast directly; both
 * showShort overloads end in popCenterTips with no icon.
 */
package com.weldatra.sdk.constant;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.PluginApplication;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.StringUtil;

/**
 * @Description : 吐司
 */
public class T {

    /**
     * Throws so the utility cannot be instantiated, even through reflection.
     */
    private T() {
        throw new UnsupportedOperationException("不能被实例化");
    }

    public static void showShort(int strId) {
        Context context = PluginApplication.getInstance();
        if (context == null) {
            context = KWPluginSDK.getInstance().getContext();
        }
        // The resource id is resolved here, so an unknown id throws from getString before anything
        // is posted.
        String msg = context.getResources().getString(strId);
        showShort(msg);
    }

    public static void showShort(final CharSequence msg) {
        if (StringUtil.isEmpty(msg)) {
            return;
        }
        // Passes -1 as the icon id, which popCenterTips treats as no icon.
        popCenterTips(-1, msg.toString());
    }

    public static void centerToast(String msg) {
        Context context = PluginApplication.getInstance();
        if (context == null) {
            context = KWPluginSDK.getInstance().getContext();
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Halves the toast's default offsets while centering, so a default y offset of 64 becomes
        // 32.
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    public static void popCenterTips(int iconId, String text) {
        PluginApplication.getInstance().post(() -> {
            Context context = PluginApplication.getInstance();
            if (context == null) {
                context = KWPluginSDK.getInstance().getContext();
            }
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View toastView = inflater.inflate(R.layout.toast_tips, null);
            toast.setView(toastView);
            ImageView img = toast.getView().findViewById(R.id.icon);
            TextView tvText = toast.getView().findViewById(R.id.content);
            // The icon is shown only for an id other than -1; otherwise it keeps whatever
            // visibility the layout gives it.
            if (img != null && iconId != -1) {
                img.setVisibility(View.VISIBLE);
                img.setBackgroundResource(iconId);
            }
            // Empty text leaves the layout's own content text in place.
            if (tvText != null && !StringUtil.isEmpty(text)) {
                tvText.setText(text);
            }
            toast.show();
        });
    }

    public static void popTopTips(String text) {
        PluginApplication.getInstance().post(() -> {
            Context context = PluginApplication.getInstance();
            if (context == null) {
                context = KWPluginSDK.getInstance().getContext();
            }
            Toast toast = new Toast(context);
            // Unlike popCenterTips, this anchors at the top, lasts LENGTH_LONG, uses a separate
            // layout and has no icon.
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View toastView = inflater.inflate(R.layout.toast_login_tips, null);
            toast.setView(toastView);
            TextView tvText = toast.getView().findViewById(R.id.content);
            if (tvText != null && !StringUtil.isEmpty(text)) {
                tvText.setText(text);
            }
            toast.show();
        });
    }
}
