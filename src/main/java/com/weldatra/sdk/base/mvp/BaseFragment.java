/*
 * Base fragment that inflates its layout once and reuses it when the view is recreated. It turns
 * lifecycle, hidden-state and user-visible-hint changes into three data hooks and a
 * visible/invisible pair. onCreateView calls onPrepareData on the first inflation and
 * onRefreshData on each reuse. lazyLoad calls onLazyPrepareData only once both the first inflation
 * and a true visibility hint have happened, in either order. onVisible and onInvisible keep
 * isUIVisibleToUser current from setUserVisibleHint (only while resumed), onHiddenChanged,
 * onResume and onPause.
 */
package com.weldatra.sdk.base.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldatra.sdk.utils.LogUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * Cached root view; onCreateView returns this same instance each time it runs again.
     */
    protected View mLayoutView;
    private LayoutInflater mInflater;
    /**
     * Set only on the first inflation and cleared by lazyLoad, so onLazyPrepareData runs at most
     * once while mLayoutView is kept.
     */
    private boolean mFinishInflate = false;
    public boolean isUIVisibleToUser;

    //获取布局的id
    protected abstract int getContentViewId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handles a visibility hint that arrived before the view existed, as when a ViewPager
        // preloads a page.
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mLayoutView == null) {
            mLayoutView = inflater.inflate(getContentViewId(), null);
            mFinishInflate = true;   //布局空间创建完成
            onPrepareData();
        } else {
            // A reused view can still be attached to the previous container, and a view can have
            // only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) mLayoutView.getParent();
            if (parent != null) {
                parent.removeView(mLayoutView);
            }
            onRefreshData();
        }
        mInflater = inflater;
        return mLayoutView;
    }

    /**
     * 页面懒加载--跟随Viewpaper使用准备数据,目前一般Viewpaper必须加载隐藏页面，不需要可以自己屏蔽
     */
    public void onLazyPrepareData() {
        LogUtil.e("onLazyPrepareData：" + getClass().getSimpleName());
    }

    /**
     * 准备数据,创建View之后
     */
    public void onPrepareData() {
        LogUtil.e("onPrepareData：" + getClass().getSimpleName());
    }

    /**
     * 刷新数据,界面被再次显示时
     */
    public void onRefreshData() {
        LogUtil.e("onRefreshData：" + getClass().getSimpleName());
    }


    private boolean isUIVisible;//判断ui状态是否可见

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Computed before super so it compares against the previous hint; after super,
        // getUserVisibleHint returns the new value.
        boolean change = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {    //fragment处于resumed状态时才回调可见性变化
            if (change) {
                if (getUserVisibleHint()) {
                    onVisible("onVisible");
                } else {
                    onInvisible("onInvisible");
                }
            }
        }

        // Runs whether or not the fragment is resumed. Example: a true hint before inflation sets
        // isUIVisible, then onViewCreated finds both flags true and calls onLazyPrepareData.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    /**
     * Needs both flags and then clears both, so a later true hint or a reused view does not repeat
     * the call.
     */
    private void lazyLoad() {
        if (mFinishInflate && isUIVisible) {
            onLazyPrepareData();
            mFinishInflate = false;
            isUIVisible = false;
        }
    }

    protected void onInvisible(String soure) { // 相当于Activity的onPause
        LogUtil.e("不可见onInvisible=" + soure + "---" + getClass().getSimpleName());
        isUIVisibleToUser = false;
    }

    protected void onVisible(String soure) { // 相当于Activity的onResume
        LogUtil.e("可见onVisible=" + soure + "---" + getClass().getSimpleName());
        isUIVisibleToUser = true;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible("onHiddenChanged");
        } else {
            onVisible("onHiddenChanged");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("onResume：" + getClass().getSimpleName());
        // A hidden fragment, or one whose hint is false, is not reported visible on resume;
        // onPause applies the same test.
        if (getUserVisibleHint() && !isHidden()) {
            onVisible("onResume");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("onPause：" + getClass().getSimpleName());
        if (getUserVisibleHint() && !isHidden()) {
            onInvisible("onPause");
        }
    }

    /**
     * 用于Fragment与Activity交互跳转
     *
     * @param cls
     */
    public void showActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        super.startActivity(intent);
    }

    /**
     * Same as showActivity(Class), with the bundle's entries copied into the intent's extras.
     */
    public void showActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtras(bundle);
        super.startActivity(intent);
    }

    public void showActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        super.startActivityForResult(intent, requestCode);
    }

    public void showActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtras(bundle);
        super.startActivityForResult(intent, requestCode);
    }

}
