/*
 * Shows the SDK home dialog on the current activity. Tapping bgRoot dismisses it, and the quit
 * control exits the game. Quitting first calls WelleVanSdkUtil.exit() and then the exit callback
 * on getJump2ThridLogin(); the callback is skipped when that getter returns null.
 */
package com.wellevan.sdk.ui;

import android.app.FragmentManager;
import android.view.View;

import com.wellevan.sdk.WelleVanSdkUtil;
import com.wellevan.sdk.R;
import com.wellevan.sdk.base.BaseDialogFragment;
import com.wellevan.sdk.util.LoadResourceUtil;

public class HomeDialog extends BaseDialogFragment {

    public static void newInstance() {
        new HomeDialog().show(WelleVanSdkUtil.activity.getFragmentManager());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.com_wellevan_sdk_dialog_index;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView(View view) {
        LoadResourceUtil.findViewById(view, R.id.bgRoot).setOnClickListener(v -> dismiss());
        LoadResourceUtil.findViewById(view, R.id.root).setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_bg_white_r12));
        LoadResourceUtil.findViewById(view, R.id.quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出游戏
                WelleVanSdkUtil.exit();
                // The third-party callback object is optional here, so its absence only skips the
                // extra exit step.
                if (WelleVanSdkUtil.getJump2ThridLogin() != null) {
                    WelleVanSdkUtil.getJump2ThridLogin().exit();
                }
            }
        });
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Stores the fragment manager in the inherited manager field after showing.
        this.manager = manager;
    }
}
