/*
 * Web view fragment hosted by H5WebViewActivity. newInstance packs the url and two setting objects
 * into arguments; initView unpacks them, sets up the DWebView, wires the retry taps and loads the
 * url, adding extra headers when the settings carry them. Page callbacks switch visibility between
 * the web view, a progress view and an error view, and keep the host's close button and title in
 * step with the web history and page title. URL overriding sends pay pages to a fresh
 * H5WebViewActivity with a Referer header and hands non-http schemes to the system. A JavaScript
 * alert reading "注销成功", or any alert on an account-deletion url, becomes a logout and a call to
 * KyzhLib.logofflistener.
 */
package com.weldatra.sdk.ui.browser;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.weldatra.sdk.constant.T;
import com.weldatra.sdk.entity.browser.MyWebSetting;
import com.weldatra.sdk.entity.browser.XWebSetting;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.KyzhLib;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.LogUtil;
import com.weldatra.sdk.utils.StringUtil;
import com.weldatra.sdk.webview.BaseWebViewFragment;
import com.weldatra.sdk.webview.base.DWebView;
import com.weldatra.sdk.webview.base.MyWebChromeClient;
import com.weldatra.sdk.webview.util.ShouldOverrideUrlUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class BrowserFragment extends BaseWebViewFragment {

    private static final String TAG = "BrowserFragment";
    /**
     * The user agent the web view had before any override from myWebSetting.
     */
    public String defUa;
    private DWebView dWebView;
    public String loadUrl;
    private FrameLayout videoContainer;
    private View rlError;
    private View progress;
    /**
     * Scheme plus host of the last pay page, kept across URL checks so a later WeChat pay url can
     * reuse it.
     */
    private String referer;
    public MyWebSetting myWebSetting;

    /**
     * 获取Fragment实例
     *
     * @param url
     * @param xWebSetting
     * @param myWebSetting
     * @return BrowserFragment
     */
    public static BrowserFragment newInstance(String url, XWebSetting xWebSetting, MyWebSetting myWebSetting) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString(H5WebViewActivity.EXTRA_WEB_URL, url);
        //  XWebView Setting
        bundle.putParcelable(H5WebViewActivity.EXTRA_WEB_X_SETTING, xWebSetting);
        //  本功能Setting
        bundle.putParcelable(H5WebViewActivity.EXTRA_WEB_MY_SETTING, myWebSetting);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_browser;
    }

    /**
     * initExtra must run first: it finds the views and fills myWebSetting and xWebSetting, which
     * initWebView and the listeners then use.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // 获取参数
        initExtra();
        // 初始化dwebView
        initWebView(dWebView, videoContainer, xWebSetting);
        initListener();
        initBottomBackView();
        // 加载链接
        loadUrl(loadUrl);
    }

    private void loadUrl(String url) {
        // Every load made here, retries included, carries the header map when one is set; a null
        // map means a plain load.
        if (myWebSetting.getHeader() != null) {
            webView.loadUrl(url, myWebSetting.getHeader());
        } else {
            webView.loadUrl(url);
        }
    }

    private void initExtra() {
        dWebView = layout.findViewById(R.id.webView);
        videoContainer = layout.findViewById(R.id.videoContainer);
        rlError = layout.findViewById(R.id.rl_error);
        progress = layout.findViewById(R.id.progress);

        Bundle arguments = getArguments();
        loadUrl = arguments.getString(H5WebViewActivity.EXTRA_WEB_URL);

        //  XWebView Setting
        xWebSetting = arguments.getParcelable(H5WebViewActivity.EXTRA_WEB_X_SETTING);
        //  本功能Setting
        myWebSetting = arguments.getParcelable(H5WebViewActivity.EXTRA_WEB_MY_SETTING);
        // Missing settings fall back to defaults so later reads of myWebSetting have an object.
        if (myWebSetting == null) {
            myWebSetting = new MyWebSetting();
        }
    }

    @Override
    public void initWebView(DWebView webView, FrameLayout videoContainer, XWebSetting xWebSetting) {
        super.initWebView(webView, videoContainer, xWebSetting);
        // Read after the base setup and before any override, so it holds the default user agent.
        defUa = webView.getSettings().getUserAgentString();
        if (!StringUtil.isEmpty(myWebSetting.getUserAgent())) {
            webView.getSettings().setUserAgentString(myWebSetting.getUserAgent());
        }

        if (!myWebSetting.isShowScrollBar()) {
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
        }

        // Alerts are handled here instead of being shown as dialogs: each path cancels the result
        // and returns true, so the page's alert call ends without a native dialog.
        dWebView.setWebChromeClient(new MyWebChromeClient(mContext, dWebView) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                super.onJsAlert(view, url, message, result);
                if (message == null) {
                    result.cancel();
                    return true;
                } else {
                    // The exact text 注销成功 means the account was deleted; any other alert on a url
                    // containing ac=userdelete is taken as the failure reason and passed to logoff
                    // as the error.
                    if (TextUtils.equals(message, "注销成功")) {
                        //注销成功处理
                        logoff(null);

                    } else if (url != null && url.contains("ac=userdelete")) {
                        //注销失败处理
                        logoff(message);
                    } else {
                        T.showShort(message);
                    }

                    result.cancel();

                }
                return true;
            }
        });
    }

    /**
     * A null error means success: it shows a toast, logs out through KWPluginSDK, then notifies
     * the logoff listener if one is set. Otherwise the error text is shown and passed to the
     * listener's error callback.
     */
    private void logoff(String error) {
        if (error == null) {
            T.showShort("注销成功");
            KWPluginSDK.getInstance().logout();
            if (KyzhLib.logofflistener != null) {
                KyzhLib.logofflistener.success();
            }
        } else {
            T.showShort(error);
            if (KyzhLib.logofflistener != null) {
                KyzhLib.logofflistener.error(error);
            }
        }

    }

    private void initListener() {
        // Tapping the error view shows the progress view and reloads the first url, not the
        // current page.
        rlError.setOnClickListener(v -> {
            progress.setVisibility(View.VISIBLE);
            loadUrl(loadUrl);
        });
        progress.setOnClickListener(v -> loadUrl(loadUrl));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        initBottomBackView();
        view.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        rlError.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The page is shown once progress reaches 78, without waiting for onPageFinished.
        if (newProgress >= 78) {
            view.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            rlError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, String description) {
        super.onReceivedError(view, description);
        // On error only the error view is left visible; tapping it reloads.
        webView.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);
    }

    private void startPayByReferer(String url, String referer) {
        MyWebSetting mySetting = new MyWebSetting();
        // setStartSchemeFinish(true) makes the new activity skip the WeChat branch below and close
        // itself after handing a scheme to another app.
        mySetting.setStartSchemeFinish(true);
        if (!StringUtil.isEmpty(referer)) {
            Map<String, String> header = new HashMap<String, String>();
            header.put("Referer", referer);
            mySetting.setHeader(header);
        }
        // Opens the url in a new H5WebViewActivity with a null xWebSetting, which that activity
        // replaces with defaults.
        H5WebViewActivity.invoke(url, null, mySetting);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Empty urls are consumed so nothing loads.
        if (StringUtil.isEmpty(url)) {
            return true;
        }
        // The referer becomes the pay page's scheme and host joined by "://", with the path and
        // query dropped, and it is kept for a later WeChat step.
        if (url.contains("/pay_page_for_android")) {
            URI originHost = StringUtil.getHttpHost(url);
            referer = originHost.getScheme() + "://" + originHost.getHost();
            startPayByReferer(url, referer);
            return true;
        }
        //  微信H5支付：带上Referer在新页面中打开
        if (myWebSetting.getHeader() != null && !myWebSetting.isStartSchemeFinish() && url.contains("wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
            // The WeChat branch runs only when this screen has headers and was not itself opened
            // for paying; if no referer was saved, one is built from the first loaded url.
            if (StringUtil.isEmpty(referer)) {
                URI originHost = StringUtil.getHttpHost(loadUrl);
                referer = originHost.getScheme() + "://" + originHost.getHost();
            }
            startPayByReferer(url, referer);
            return true;
        } else if (url.contains("openapi.alipay.com/gateway.do")) {
            // Alipay gateway urls open in a new screen with no Referer.
            startPayByReferer(url, null);
            return true;
        }

        // http urls load in this web view; the pay checks above run first.
        if (ShouldOverrideUrlUtil.isHttp(url)) {
            return false;
        }
        // With scheme filtering on, any other scheme is dropped.
        if (xWebSetting.isFilterScheme()) {
            return true;
        }

        // Other schemes go to ShouldOverrideUrlUtil; when startSchemeFinish is set, the host
        // activity closes once the callback runs, whatever flag it reports.
        ShouldOverrideUrlUtil.goScheme(getActivity(), url, (flag, msg) -> {
            if (myWebSetting.isStartSchemeFinish()) {
                getActivity().finish();
            }
        });
        return true;
    }

    public void initBottomBackView() {
        // Only H5WebViewActivity has the close button, so other hosts are ignored.
        if (webView == null || !(getActivity() instanceof H5WebViewActivity)) {
            return;
        }
        H5WebViewActivity activity = (H5WebViewActivity) getActivity();
        // Close is shown only when there is history to step back through; this is checked again
        // after every finished page.
        if (webView.canGoBack()) {
            activity.ivClose.setVisibility(View.VISIBLE);
        } else {
            activity.ivClose.setVisibility(View.INVISIBLE);
        }
        
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (getWebView() == null) {
            return;
        }
        LogUtil.e(TAG, "onReceivedTitle：" + getWebView().getUrl());
        LogUtil.e(TAG, "onReceivedTitle：" + getWebView().getTitle());

        // The host's header text follows the page title.
        if (getActivity() instanceof H5WebViewActivity) {
            H5WebViewActivity activity = (H5WebViewActivity) getActivity();
            activity.headTitle.setText(title);
        }
    }

    /**
     * 销毁Fragment
     */
    private void finish() {
        // getActivity is null once the fragment is detached, so the finish is skipped then.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
