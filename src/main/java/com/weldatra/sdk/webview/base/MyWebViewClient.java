/*
 * Handles the WebView's navigation, load and error events for a DWebView, relaying most of them to
 * its webViewCallBack. Phone, SMS, mail and map links are sent to outside apps before the callback
 * is asked. Finished pages and requested http resources are reported through onResourcesUrl,
 * posted to the view's thread. SSL errors always cancel the load, and a main-frame error is
 * reported once, by whichever error callback the API level uses.
 */
package com.weldatra.sdk.webview.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldatra.sdk.utils.LogUtil;
import com.weldatra.sdk.webview.util.ShouldOverrideUrlUtil;

public class MyWebViewClient extends WebViewClient{

	private static final String TAG = "DWebView MyWebViewClient";
	public static final String SCHEME_SMS = "sms:";
	protected Context mContext;
	protected DWebView dWebView;

	private boolean mIsRedirect = false;

	public MyWebViewClient(Context mContext, DWebView dWebView) {
		super();
		this.mContext = mContext;
		this.dWebView = dWebView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.e(TAG, "shouldOverrideUrlLoading：" + url);
		// External-scheme links are checked first, so the callback never sees them and the WebView
		// never tries to load them.
		if (handleLinked(url)) {
			return true;
		}
		if (dWebView.webViewCallBack != null && dWebView.webViewCallBack.shouldOverrideUrlLoading(view, url)) {
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);

		// needClearHistory is a one-shot flag. It is reset here and the history is cleared after
		// this entry is recorded, so the page just visited stays as the current entry.
		if (dWebView.needClearHistory){
			dWebView.needClearHistory = false;
			view.clearHistory();
		}
	}

	/**
	 * Opens tel:, sms:, mailto: and geo: links with an external app.
	 * @param url
	 * @return true if the url was one of these links
	 */
	private boolean handleLinked(String url) {
		if (url.startsWith(WebView.SCHEME_TEL)
				|| url.startsWith(SCHEME_SMS)
				|| url.startsWith("mailto:")
				|| url.startsWith("geo:0,0?q=")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			// Returns true even when no app can open the link, so the WebView still does not load
			// it.
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		LogUtil.e(TAG, "onPageStarted: " + url);

		if (dWebView.webViewCallBack != null) {
			dWebView.webViewCallBack.onPageStarted(view, url, favicon);
		}

	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);

		LogUtil.e(TAG, "onPageFinished：" + url);
		if (mIsRedirect) {
			return;
		}
		if (dWebView.webViewCallBack != null) {
			dWebView.webViewCallBack.onPageFinished(view, url);
		}
		// The callback is told about every finished page, but only http pages are also reported as
		// resources.
		if (!ShouldOverrideUrlUtil.isHttp(url)) {
			return;
		}

		// Posting runs the report after this callback returns and on the view's thread, where
		// dWebView.getUrl() can be read.
		view.post(new Runnable() {
			@Override
			public void run() {
				if (dWebView.webViewCallBack != null) {
					dWebView.webViewCallBack.onResourcesUrl(dWebView.getUrl(), url, 0, 0);
				}

			}
		});
	}




	/**
	 * Reports loaded resource urls on API 21 and above.
	 *
	 * @param view    WebView
	 * @param request the resource request
	 * @return the response
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

		// Only one of the two intercept overloads does work on a given device: this one from API
		// 21 up, the string one below it.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return null;
		}
		final String url = request.getUrl().toString();
		if (!ShouldOverrideUrlUtil.isHttp(url)) {
			return null;
		}
		// The WebView calls shouldInterceptRequest off the UI thread, so the report is posted to
		// the view instead of calling the callback here.
		view.post(new Runnable() {
			@Override
			public void run() {
				if (dWebView.webViewCallBack != null) {
					dWebView.webViewCallBack.onResourcesUrl(dWebView.getUrl(), url, 0, 0);
				}
			}
		});
		return super.shouldInterceptRequest(view, request);
	}

	/**
	 * Reports loaded resource urls below API 21.
	 *
	 * @param view WebView
	 * @param url  the resource url
	 * @return the response
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return null;
		}
		if (!ShouldOverrideUrlUtil.isHttp(url)) {
			return null;
		}
		view.post(new Runnable() {
			@Override
			public void run() {

				if (dWebView.webViewCallBack != null) {
					dWebView.webViewCallBack.onResourcesUrl(dWebView.getUrl(), url, 0, 0);
				}
			}
		});
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		LogUtil.e(TAG, "onReceivedSslError 1");
		// Every certificate error cancels the load, whatever the error is.
		handler.cancel();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		LogUtil.e(TAG, "onReceivedError 2");
		// From API 23 the request-based overload below reports errors, so this one returns to
		// avoid a second report.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return;
		}
		if (dWebView.webViewCallBack != null) {
			dWebView.webViewCallBack.onReceivedError(view, description);
		}
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request,
			WebResourceError error) {
		super.onReceivedError(view, request, error);
		LogUtil.e(TAG, "onReceivedError 3");
		// Only main-frame failures are passed on. Errors in images, scripts or frames are only
		// logged.
		if (request.isForMainFrame()) {

			if (dWebView.webViewCallBack != null) {
				dWebView.webViewCallBack.onReceivedError(view, error.getDescription().toString());
			}
		}
	}

}
