/*
 * Abstract framework DialogFragment that acts as a LifecycleOwner by forwarding its lifecycle
 * callbacks into a LifecycleRegistry. Views are inflated with the RePlugin plugin context:
 * onCreateView first applies dialogSetting, then the subclass's layout, initView and setListener.
 * A static list shared by all subclasses holds the instances between onCreate and onDestroy.
 * show() checks that list and skips showing a dialog whose class-name tag is already present.
 * Dialog windows are made transparent, full-size and immersive, and the immersive flags are
 * reapplied when the dialog is shown and on every resume.
 */
package com.weldatra.sdk.base.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.weldatra.sdk.utils.BoxUtils;
import com.weldatra.sdk.utils.LogUtil;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialogFragment extends DialogFragment implements LifecycleOwner {

    protected Context mContext;
    /**
     * Shared by every subclass: an instance is added in onCreate and removed in onDestroy. show()
     * reads this list to detect duplicates.
     */
    protected static List<BaseDialogFragment> fragmentList = new ArrayList<>();
    /**
     * Set from the argument of the last show() call.
     */
    protected FragmentManager manager;

    /**
     * Hide the bottom of the navigation bar
     *
     * @param window window
     */
    protected void hideBottomUIMenu(Window window) {
        // A null window makes this a no-op. Any exception while setting flags is printed and
        // ignored.
        if (window == null) {
            return;
        }
        try {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BaseDialogFragment() {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.e("onAttach context：" + getClass().getSimpleName());

        if (context != null) {
            // The passed context is ignored in favour of the plugin context, which onCreateView
            // later uses for inflation.
            mContext = RePlugin.getPluginContext();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // On newer APIs, the framework's onAttach(Context), called through super above, also calls
        // this overload, so both may run and both assign the same plugin context.
        super.onAttach(activity);
        LogUtil.e("onAttach activity：" + getClass().getSimpleName());

        if (activity != null) {
            mContext = RePlugin.getPluginContext();
        }
    }

    /**
     * The registry is created with this fragment as its owner and is returned by getLifecycle.
     */
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.e("onCreate：" + getClass().getSimpleName());
        // Observers receive ON_CREATE before the framework's own onCreate runs.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        super.onCreate(savedInstanceState);
        fragmentList.add(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.e("onCreateDialog：" + getClass().getSimpleName());
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("onCreateView：" + getClass().getSimpleName());
        // Inflation uses the plugin context stored by onAttach, not the inflater passed in.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(getLayoutId(), container, false);
        // This runs before DialogFragment puts the view into the dialog, which
        // requestWindowFeature requires.
        dialogSetting();
        initView(view);
        setListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.e("onViewCreated：" + getClass().getSimpleName());
        if (getDialog() != null) {
            final Window window = getDialog().getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //虚拟键盘变黑色
                    window.setNavigationBarColor(Color.BLACK);
                }
                // The window is kept non-focusable until it is shown. onShow then restores focus
                // only after keep-screen-on and the immersive flags are applied.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        hideBottomUIMenu(window);
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        LogUtil.e("onStart：" + getClass().getSimpleName());
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        super.onStart();
    }

    @Override
    public void onResume() {
        // The flags are reapplied on every resume, because the bars can come back while the dialog
        // is in the background.
        hideBottomUIMenu(getDialog().getWindow());
        LogUtil.e("onResume：" + getClass().getSimpleName());
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.e("onPause：" + getClass().getSimpleName());
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.e("onStop：" + getClass().getSimpleName());
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    public static List<BaseDialogFragment> getFragmentList() {
        return fragmentList;
    }

    @Override
    public void onDestroy() {
        LogUtil.e("onDestroy：" + getClass().getSimpleName());
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
        // Leaving the shared list here lets a later show() of the same class proceed.
        fragmentList.remove(this);
    }

    /**
     * dialog基本设置
     */
    protected void dialogSetting() {
        LogUtil.e("dialogSetting：" + getClass().getSimpleName());
        try {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // When a subclass blocks back, outside taps do not cancel the dialog and back-key down
            // events are consumed; for example, a back press returns true here and the dialog
            // stays open.
            if (isStopBack()) {
                getDialog().setCanceledOnTouchOutside(false);
                getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
                });
            }
            Window window = getDialog().getWindow();
            // A transparent background, zero decor padding and MATCH_PARENT size let the subclass
            // layout fill the screen edge to edge.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            //清除dialog边框之间的边距
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses return true to make the dialog ignore back presses and outside taps.
     */
    protected boolean isStopBack() {
        return false;
    }

    public void show(FragmentManager manager) {
        // The class simple name serves as the fragment tag.
        show(manager, this.getClass().getSimpleName());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The tag argument is not used; the class simple name is always the tag.
        String classTag = getClass().getSimpleName();
        this.manager = manager;
        LogUtil.e("show：" + classTag);
        // Each live instance's fragment manager is searched for a fragment with this tag. A hit in
        // any of them returns without showing, so a second instance of the same subclass is
        // skipped while one exists.
        for (BaseDialogFragment fragment : getFragmentList()) {
            Fragment fragmentByTag = fragment.getFragmentManager().findFragmentByTag(classTag);
            if (fragmentByTag != null) {
                LogUtil.e("show：存在" + fragmentByTag.getClass().getSimpleName());
                return;
            }
        }
        LogUtil.e("show：显示" + classTag);
        // 通过反射设置 DialogFragment 的内部状态后再添加
        try {
            // Sets the same two DialogFragment fields that a normal show sets, so a later dismiss
            // behaves as usual, and then adds the fragment with a plain commit.
            Class<?> mDialogFragmentClass = Class.forName("android.app.DialogFragment");
            Field mDismissedField = mDialogFragmentClass.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.setBoolean(this, false);

            Field mShownByMeField = mDialogFragmentClass.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.setBoolean(this, true);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, classTag);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("show：catch" + e.getMessage().toString());
            // If the reflection fails, the method falls back to the framework show with the same
            // class-name tag.
            super.show(manager, classTag);
        }
    }

    public void showLoading() {
        // Shows the loading dialog with empty text, tied to the hosting activity.
        BoxUtils.showLoadingDialog(getActivity(), "");
    }

    public void showLoading(String loadingText) {
        BoxUtils.showLoadingDialog(getActivity(), loadingText);
    }

    public void hideLoading() {
        // Dismisses the loading dialog through BoxUtils without naming any activity.
        BoxUtils.dismissLoadingDialog();
    }

    /**
     * 获取布局
     *
     * @return layout res
     */
    protected abstract int getLayoutId();

    /**
     * 初始化view
     */
    protected abstract void initView(View view);

    /**
     * 设置监听事件
     */
    protected abstract void setListener();
}
