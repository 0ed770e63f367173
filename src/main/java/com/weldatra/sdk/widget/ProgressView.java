/*
 * Draws a spinning ring loader. The constructor starts an endless one-second ObjectAnimator that
 * drives progress from 0 to 360 through setProgress, which triggers a redraw. onDraw then rotates
 * the canvas by that angle before stroking a circle with a sweep gradient.
 */
package com.weldatra.sdk.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.weldatra.sdk.utils.SizeUtil;

/**
 * 圆点加载
 */
public class ProgressView extends View {

    private Paint      paint;
    private float      progress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ObjectAnimator finds setProgress by the property name "progress", so renaming that
        // setter stops the animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", 0, 360);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setDuration(1000);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sweep runs from transparent to white around the center. Rotating the canvas by
        // progress makes the fade spin.
        SweepGradient sweepGradient = new SweepGradient(getWidth() / 2,
                getHeight() / 2, Color.TRANSPARENT,
                Color.parseColor("#ffffff"));
        paint.setShader(sweepGradient);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(SizeUtil.dip2px(getContext(), 5));
        canvas.save();
        canvas.rotate(progress, getWidth() / 2, getHeight() / 2);
        // The radius is half the width minus the stroke width, which keeps the stroke inside the
        // view. For a 100 px wide view and a 10 px stroke the radius is 40, and the outer edge
        // reaches 45.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() >> 1) - paint.getStrokeWidth(), paint);
        canvas.restore();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The animator calls this on each frame, and invalidate schedules onDraw with the new angle.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

}
