/*
 * Builds a frame layout from round_view and shares it as one instance created on the plugin
 * context from RePlugin. FloatUtils hands that instance to FloatManager, so visibility and
 * listeners set on it carry over each time the float is reopened.
 */
package com.weldatra.sdk.widget.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.weldatra.sdk.plugin.R;
import com.qihoo360.replugin.RePlugin;

/**
 * 自定义的 View
 *
 */
public class FloatView extends FrameLayout {
    private boolean isShowLayout;
    private  RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
    private static FloatView windowView;
private FloatView(Context context){
    this(context,null);
}
    /**
     * Creates the view on the first call only; every later call returns the same object.
     */
    public static FloatView getInstance(){
        if (windowView==null){
            windowView =new FloatView(RePlugin.getPluginContext());
        }
return windowView;
    }
    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches round_view's contents directly to this frame.
        LayoutInflater.from(context).inflate(R.layout.round_view, this);
    }

    public void setMargin(int margin) {

        params.leftMargin = margin;
    }

    public void showLeftStyle() {
        showLeftOrRightSty(VISIBLE, GONE, 0);
    }

    public void showRightStyle() {
        showLeftOrRightSty(GONE, VISIBLE, 180);
    }

    private void showLeftOrRightSty(int leftVisibility, int rightVisibility, int degress) {

    }


    public boolean isShowLayout() {
        return isShowLayout;
    }

    /**
     * Only stores the flag that isShowLayout returns.
     */
    public void setShowLayout(boolean showLayout) {
        isShowLayout = showLayout;
    }
}
