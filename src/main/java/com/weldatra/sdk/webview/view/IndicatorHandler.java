/*
 * Passes a WebView's load progress to one progress bar, showing the bar while loading and hiding
 * and resetting it once done.
 */
package com.weldatra.sdk.webview.view;

/**
 * 类名：IndicatorHandler.java<br>
 * 功能：把网页加载进度交给进度条<br>
 */
public class IndicatorHandler {

	private BaseProgressSpec baseProgressSpec;

	/**
	 * 每个 WebView 用自己的 handler
	 */
	public static IndicatorHandler getInstance() {
		return new IndicatorHandler();
	}

	/**
	 * Must be called before progress(), which otherwise throws on the null bar.
	 */
	public IndicatorHandler inJectProgressView(WebProgressBar progressBar) {
		this.baseProgressSpec = progressBar;
		return this;
	}

	public void progress(int newProgress) {
		// Anything at or above 100 counts as finished.
		if (newProgress >= 100) {
			baseProgressSpec.setProgress(100);
			baseProgressSpec.hide();
			baseProgressSpec.reset();
		} else {
			baseProgressSpec.show();
			baseProgressSpec.setProgress(newProgress);
		}
	}
}
