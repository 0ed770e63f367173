/*
 * Drives a paged RecyclerView backed by a BaseQuickAdapter, with an optional SwipeRefreshLayout.
 * The caller assigns mAdapter, recyclerView and, if wanted, refreshView, then calls initRecycler.
 * Pull-to-refresh, a click on a state view and load-more go out through PageInterfaceListener, and
 * results come back through onReturnData or onReturnError, which choose among the loading, empty
 * and error views and the adapter's load-more states. mPage is reset to mDefPage on refresh and
 * lowered after a failed load-more, but is never raised here.
 */
package com.weldatra.sdk.base.page;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weldatra.sdk.base.page.empty.RecyclerEmptyView;
import com.weldatra.sdk.base.page.empty.RecyclerErrorView;
import com.weldatra.sdk.base.page.empty.RecyclerLoadingView;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.LogUtil;
import com.weldatra.sdk.utils.StringUtil;

import java.util.List;

public class PageHelper<T> {
    private static final String TAG = "PageHelper";

    /**
     * Current page number, compared with the page count in onReturnData; nothing here increases
     * it.
     */
    public int mPage = 1;//第一页
    public int mDefPage = 1;//第一页
    public BaseQuickAdapter mAdapter;
    public SwipeRefreshLayout refreshView;
    public RecyclerView recyclerView;
    public View mLoadingView;
    public View mEmptyView;//空视图
    public View mErrorView;//错误视图
    protected Context context;
    protected PageInterfaceListener listener;

