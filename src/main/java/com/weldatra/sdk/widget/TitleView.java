/*
 * Provides a title bar that inflates a landscape or portrait layout depending on KWPluginSDK's
 * isHorizontalScreen, shows the stored text, and finishes the hosting Activity when the close icon
 * is tapped. Only the two-argument constructor runs initView, and initView reads text, textColor
 * and closeVisibility once. Later calls to setTextColor or setCloseVisibility therefore change
 * only the fields, while setText and setTitle do update the shown title.
 */
package com.weldatra.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;

public class TitleView extends LinearLayout {
    private String text;
    /**
     * The title text and close icon default to white.
     */
    private int textColor = Color.WHITE;
    private int bgColor   = -1;
    private TextView title;
    private ImageView close;
    private Boolean closeVisibility=true;

    public ImageView getClose() {
        return close;
    }

    public void setClose(ImageView close) {
        this.close = close;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Stores the color only; the title and the icon are colored from it inside initView.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public Boolean getCloseVisibility() {
        return closeVisibility;
    }

    public void setCloseVisibility(Boolean closeVisibility) {
        this.closeVisibility = closeVisibility;
    }

    public void setText(String text) {
        this.text = text;
        // title stays null for a view built without initView, so in that case the text is only
        // stored.
        if (title != null) {
            title.setText(this.text);
        }
    }
    public String getText() {
        return text;
    }

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(
                KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_titleview_land : R.layout.kyzh_titleview,
                this, true);
        close = findViewById(R.id.close);
        title = findViewById(R.id.tvTitle);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing needs an Activity context; with any other context the tap does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }

            }
        });
        title.setText(text);
        close.setVisibility(closeVisibility ? View.VISIBLE : View.GONE);
        title.setTextColor(textColor);
        // The close icon's drawable is tinted the same color as the title.
        close.getDrawable().setTint(textColor);

    }

    /**
     * Re-applies the stored text and needs title already bound by initView.
     */
    public void setTitle() {
        title.setText(text);
    }
}
