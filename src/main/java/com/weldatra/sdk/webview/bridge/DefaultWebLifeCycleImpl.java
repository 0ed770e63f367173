/*
 * Passes resume and pause to a WebView, and on destroy tears it down in a fixed order.
 */
package com.weldatra.sdk.webview.bridge;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

public class DefaultWebLifeCycleImpl implements WebLifeCycle {
    private WebView mWebView;

    public DefaultWebLifeCycleImpl(WebView webView) {
        this.mWebView = webView;
    }

    @Override
    public void onResume() {
        if (this.mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (this.mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (this.mWebView != null) {
            clearWebView(mWebView);
        }
    }

    private void clearWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Teardown is skipped off the main thread, so the WebView is then left alive.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        webView.stopLoading();
        if (webView.getHandler() != null ){
            webView.getHandler().removeCallbacksAndMessages(null);
        }
        webView.removeAllViews();
        // The view is detached from its parent before destroy(), because WebView.destroy expects
        // the view to be out of the view hierarchy first.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        // Clearing the clients stops any late events from reaching them while the view shuts down.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setTag(null);
        webView.clearHistory();
        webView.destroy();
    }
}