    public PageHelper(Context context, PageInterfaceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 创建空视图、加载视图和错误视图
     */
    private void initEmptyView() {
        // Without a context none of the three state views is created, and the null checks
        // elsewhere then skip them.
        if (context == null)
            return;
        try {
            // The views react to clicks only if refreshView was set before initRecycler; a click
            // shows the spinner and reloads from the first page.
            mEmptyView = new RecyclerEmptyView(context, "暂无内容~~", (refreshView == null ? null : v -> emptyListener()));
            mLoadingView = new RecyclerLoadingView(context, "正在加载...", (refreshView == null ? null : v -> emptyListener()));
            mErrorView = new RecyclerErrorView(context, "加载出错了", (refreshView != null ? v -> emptyListener() : null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void emptyListener() {
        if (refreshView != null) {
            refreshView.setRefreshing(true);
        }
        refreshDataLayout();
    }

    /**
     * 初始化列表
     */
    public void initRecycler(RecyclerView.LayoutManager layoutManager, boolean isAutoLoad) {
        // Both must be assigned before this call, and refreshView too if it is used, since
        // initEmptyView reads it.
        if (null == mAdapter) {
            LogUtil.e(TAG, "initRecycler：请先设置adapter");
            return;
        }
        if (null == recyclerView) {
            LogUtil.e(TAG, "initRecycler：请先设置recyclerView");
            return;
        }
        mPage = mDefPage;//第一页

        initEmptyView();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.isFirstOnly(false);//设置动画是仅第一次，还是每次滚动都执行动画
        mAdapter.openLoadAnimation();//设置动画
        if (mLoadingView != null) {
            mAdapter.setEmptyView(mLoadingView);//初始显示加载视图
        }
        LogUtil.e(TAG, "isAutoLoad=" + isAutoLoad);

        // The load-more callback leaves mPage unchanged; it re-enables load-more and asks the
        // listener for more data.
        if (isAutoLoad) {//设置是否自动加载下一页
            mAdapter.setOnLoadMoreListener(() -> {
                mAdapter.setEnableLoadMore(true);
                if (listener != null) {
                    LogUtil.e(TAG, "listener=" + listener);
                    listener.onLoadMoreDataListener();
                }
            }, recyclerView);
        }
        if (refreshView != null) {
            refreshView.setColorSchemeResources(R.color.colorAccent);
            refreshView.setOnRefreshListener(() -> {
                LogUtil.e(TAG, "onRefreshing：");
                refreshDataLayout();
            });
        }
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    /**
     * 刷新列表
     */
    public void refreshDataLayout() {
        // Resets the page before the listener is called, so a refresh always starts from mDefPage.
        mPage = mDefPage;//第一页

        if (refreshView != null)
            refreshView.setRefreshing(true);
        // Only an empty list switches to the loading view; existing rows stay visible under the
        // spinner.
        if (mAdapter != null && mAdapter.getData().size() == 0) {//当刷新时，数据为空时，显示刷新样式loadingView，而不是错误视图和空视图样式，不然都会让人看着不舒服
            if (mLoadingView != null) {
                mAdapter.setEmptyView(mLoadingView);
            }
        }
        if (listener != null) {
            listener.refreshDataListener();
        }
    }

    /** 返回基本信息
     * @param list
     * @param count
     */
    public void onReturnData(List<T> list, int count) {
        // Returns at once after onDestory, which clears mAdapter.
        if (mAdapter == null)
            return;
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);//防止快速加载完成，而导致的refreshView一直在刷新问题
        }
        // isLoading is true while a load-more is running, so the list is appended; otherwise it is
        // a first load or a refresh. count is the total page count, -1 meaning unknown. Example:
        // with count 3, mPage 3 appends, while mPage 4 ends load-more and drops the list.
        if (mAdapter != null && mAdapter.isLoading()) {//上拉加载
            if (list != null && list.size() != 0) {
                if (count == -1 || mPage <= count) {
                    mAdapter.addData(list);
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            } else {
                mAdapter.loadMoreEnd();
            }
        } else {//初始、刷新
            // An empty result keeps existing rows and only ends load-more; the empty view appears
            // only when there were no rows.
            if (list != null && list.size() != 0) {
                mAdapter.setNewData(list);
            } else {
                if (mAdapter.getData().isEmpty()) {
                    mAdapter.setNewData(null);
                    if (mEmptyView != null) {
                        mAdapter.setEmptyView(mEmptyView);
                    }
                } else {
                    mAdapter.loadMoreEnd();
                    //数据为空
                }
            }
        }
    }

    /**
     * 返回基本信息
     *
     * @param list
     */
    public void onReturnData(List<T> list) {
        // A page count of -1 turns off the page check, so load-more stops only on an empty list.
        onReturnData(list, -1);
    }

    /** 数据返回失败
     */
    public void onReturnError() {
        onReturnError("");
    }

    /** 数据返回失败
     * @param msg
     */
    public void onReturnError(String msg) {
        if (mAdapter == null)
            return;
        if (refreshView != null && refreshView.isRefreshing()) {
            refreshView.setRefreshing(false);//防止快速加载完成，而导致的refreshView一直在刷新问题
        }
        if (mAdapter.isLoading()) {//上拉加载
            mAdapter.loadMoreFail();
            mPage--;//加载失败，置返加载页
        }
        // The error view, with msg as its text when msg is not empty, is shown only when there are
        // no headers, footers or rows; otherwise the empty container is cleared so no loading view
        // stays beside content.
        if (mAdapter.getHeaderLayoutCount() + mAdapter.getFooterLayoutCount() == 0 && mAdapter.getData().size() == 0) {
            if (mErrorView != null) {
                if (!StringUtil.isEmpty(msg)) {
                    if (mErrorView instanceof RecyclerErrorView) {
                        ((RecyclerErrorView) mErrorView).getTvText().setText(msg);
                    }
                }
                mAdapter.setEmptyView(mErrorView);
            }
            mAdapter.setNewData(null);
        } else {
            ((FrameLayout) mAdapter.getEmptyView()).removeAllViews();
        }
    }


    /**
     * 销毁方法
     */
    public void onDestory() {
        // After this, onReturnData and onReturnError return at once; the listener and the three
        // state views are still held.
        context = null;
        mAdapter = null;
        recyclerView = null;
        refreshView = null;
    }
}
