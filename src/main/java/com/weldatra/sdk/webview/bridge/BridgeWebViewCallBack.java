/*
 * Receives page, progress, error, resource and full-screen video events that the WebView clients
 * relay for a DWebView.
 */
package com.weldatra.sdk.webview.bridge;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface BridgeWebViewCallBack {


	void onProgressChanged(WebView view, int newProgress);

	void onReceivedError(WebView view, String error);

	void onReceivedTitle(WebView view, String title);

	void onReceivedIcon(WebView view, Bitmap icon);




	/**
	 * Returning true stops the load after external links have been checked.
	 */
	boolean shouldOverrideUrlLoading(WebView view, String url);

	void onPageFinished(WebView view, String url);

	void onResourcesUrl(String currentUrl, String resourceUrl, int intercepted, int code);

	void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

	void onHideCustomView();

	void onPageStarted(WebView webView, String url, Bitmap favicon);
}
