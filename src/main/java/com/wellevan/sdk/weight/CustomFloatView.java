/*
 * Extends the draggable floating icon so that each ACTION_MOVE also notifies an optional
 * DragCustomerListener, after the parent has already moved the view; the parent's result is
 * returned unchanged.
 */
package com.wellevan.sdk.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomFloatView extends FloatImageView {
    public DragCustomerListener customerDragListener;

    public CustomFloatView(Context context) {
        super(context);
    }

    public CustomFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // Fires on every move event, including tiny ones inside the touch slop, unlike the
        // parent's dragListener.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (customerDragListener != null) {
                customerDragListener.onDrag();
            }
        }
        return handled;
    }

    public interface DragCustomerListener {
        void onDrag();
    }

}
