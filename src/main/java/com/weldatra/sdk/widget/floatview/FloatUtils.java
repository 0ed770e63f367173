/*
 * Opens the floating ball through static methods, at most once per manager. Opening closes any
 * added window, makes the shared FloatView visible, builds a FloatManager on the Activity's
 * WindowManager, adds the view, and installs the click listener last given to setListener.
 */
package com.weldatra.sdk.widget.floatview;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.weldatra.sdk.widget.listener.EmptyListener;

public class FloatUtils {
    public static FloatManager mFloatManager;
    private static FloatView  mFloatView;

    private static View.OnClickListener clickListener;
    public static void openFloatWindow(Activity activityContext) {
        // Does nothing while a manager exists; closeFloatWindow clears it.
        if (mFloatManager==null){
            Log.e("xuanfuqiu", "打开悬浮球: ");
            openFloat(activityContext);}
    }
    /**
     * The listener is only read when a float opens, so set it before calling openFloatWindow.
     */
    public static void setListener(View.OnClickListener listener){
        clickListener=listener;
    }
    private static void openFloat(Activity activityContext) {
        closeFloatWindow();
        FloatView.getInstance().setVisibility(View.VISIBLE);
        mFloatManager = new FloatManager(activityContext, getWindowManager(activityContext));
        mFloatView = FloatView.getInstance();
        mFloatManager.addWindowView(mFloatView);
        mFloatManager.setOnClickListener(clickListener, new EmptyListener() {
            @Override
            public void notice() {
                Log.e("xuanfuqiu", "g: " );
            }
        });
    }

    public static void closeFloatWindow() {
        // Removes and forgets the manager only when its window is currently added.
        if (mFloatManager != null && mFloatManager.isAddedWindow()) {
            mFloatManager.removeWindowView(mFloatView);
            mFloatManager = null;
            mFloatView = null;
        }
    }

    public static boolean isLeftDirection() {
        if (mFloatManager != null) {
            return mFloatManager.isLeftOrRight();
        }
        // With no manager, the side reported is left.
        return true;
    }

    private static WindowManager getWindowManager(Activity activity) {
        if (activity != null) {
            return activity.getWindowManager();
        }
        return null;
    }

}
