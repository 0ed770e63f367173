/*
 * Sizes an ImageView so that its height follows the drawable's aspect ratio at whatever width the
 * parent gives it. With no drawable it measures like a plain ImageView.
 */
package com.weldatra.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 按图片宽高比自动计算高度的 ImageView
 */
public class AutoHeightImage extends ImageView {
    public AutoHeightImage(Context context) {
        super(context);
    }

    // 通过系统调用，可以获取xml的属性参数值(放在布局中会调用第二个构造)
    public AutoHeightImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 宽度取测量值，高度按图片的宽高比计算
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable
                    .getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
