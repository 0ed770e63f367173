/*
 * Asks the user to confirm a hide action reported through HideListener, with a check box that
 * suppresses the dialog for the rest of the day. newInstance compares today's day number with the
 * stored suppression timestamp. When the two match it returns false without showing anything;
 * otherwise it shows the dialog and returns true. Both buttons save the current time when the box
 * is checked, but only the confirm button calls the listener.
 */
package com.wellevan.sdk.ui;

import android.app.FragmentManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;

import com.wellevan.sdk.WelleVanSdkUtil;
import com.wellevan.sdk.R;
import com.wellevan.sdk.base.BaseDialogFragment;
import com.wellevan.sdk.common.UserUtil;
import com.wellevan.sdk.util.LoadResourceUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class HideFloatViewDialog extends BaseDialogFragment {

    public static boolean newInstance(HideListener hideListener) {
        long time = UserUtil.getTimeIsNotShowDialog();
        //判断是否是今天
       boolean isToday =  TimeUnit.MILLISECONDS.toDays(new Date().getTime()) == TimeUnit.MILLISECONDS.toDays(time);
        if (isToday) {
            return false;
        }
        HideFloatViewDialog hideFloatViewDialog = new HideFloatViewDialog();
        // The listener is set before show so the confirm handler can see it. It may be null, which
        // the handler checks.
        hideFloatViewDialog.hideListener = hideListener;
        hideFloatViewDialog.show(WelleVanSdkUtil.activity.getFragmentManager());
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.com_wellevan_sdk_layout_dialog_hide_float_view;
    }

    @Override
    protected void setListener() {

    }

    /**
     * Called by the confirm button; when it is null, confirm only dismisses.
     */
    public HideListener hideListener;

    @Override
    protected void initView(View view) {
        LoadResourceUtil.findViewById(view, R.id.root).setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_bg_white_r15));

        View cancel = LoadResourceUtil.findViewById(view, R.id.tv_cancel);
        cancel.setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_bg_ddd_26));
        View confirm = LoadResourceUtil.findViewById(view, R.id.tv_confirm);
        confirm.setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_bg_green_rectangle_corner_r26));

        CheckBox checkBox = (CheckBox) LoadResourceUtil.findViewById(view, R.id.check_box);
        Drawable unCheckDrawable = LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_ic_uncheck);
        Drawable checkDrawable = LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_ic_checked);
        checkBox.setBackground(unCheckDrawable);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkBox.setBackground(isChecked ? checkDrawable : unCheckDrawable);
        });

        // Cancel also honours the check box, so the dialog is suppressed for today even when the
        // user declines to hide.
        cancel.setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                UserUtil.saveTimeIsNotShowDialog(new Date().getTime());
            }
            dismiss();
        });
        confirm.setOnClickListener(v -> {
            // The suppression time is saved before the listener runs and before dismiss.
            if (checkBox.isChecked()) {
                UserUtil.saveTimeIsNotShowDialog(new Date().getTime());
            }
            if (hideListener != null) {
                hideListener.clickHide();
            }
            dismiss();
        });
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Keeps the fragment manager in the inherited manager field after showing.
        this.manager = manager;
    }

    public interface HideListener {
        void clickHide();
    }
}
