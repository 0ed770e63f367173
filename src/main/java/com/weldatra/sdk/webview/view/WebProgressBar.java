/*
 * A thin View drawn as an orange rectangle whose width follows a progress value from 0 to 100.
 */
package com.weldatra.sdk.webview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.weldatra.sdk.utils.SizeUtil;

/**
 * 类名：WebProgressBar.java<br>
 * 功能：WebView 顶部的细进度条<br>
 */
public class WebProgressBar extends View implements BaseProgressSpec {

	private final Paint paint = new Paint();
	private final int barHeight;
	private int progress;

	public WebProgressBar(Context context) {
		super(context);
		// Three dp converted to pixels; onMeasure ignores the height spec and always uses this
		// height.
		barHeight = SizeUtil.dip2px(context, 3);
		paint.setColor(Color.parseColor("#FF7D1A"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), barHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Width scales with progress: at 40 on a 1000 px wide view the bar ends at 400 px, and the
		// float divisor keeps fractions.
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public void reset() {
		progress = 0;
		invalidate();
	}

	@Override
	public void setProgress(int value) {
		// invalidate() schedules a redraw, so onDraw picks up the new value.
		progress = value;
		invalidate();
	}
}
