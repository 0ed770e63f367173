/*
 * Keeps a floating ball view in a window added through WindowManager. The user can drag it after
 * holding for 100 ms, it snaps to the nearer side edge on release, and it dims after a period of
 * idleness. Timing runs as a small state machine on a main-looper Handler: message 2 arms
 * dragging, message 1 records the resting side and schedules message 0 three seconds later, and
 * message 0 sets alpha to 0.7. onTouch and handleMessage share mLayoutParams, isCanMove,
 * isActivated and isLeftOrRight, and mLock guards adding and removing the window.
 */
package com.weldatra.sdk.widget.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.weldatra.sdk.widget.listener.EmptyListener;

public class FloatManager implements View.OnTouchListener, Handler.Callback {
    private static final String TAG                         = FloatManager.class.getSimpleName();
    private static final float  MAX_ADSORB_EDGE_TIMEOUT     = 1000f;
    private volatile boolean    isActivated                 = true;
    private volatile boolean    isAddedWindow               = false;
    private volatile boolean    isCanMove                   = false;
    /**
     * True while the ball's resting side is the left; it is set during drags and again when
     * message 1 reads x.
     */
    private boolean            isLeftOrRight            = true;
    private Context mContext;
    // 挂载操作
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mLayoutParams;

    // 锁、handler
    private byte[]             mLock                       = new byte[0];
    private final Handler      mHandler;

    private FloatView mWindowView;
    /**
     * Holds the window position at ACTION_DOWN, compared with the snapped position on ACTION_UP to
     * tell a drag from a tap.
     */
    private Point              mOldPoint                = new Point();
    private float              downX;
    private float              downY;
    private float              upX;
    private float              upY;
    public EmptyListener floatListener;
    public FloatManager(Context context, WindowManager windowManager) {
        mContext = context;
        mWindowManager = windowManager;
        mLayoutParams = new WindowManager.LayoutParams();
        // The handler runs on the main looper with this as its callback, so timer messages reach
        // handleMessage on the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        initWindowManagerValues();
    }

