/*
 * Full-screen, title-less dialog that builds a fresh WebView each time show() runs. It sizes its
 * window to the screen, turns on JavaScript, storage and zoom, and loads the url given to
 * newInstance. The page closes the dialog by calling finishPage on the object exposed as
 * "android".
 */
package com.wellevan.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevan.sdk.util.ScreenUtils;

public class WebViewDialog extends Dialog {
    /**
     * Stays null unless newInstance sets it; a null or empty url leaves the page blank.
     */
    private String url = null;

    public WebViewDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        // The back key cancels the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);
    }

    public static WebViewDialog newInstance(Context context, String url) {
        WebViewDialog myDialog = new WebViewDialog(context);
        myDialog.url = url;
        return myDialog;
    }

    @Override
    public void show() {
        super.show();
        // A new WebView is created on every show, so showing the same dialog again reloads the
        // page from scratch.
        WebView wv = new WebView(getContext());
        wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(wv);
        WindowManager.LayoutParams params = getWindow().getAttributes(); //获取对话框当前的参数值
        params.width = ScreenUtils.getScreenWidth();
        params.height = ScreenUtils.getScreenHeight();
        // Width and height come from ScreenUtils so the window covers the whole screen.
        getWindow().setAttributes(params);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        wv.setWebViewClient(new WebViewClient());
        // Page scripts reach the dialog as window.android.finishPage().
        wv.addJavascriptInterface(new X5Interface(), "android");
        if (!TextUtils.isEmpty(url))
            wv.loadUrl(url);
    }

    class X5Interface {
        /**
         * Only methods with this annotation can be called from JavaScript.
         */
        @JavascriptInterface
        public void finishPage() {
            dismiss();
        }
    }
}
