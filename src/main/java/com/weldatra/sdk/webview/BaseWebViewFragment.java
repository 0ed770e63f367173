/*
 * Base fragment that hosts a DWebView and ties the view to the fragment's life. A subclass hands
 * over its WebView, optional video container and settings through initWebView, typically from
 * initView. onViewCreated then builds a WebLifeCycle around the view and registers the fragment as
 * the view's callback. Resume, pause and destroy are forwarded to that lifecycle, and onDestroy
 * also tears the WebView down. The full-screen callbacks switch the host activity's orientation
 * and window flags.
 */
package com.weldatra.sdk.webview;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.weldatra.sdk.entity.browser.XWebSetting;
import com.weldatra.sdk.utils.LogUtil;
import com.weldatra.sdk.webview.base.DWebView;
import com.weldatra.sdk.webview.bridge.BridgeWebViewCallBack;
import com.weldatra.sdk.webview.bridge.DefaultWebLifeCycleImpl;
import com.weldatra.sdk.webview.bridge.WebLifeCycle;
import com.weldatra.sdk.webview.util.XWebUtils;

public abstract class BaseWebViewFragment extends SnifferBaseFragment implements
        BridgeWebViewCallBack {

    private static final String TAG = "BaseWebViewFragment";
    public DWebView webView;

    /**
     * Holds the setting exactly as passed to initWebView, so it can be null even when the WebView
     * itself got a default XWebSetting.
     */
    public XWebSetting xWebSetting;

    /**
     * 一定要在BaseFragment初始化之前进行设置
     */
    public void initWebView(DWebView dWebView, FrameLayout rootView, XWebSetting webSetting) {

        // Without a WebView nothing is stored, so onViewCreated later skips the lifecycle and
        // callback wiring.
        if (dWebView == null) {
            return;
        }

        webView = dWebView;

        this.xWebSetting = webSetting;

        if (rootView != null) {
            dWebView.setVideoFragment(rootView);
        }
        // The null replacement reaches only the WebView; the field above keeps null.
        // setXWebSetting merges the XML attribute flags, and applySetting then installs the
        // WebSettings and both clients.
        if (webSetting == null) {
            webSetting = new XWebSetting();
        }
        dWebView.setXWebSetting(webSetting);
        dWebView.applySetting();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wiring happens only if initWebView already ran; SnifferBaseFragment.onCreateView calls
        // initView before this method, so calling initWebView there satisfies it.
        if (webView != null) {
            webLifeCycle = new DefaultWebLifeCycleImpl(webView);
            webView.registerdWebViewCallBack(BaseWebViewFragment.this);
        }
    }

    /**
     * The empty callbacks are defaults for subclasses to override; they arrive here because
     * onViewCreated registered this fragment with the WebView.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedError(WebView view, String failingUrl) {

    }

    @Override
    public void onResourcesUrl(String currentUrl, String resourceUrl, int intercepted, int code) {
    }

    public DWebView getWebView() {
        return webView;
    }

    /**
     * Created in onViewCreated, so resume, pause and destroy are forwarded only after a WebView
     * was supplied.
     */
    private WebLifeCycle webLifeCycle;

    public void onResume() {
        super.onResume();
        if (webLifeCycle != null) {
            webLifeCycle.onResume();
        }
    }

    public void onPause() {
        super.onPause();
        if (webLifeCycle != null) {
            webLifeCycle.onPause();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (webLifeCycle != null) {
            webLifeCycle.onDestroy();
        }

        // The view is detached from its parent, its clients are cleared and a blank page is loaded
        // before destroy, so no page keeps running. Nulling the field makes a second onDestroy
        // skip this block and makes getWebView return null.
        if (webView != null) {
            LogUtil.e(TAG, "stopWebView: ");
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadUrl("about:blank");
            webView.setTag(null);
            webView.clearView();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        // Entering a page's full-screen view forces sensor landscape, swaps the window to full
        // screen, keeps the screen on and hides the status bar; onHideCustomView undoes each of
        // these steps.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // Force landscape when in full screen
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        XWebUtils.hideStatusBar(getActivity().getWindow());
    }

    @Override
    public void onHideCustomView() {
        // Returns to portrait, not to whatever orientation the activity had before full screen.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Force portrait when leaving full screen
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        XWebUtils.showStatusBar(getActivity().getWindow());

    }
}
