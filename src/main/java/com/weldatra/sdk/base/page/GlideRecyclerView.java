/*
 * RecyclerView that reports changes of scroll direction to an optional IScrollListener and can
 * pause Glide image requests while the list moves. Every constructor ends in the three-argument
 * one, which always registers the direction listener; image pausing is added only when
 * initImageAutoLoad is called. dyOld and isSlidingToLast hold the last reported direction, so a
 * callback fires once per change of direction, not on every scroll step.
 */
package com.weldatra.sdk.base.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

public class GlideRecyclerView extends RecyclerView {

    /**
     * 上一次记录的y轴滑动距离
     */
    private int dyOld = 0;

    /**
     * 是否已记录过滑动方向
     */
    private boolean isSlidingToLast = false;

    /**
     * y轴上下移动监听事件
     */
    private IScrollListener scrollListener;

    public GlideRecyclerView(Context context) {
        this(context, null);
    }

    public GlideRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener();
    }

    /**
     * 滑动时暂停图片加载，停止滑动时恢复
     *
     */
    public void initImageAutoLoad() {
        // Each call adds another listener; it reacts only to scroll state changes and ignores dx
        // and dy.
        addOnScrollListener(new ImageAutoLoadScrollListener());
    }

    /**
     * Records only the dy that triggered a callback; isSlidingToLast stays true once set.
     */
    private void scrollState(int dy) {
        isSlidingToLast = true;
        dyOld = dy;
    }

    /**
     * @param scrollListener RecyclerView滑动监听回调接口
     */
    public void setScrollListener(IScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public class ImageAutoLoadScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // Dragging and settling both pause requests, so images load only once the list is
                // idle.
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // getContext() belongs to the enclosing view because this is an inner class;
                    // any exception from Glide is printed and scrolling carries on.
                    try {
                        if (getContext() != null) {
                            Glide.with(getContext()).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    try {
                        if (getContext() != null) {
                            Glide.with(getContext()).resumeRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    try {
                        if (getContext() != null) {
                            Glide.with(getContext()).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * y轴滑动监听
     *
     */
    private void addOnScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: dy values 5, 8, -3, -2, 4 give onUpScroll, nothing, onDownScroll,
                // nothing, onUpScroll; a dy of 0 is ignored.
                if (dy > 0) {   //上滑
                    // True for the first movement ever, or when the last reported direction was
                    // the opposite one.
                    if (!isSlidingToLast || dyOld < 0) {
                        scrollState(dy);
                        if (scrollListener != null) {
                            scrollListener.onUpScroll();
                        }
                    }
                } else if (dy < 0) {
                    if (!isSlidingToLast || dyOld > 0) {
                        scrollState(dy);
                        if (scrollListener != null) {
                            scrollListener.onDownScroll();
                        }
                    }
                }

            }
        });
    }

    /**
     * onUpScroll is called for positive dy and onDownScroll for negative dy.
     */
    public interface IScrollListener {
        void onUpScroll();

        void onDownScroll();
    }
}
