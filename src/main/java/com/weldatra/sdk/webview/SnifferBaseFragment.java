/*
 * Base fragment that inflates a subclass layout once and turns visibility changes into onVisible
 * and onInvisible hooks. It reports those changes from three sources: the user-visible hint set by
 * pagers, hide and show transactions, and resume and pause.
 */
package com.weldatra.sdk.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SnifferBaseFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached across view recreation, so the same tree is returned again.
        // initView still runs on every call, so it must cope with being called again on an already
        // set-up view.
        if (layout == null) {
            layout = inflater.inflate(getLayoutId(), container, false);
        }
        mContext = getContext();
        initView(savedInstanceState);
        return layout;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected View layout;
    protected Context mContext;


    protected void intent2Activity(Class<? extends AppCompatActivity> activity) {
        Intent intent = new Intent(getContext(), activity);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 标志fragment当前是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Compared before super stores the new value. The hook fires only while resumed; before
        // that, onResume reports visibility instead.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && changed) {//状态改变
            if (getUserVisibleHint()) {//你可见了，可见状态的时候
                onVisible();
            } else {//你不可见了
                onInvisible();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Covers fragments shown and hidden through transactions, where the visible hint does not
        // change.
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    protected void onInvisible() {

    }

    protected void onVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires only if the fragment counts as visible on both counts, the hint and not hidden;
        // onPause below mirrors the same test.
        if (getUserVisibleHint() && !isHidden()) {//使用hide/show进行展示
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && !isHidden()) {
            onInvisible();
        }
    }

}
