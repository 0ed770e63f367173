/*
 * Base plugin activity that registers itself with ActivityStackManager when created and
 * unregisters after it is destroyed. Before super.onCreate it locks the screen orientation,
 * choosing between portrait and landscape from the SDK's horizontal flag and refining the choice
 * by the current display rotation. It also applies fullscreen immersive window flags, and it
 * reapplies them every time the system UI visibility changes. Each lifecycle callback logs the
 * concrete subclass name.
 */
package com.weldatra.sdk.base.mvp;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.utils.LogUtil;
import com.qihoo360.replugin.loader.a.PluginFragmentActivity;

public class BaseActivity extends PluginFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate, so the activity is already tracked while the
        // framework creates it.
        ActivityStackManager.getInstance().addActivity(this);
        LogUtil.e("onCreate：" + getClass().getSimpleName());
        //沉浸式 状态栏 导航栏 在View初始化之前调用

        try {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int displayRotation = windowManager.getDefaultDisplay().getRotation();
            //0   正常方向
            //1   屏幕顺时针旋转90度,横屏,顶部在右
            //2   屏幕旋转180度,翻转
            //3   屏幕逆时针旋转90度,横屏,顶部在左
            if (!KWPluginSDK.getInstance().isHorizontalScreen()) {
                //保持竖屏了
                if (displayRotation == Surface.ROTATION_180) {
                    //说明手机物理方向时 2 翻转
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                if (displayRotation == Surface.ROTATION_270) {
                    //说明手机物理方向时 3 逆时针旋转90度,横屏,顶部在左
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            hideBottomUIMenu();
            // When the system bars reappear, for example after a swipe from the edge, this
            // listener hides them again.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    hideBottomUIMenu();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 黑色背景沉浸式
     * 隐藏底部导航栏
     * 全屏
     */
    protected void hideBottomUIMenu() {
        // API 21 and up get the full immersive-sticky flag set, while older versions only hide the
        // status bar. On API 28 and up the window may also lay out into the short-edge display
        // cutout.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //虚拟键盘变黑色
                getWindow().setNavigationBarColor(Color.BLACK);
            }
            //屏幕常亮，全屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // FLAG_FULLSCREEN is passed as both value and mask, so it is set without touching the
            // other window flags.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e("onStart：" + getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("onResume：" + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("onPause：" + getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("onStop：" + getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("onDestroy：" + getClass().getSimpleName());
        // Removal happens after super.onDestroy, so the stack still holds the activity while the
        // framework tears it down.
        ActivityStackManager.getInstance().removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e("onConfigurationChanged：" + newConfig.orientation);
    }

    /**
     * Returns the activity itself.
     */
    public Context getContext() {
        return this;
    }
}
