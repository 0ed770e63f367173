/*
 * Implements a floating icon inside a FrameLayout that is positioned through its leftMargin and
 * topMargin. It follows the finger while dragged, snaps to the nearer side edge on release and, a
 * second later, slides half off that edge. Down records the start point and margins, move applies
 * the clamped offset, and up either lets the base ImageView treat the gesture as a click or
 * reports a finished drag. Both slides animate the "current" property, which reads and writes
 * leftMargin, and a delayed handler message drives the half-hide.
 */
package com.wellevan.sdk.weight;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 悬浮图标 FloatView,可点击,边界吸附,可拖动
 */

public class FloatImageView extends ImageView {

    /**
     * Raw screen position at ACTION_DOWN; each move is measured from here, not from the previous
     * event.
     */
    private float mStartX;
    private float mStartY;
    private float beginTop;
    private float beginLeft;
    /**
     * Parent size, refreshed on each measure and used for all bounds and edge choices.
     */
    private float width;
    private float height;
    /**
     * Icon size used for bounds: 50dp in pixels, e.g. 150 at density 3, not the measured size.
     */
    private float imageSize;
    private long halfHideDelay = 1000;//多长时间后开始移动贴边
    private long snapDuration = 300;//贴边时间
    private static final int TIME_MSG = 811;

    public interface DragListener {
        void onDrag();

        void onDragFinished();
    }

    public DragListener dragListener;

    /**
     * Half-hide: with width 1080 and imageSize 150, a leftMargin under 540 slides to -75 and any
     * other to 1005, leaving half the icon past the nearer edge.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME_MSG) {
                handler.removeMessages(TIME_MSG);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                float lastX = params.leftMargin < width / 2 ? -imageSize / 2 : width - imageSize / 2;
                ObjectAnimator animator = ObjectAnimator.ofFloat(FloatImageView.this, "current", params.leftMargin, lastX);
                animator.setDuration(snapDuration);
                animator.start();
            }
        }
    };

    public FloatImageView(Context context) {
        this(context, null);
    }

    public FloatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageSize = 50 * context.getResources().getDisplayMetrics().density;
        // The first half-hide is scheduled at creation.
        handler.sendEmptyMessageDelayed(TIME_MSG, halfHideDelay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            width = parent.getWidth();
            height = parent.getHeight();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(event);
                // A new touch cancels any pending half-hide so the icon is not pulled away
                // mid-gesture.
                handler.removeMessages(TIME_MSG);
                //获得开始的X轴与Y轴坐标
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                beginLeft = params.leftMargin;
                beginTop = params.topMargin;

                break;
            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(event);
                float moveLeft = (event.getRawX() - mStartX);
                float moveTop = (event.getRawY() - mStartY);
                // Clamps so the whole icon stays inside the parent: left within
                // 0..width-imageSize, top within 0..height-imageSize.
                float currentLeft = beginLeft + moveLeft;
                float currentTop = beginTop + moveTop;
                //判断左边
                if (currentLeft < 0) {
                    currentLeft = 0;
                }
                //判断右边
                if (currentLeft > width - imageSize) {
                    currentLeft = width - imageSize;
                }
                //判断上边
                if (currentTop < 0) {
                    currentTop = 0;
                }
                //判断下边
                if (currentTop > height - imageSize) {
                    currentTop = height - imageSize;
                }
                FrameLayout.LayoutParams paramMove = (FrameLayout.LayoutParams) getLayoutParams();
                paramMove.leftMargin = (int) currentLeft;
                paramMove.topMargin = (int) currentTop;
                setLayoutParams(paramMove);
                // Only travel reaching the touch slop on either axis is reported as a drag;
                // smaller jitter still moves the view.
                if (Math.abs(moveLeft) >= ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(moveTop) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {//拖动和点击语义化
                    if (dragListener != null) {
                        dragListener.onDrag();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveLeft = (event.getRawX() - mStartX);
                moveTop = (event.getRawY() - mStartY);
                // Within slop the base class gets the up event so a click can fire; after a real
                // drag it never sees the up, so no click happens.
                if (Math.abs(moveLeft) < ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(moveTop) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    super.onTouchEvent(event);
                }
                if (dragListener != null) {
                    dragListener.onDragFinished();
                }
                // Gives a 300 ms slide to the fully visible edge, then the half-hide one second
                // after release.
                swipeImage();
                handler.sendEmptyMessageDelayed(TIME_MSG, halfHideDelay);
                break;
        }
        return true;
    }


    /*
     *贴边
     * */
    private void swipeImage() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // With width 1080 and imageSize 150, leftMargin 400 snaps to 0 and 700 snaps to 930.
        float lastX = layoutParams.leftMargin < width / 2 ? 0 : width - imageSize;
        ObjectAnimator animator = ObjectAnimator.ofFloat(FloatImageView.this, "current", layoutParams.leftMargin, lastX);
        animator.setDuration(snapDuration);
        animator.start();
    }

    /*
     * 定义属性
     * */
    public float getCurrent() {
        return ((FrameLayout.LayoutParams) getLayoutParams()).leftMargin;
    }

    /**
     * ObjectAnimator reaches this setter and getCurrent by reflection from the name "current", so
     * renaming them stops both slides.
     */
    public void setCurrent(float current) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = (int) current;
        setLayoutParams(layoutParams);
    }

}
