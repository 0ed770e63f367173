/*
 * Extends the WebView chrome client so that a DWebView gets a progress bar, full-screen video and
 * popup windows, and so that each page event is also passed to the view's webViewCallBack when one
 * is set. Progress values go through progressHandler to the IndicatorHandler bound in
 * initProgressBar. mCustomView and mCustomViewCallback are set when a custom view is shown and
 * cleared when it is hidden.
 */
package com.weldatra.sdk.webview.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.weldatra.sdk.utils.LogUtil;
import com.weldatra.sdk.webview.view.IndicatorHandler;
import com.weldatra.sdk.webview.view.WebProgressBar;

public class MyWebChromeClient extends WebChromeClient {
	
	private static final String TAG = "DWebView MyWebChromeClient";
	/**
	 * Both references are held for the life of the client. The constructor reads the view's
	 * settings, and the callbacks reach its webViewCallBack and video container through it.
	 */
	protected Context mContext;
	protected DWebView dWebView;
	/**
	 * Non-null only while a full-screen custom view is on screen; the show and hide handlers use
	 * this to reject a second view.
	 */
	private View mCustomView;
	private CustomViewCallback mCustomViewCallback;
	/** 自定义进度条*/
	public WebProgressBar progressBar;
	private IndicatorHandler indicatorHandler;

	public MyWebChromeClient(Context mContext, DWebView dWebView) {
		super();
		this.mContext = mContext;
		this.dWebView = dWebView;
		// The bar is built only when the settings ask for it. Otherwise indicatorHandler stays
		// null and progress messages are dropped.
		if (dWebView.getXWebSetting().isShowProgress()) {

			initProgressBar();
		}
	}

	private void initProgressBar() {
		LogUtil.e(TAG, "initProgressBar: ");
		progressBar =	new WebProgressBar(mContext);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Starts hidden and sits as a child of the web view; the indicator decides when to show
		// it.
		progressBar.setVisibility(View.GONE);
		dWebView.addView(progressBar);
		indicatorHandler = IndicatorHandler.getInstance().inJectProgressView(progressBar);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		LogUtil.e(TAG, "onReceivedTitle: "+ title);
		if (dWebView.webViewCallBack != null) {
			dWebView.webViewCallBack.onReceivedTitle(view, title);
		}
	}


	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
		LogUtil.e(TAG, "onReceivedIcon: ");
		if (dWebView.webViewCallBack != null) {
			dWebView.webViewCallBack.onReceivedIcon(view, icon);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		LogUtil.e(TAG, "onProgressChanged: " + newProgress);

		// Progress is not applied directly but is queued on progressHandler, so the indicator is
		// updated on that handler's thread in arrival order.
		Message message = new Message();

		// The final 100 is delayed 200 ms so that earlier queued values are handled before the bar
		// finishes.
		if (newProgress == 100) {
			message.obj = newProgress;
			progressHandler.sendMessageDelayed(message, 200);
		} else {
			// Low values are raised to 10 so the bar never appears empty once loading starts. For
			// example, 3 becomes 10, and the callback below also receives 10.
			if (newProgress < 10) {
				newProgress = 10;
			}
			message.obj = newProgress;
			progressHandler.sendMessage(message);
		}
		super.onProgressChanged(view, newProgress);

		if (dWebView.webViewCallBack != null) {
			dWebView.webViewCallBack.onProgressChanged(view, newProgress);
		}
	}

	// passes the progress value to the progress indicator
	private Handler progressHandler = new Handler() {
		// This handler is created without an explicit looper, so it runs on the looper of the
		// thread that builds this client.
		public void handleMessage(android.os.Message msg)
		{
			int progress = (int) msg.obj;

			if (indicatorHandler!= null) {
				indicatorHandler.progress(progress);
			}

		}
	};

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		LogUtil.e(TAG, "onConsoleMessage: " + consoleMessage.message());

		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);
		LogUtil.e(TAG, "onShowCustomView: ");
		// Only one custom view is allowed at a time. A second request is closed at once through
		// its own callback and leaves the current view in place.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		// The web view is hidden while the custom view fills the video container. The callback is
		// stored so the hide handler can close it later.
		dWebView.setVisibility(View.GONE);
		mCustomView=view;
		if (dWebView.mWebViewVideoFragment != null) {
			dWebView.mWebViewVideoFragment.addView(mCustomView);
		}


		mCustomViewCallback = callback;
		if (dWebView.webViewCallBack != null) {
			dWebView.webViewCallBack.onShowCustomView(view, callback);
		}
	}

	@Override
	public void onHideCustomView() {
		super.onHideCustomView();
		LogUtil.e(TAG, "onHideCustomView");
		// Visibility is restored before the null check, so the web view reappears even if no
		// custom view was recorded.
		dWebView.setVisibility(View.VISIBLE);
		if (mCustomView == null) {

			return;
		}
		mCustomView.setVisibility(View.GONE);
		if (dWebView.mWebViewVideoFragment != null) {
			dWebView.mWebViewVideoFragment.removeView(mCustomView);
		}

		// Tells the WebView that the custom view is gone, then clears the field so a later show
		// request is accepted.
		mCustomViewCallback.onCustomViewHidden();
		mCustomView= null;

		if (dWebView.webViewCallBack != null) {
			dWebView.webViewCallBack.onHideCustomView();
		}
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		LogUtil.e(TAG, "onCreateWindow");
		// The new view's client loads every link inside that same view rather than passing it on.
		DWebView newWebView = new DWebView(mContext);
		newWebView.setWebViewClient(new MyWebViewClient(mContext, newWebView){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The WebView supplies a transport in resultMsg. Setting the new view on it and sending
		// the message completes the popup, and returning true reports that a window was created.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(newWebView);
		resultMsg.sendToTarget();
		return true;
	}

}