    public void initWindowManagerValues() {
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        mLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.x = 0;
        // Gravity LEFT|TOP makes x and y offsets from the top-left corner. The ball starts at the
        // left edge a quarter of the way down, for example y = 600 on a 2400 px tall display.
        mLayoutParams.y = height/4;

        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    public void setOnClickListener(View.OnClickListener  listener,EmptyListener floatListener){
        // Ignored unless a view has been added and floatListener is non-null, so this has to
        // follow addWindowView.
        if (mWindowView!=null&&floatListener!=null){
            this.floatListener=floatListener;
            mWindowView.setOnClickListener(listener);
        }
    }
    public void addWindowView(FloatView windowView) {
        addWindowView(windowView, 1000L);
    }

    public void addWindowView(FloatView windowView, long delay) {
        synchronized (mLock) {
            mWindowView = windowView;
            mWindowView.setOnTouchListener(this);
            mWindowManager.addView(mWindowView, mLayoutParams);
            isAddedWindow = true;
        }
        // After the view is added, message 1 starts the idle countdown once the delay passes, 1000
        // ms by default.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), delay);
    }

    public void removeWindowView(View windowView) {
        synchronized (mLock) {
            mWindowManager.removeView(windowView);
            isAddedWindow = false;
        }
    }

    public boolean isAddedWindow() {
        return isAddedWindow;
    }

    /**
     * Read-and-set: returns the previous flag and sets it back to true, so only the first call
     * after going idle reports false.
     */
    public final boolean isActivated() {
        final boolean wasActivated = isActivated;
        isActivated = true;
        return wasActivated;
    }

    public void clearAllMessage() {
        mHandler.removeMessages(1);
        mHandler.removeMessages(0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下处理
                // Pressing cancels pending idle and move messages, then arms dragging 100 ms
                // later, so a tap released sooner never moves the window.
                mHandler.removeMessages(1);
                mHandler.removeMessages(0);
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessageDelayed(2, 100);
                mOldPoint.x = mLayoutParams.x;
                mOldPoint.y = mLayoutParams.y;
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: // 移动处理
                if (!isCanMove) {
                    break;
                }
                int halfWidth = v.getMeasuredWidth() / 2;
                int halfHeight = v.getMeasuredHeight() / 2;

                // Centers the ball under the finger; rawX 500 with a 120 px wide view gives x =
                // 440.
                mLayoutParams.x = (int) event.getRawX() - halfWidth;

                mLayoutParams.y = (int) event.getRawY() - halfHeight;
                mWindowManager.updateViewLayout(mWindowView, mLayoutParams);

                // 检测边界
                DisplayMetrics dm = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(dm);
                int windowWidth = dm.widthPixels;

                int centerX = (mLayoutParams.x + halfWidth);
                // The side is chosen by comparing the view's center with half the display width;
                // on a 1080 px wide display a center of 540 counts as left.
                if (centerX <= windowWidth / 2) {

                    isLeftOrRight = true;
                } else {

                    isLeftOrRight = false;
                }
                break;
            case MotionEvent.ACTION_UP:// 抬起处理
                upX = event.getRawX();
                upY = event.getRawY();
                // The idle countdown is rescheduled only when the finger moved between down and
                // up.
                if (Math.abs(upX - downX) != 0 || Math.abs(upY - downY) != 0) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 1000L);
                }
                // Cancels the arming message so that a release before 100 ms does not enable
                // moving afterwards.
                mHandler.removeMessages(2);
                isCanMove = false;
                // 检测边界
                DisplayMetrics dm2 = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(dm2);
                int windowWidth2 = dm2.widthPixels;
                if (mLayoutParams.x + v.getMeasuredWidth() / 2 <= windowWidth2 / 2) {
                    mLayoutParams.x = 0;
                } else {
                    // The right snap uses the larger of display width and height, so on a
                    // 1080x2400 display x becomes 2400 in either orientation.
                    mLayoutParams.x = Math.max(windowWidth2, dm2.heightPixels);
                }
                // 更新LayoutParams
                mWindowManager.updateViewLayout(mWindowView, mLayoutParams);

                // 位移超过阈值视为拖动，消费此次事件
                int dx = Math.abs(mOldPoint.x - mLayoutParams.x);
                // Because x was just snapped, a press at x = 300 that ends snapped to 0 gives dx =
                // 300 and counts as a drag. A ball already at x = 0 tapped in place gives 0, so
                // its click listener still fires.
                int dy = Math.abs(mOldPoint.y - mLayoutParams.y);
                if (dx >= 5 || dy >= 5) {
                    isActivated = true;
                }
                return dx >= 5 || dy >= 5;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// 闲置状态
                Log.e(TAG, "handleMessage:1");
                isActivated = false;
                // The side is re-derived from x: any x above 0 means right.
                if (mLayoutParams.x > 0) {
                    Log.e(TAG, "handleMessage:4");
                    isLeftOrRight = false;
                } else{
                    Log.e(TAG, "handleMessage:5---"+mLayoutParams.x);
                    isLeftOrRight = true;}
                mHandler.removeMessages(1);
                mHandler.removeMessages(0);
                // After going idle, the dimming message 0 follows three seconds later.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 3000);
                break;
            case 0:// 普通状态
                mWindowView.setAlpha(0.7f);
                Log.e(TAG, "handleMessage: 0");
                isActivated = false;
                break;
            case 2:// 开始移动
                Log.e(TAG, "handleMessage:2");
                isCanMove = true;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * <p>
     * 方法名称： isLeftOrRight
     * </p>
     * <p>
     * 功能简述：悬浮球当前停靠在哪一侧
     * </p>
     *
     * @return true 左边界，false 右边界
     */
    public boolean isLeftOrRight() {
        return isLeftOrRight;
    }
    public void notifyFloat(){
        // Restarts the idle countdown: message 1 after one second, then dimming three seconds
        // after that.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 1000L);
    }
}
