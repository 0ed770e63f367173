/*
 * Applies one fixed WebSettings profile to a DWebView. The XWebSetting decides only image loading.
 * Network state picks the cache mode, and the app's debuggable flag decides the debugging call.
 * Cookies, including third-party ones, are accepted for the view.
 */
package com.weldatra.sdk.webview.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.weldatra.sdk.entity.browser.XWebSetting;
import com.weldatra.sdk.webview.util.XWebUtils;

public class DWebDefaultSettingManager {

    private static final String TAG = "DWebDefaultSettingManager";

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    public static void settings(DWebView mWebView, XWebSetting webSetting) {
        // Static and process-wide: lets the whole page be drawn, not just the visible part, for
        // example when capturing the full document.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.enableSlowWholeDocumentDraw();
        }
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setPluginState(WebSettings.PluginState.ON);//开启插件
        mWebSettings.setDomStorageEnabled(true);//开启DOM storage API 功能
        mWebSettings.setDatabaseEnabled(true);   //开启database storage API功能
        mWebSettings.setAppCacheEnabled(true);//开启Application Caches功能
        // The app cache is stored in the app's private cache directory.
        String cacheDirPath = mWebView.getContext().getCacheDir().getAbsolutePath();
        mWebSettings.setAppCachePath(cacheDirPath); //设置  Application Caches 缓存目录
        mWebSettings.setGeolocationEnabled(true); //开启Geolocation定位权限
        mWebSettings.setSaveFormData(true); //保存表单数据
        mWebSettings.setSavePassword(true);
        mWebSettings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点

        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        //JS
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportMultipleWindows(false); //关闭对webview多窗口的支持
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新的窗口

        //文件
        mWebSettings.setAllowContentAccess(true);//是否可访问Content Provider的资源
        mWebSettings.setAllowFileAccess(true);//是否可访问本地文件
        mWebSettings.setAllowFileAccessFromFileURLs(false);//不允许file URL中的JS访问其他file URL
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

        //是否过滤图片加载
        if (webSetting.isFilterImage()) {
            mWebSettings.setLoadsImagesAutomatically(false);
            mWebSettings.setBlockNetworkImage(true);//设置网页在加载的时候暂时不加载图片
        } else {
            mWebSettings.setLoadsImagesAutomatically(true);
            mWebSettings.setBlockNetworkImage(false);//是否阻止网络图片
        }

        //缩放和字体
        mWebSettings.setSupportZoom(true);//是否可以缩放
        mWebSettings.setBuiltInZoomControls(true);//设置内置的缩放控件
        mWebSettings.setDisplayZoomControls(false);//隐藏缩放控件

        //设置默认编码
        mWebSettings.setDefaultTextEncodingName("UTF-8");

        // 设置字体的大小
        mWebSettings.setDefaultFontSize(16);
        mWebSettings.setDefaultFixedFontSize(16);
        mWebSettings.setMinimumFontSize(8);   //设置 WebView 支持的最小字体大小
        mWebSettings.setMinimumLogicalFontSize(8);    //设置 WebView 支持的最小逻辑字体大小
        mWebSettings.setTextZoom(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            /**
             * 开启H5(APP)的音频播放权限
             */
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);//用户手势
        }

        // 5.0以上不允许https页面加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The cache mode is chosen once, when these settings are applied. A view set up while
        // offline keeps preferring its cache after the network returns, until settings are applied
        // again.
        if (XWebUtils.isNetworkConnected(mWebView.getContext())) {// 设置缓存
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//没网，则优先从本地获取，即离线加载
        }

        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级

        String dir = mWebView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();//设置数据库路径
        mWebSettings.setDatabasePath(dir);

        mWebSettings.setGeolocationDatabasePath(mWebView.getContext().getFilesDir().getPath());// 设置地理定位数据库路径

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//调试包时关闭 WebView 调试
            // The flags test is nonzero only for a debuggable build.
            // setWebContentsDebuggingEnabled is static, so it affects every WebView in the
            // process.
            if (0 != (mWebView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                DWebView.setWebContentsDebuggingEnabled(false);
            }
        }
        mWebView.requestFocus();// 点击后获取焦点

        //允许第三方Cookie
        CookieManager mCm = CookieManager.getInstance();
        // Before 5.0, a CookieSyncManager must exist before CookieManager is used; from 5.0,
        // third-party cookies are enabled per WebView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            CookieSyncManager.createInstance(mWebView.getContext());
        }
        mCm.setAcceptCookie(true);//设置当前webview可以接受cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCm.setAcceptThirdPartyCookies(mWebView, true);
        }

        enabledCookie(mWebView.getContext(), mWebView);

    }

    /**
     * Enables cookie acceptance for the given view with the same version split as above:
     * CookieSyncManager setup before 5.0, and per-view third-party cookies from 5.0.
     */
    private static void enabledCookie(Context mContext, DWebView mWebView) {
        //允许第三方Cookie
        CookieManager mCm = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            CookieSyncManager.createInstance(mContext);
        }
        mCm.setAcceptCookie(true);//设置当前webview可以接受cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCm.setAcceptThirdPartyCookies(mWebView, true);
        }
    }

}
