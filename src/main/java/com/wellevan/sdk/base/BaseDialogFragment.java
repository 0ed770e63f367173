package com.wellevan.sdk.base;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.wellevan.sdk.util.LoadResourceUtil;
import com.wellevan.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog over the game. The layout is read through LoadResourceUtil; every live
 * instance is tracked so WelleVanSdkUtil.closeAllDialog can close them.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Added in onCreate and removed in onDestroy.
     */
    private static List<BaseDialogFragment> fragmentList = new ArrayList<>();
    protected FragmentManager manager;

    /**
     * A copy, so dismissing the dialogs while walking it is safe.
     */
    public static List<BaseDialogFragment> getFragmentList() {
        return new ArrayList<>(fragmentList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentList.add(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(LoadResourceUtil.getLayout(getLayoutId()), container, false);
        initView(view);
        setListener();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Resuming is the dialog showing again, as after the player comes back from the 萌客 app.
     */
    @Override
    public void onResume() {
        super.onResume();
        onVisible("onResume");
    }

    protected void onVisible(String lifecycle) {
        LogUtil.e(getClass().getSimpleName() + " " + lifecycle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentList.remove(this);
    }

    /**
     * The tag is the class name, which WelleVanSdkUtil looks the login dialog up by.
     */
    public void show(FragmentManager manager) {
        show(manager, getClass().getName());
    }

    /**
     * 获取布局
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
