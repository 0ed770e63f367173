/*
 * Reports changes in the visibility of the window it is attached to, logging each raw value and
 * passing the listener true only for View.VISIBLE, so INVISIBLE and GONE both arrive as false.
 */
package com.wellevan.sdk.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellevan.sdk.util.LogUtil;

public class MyView extends View {
    public OnWindowVisibilityChangedListener onWindowVisibilityChangedListener;

    public MyView(Context context) {
        super(context);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtil.e("onWindowVisibilityChanged:" + visibility);
        // The listener is optional; without one the change is only logged.
        if (onWindowVisibilityChangedListener != null) {
            onWindowVisibilityChangedListener.onWindowVisibilityChanged(visibility == View.VISIBLE ? true : false);
        }
    }

    public interface OnWindowVisibilityChangedListener {
        void onWindowVisibilityChanged(boolean visible);
    }
}
