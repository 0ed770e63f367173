package com.weldatra.sdk.webview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 类名：WebProgressBar.java<br>
 * 功能：WebView 顶部的细进度条<br>
 */
public class WebProgressBar extends View implements BaseProgressSpec {

	private static final int HEIGHT_DP = 3;

	private final Paint paint = new Paint();
	private final int barHeight;
	private int progress;

	public WebProgressBar(Context context) {
		super(context);
		barHeight = (int) (HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		paint.setColor(Color.parseColor("#FF7D1A"));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), barHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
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
		progress = Math.max(0, Math.min(100, value));
		invalidate();
	}
}
