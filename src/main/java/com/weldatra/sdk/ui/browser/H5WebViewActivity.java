/*
 * Activity that shows a web page inside a BrowserFragment, under a header bar holding back, close
 * and title views. invoke packs the url and two setting objects into an intent and starts this
 * class inside the "login" plugin through RePlugin. onCreate reads them back, replacing any
 * missing setting with a default, then places the fragment in the web_view_fragment container.
 * Back and close taps and the hardware back key step through the fragment's web history before
 * closing the screen.
 */
package com.weldatra.sdk.ui.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.entity.browser.MyWebSetting;
import com.weldatra.sdk.entity.browser.XWebSetting;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.LogUtil;
import com.qihoo360.replugin.RePlugin;

public class H5WebViewActivity extends BaseActivity {

    /**
     * Keys shared with BrowserFragment for both the intent extras and the fragment arguments.
     */
    public static final String EXTRA_WEB_URL = "EXTRA_WEB_URL";
    public static final String EXTRA_WEB_X_SETTING = "EXTRA_WEB_X_SETTING";
    public static final String EXTRA_WEB_MY_SETTING = "EXTRA_WEB_MY_SETTING";
    public RelativeLayout headArea;
    public TextView headTitle;
    public ImageView ivBack;
    public ImageView ivClose;
    public BrowserFragment fragment;
    public FrameLayout webViewFragment;
    private String extraUrl = "";
    private XWebSetting xWebSetting = null;
    private MyWebSetting myWebSetting = null;

    // 启动本Activity
    public static void invoke(String url, XWebSetting xWebSetting, MyWebSetting myWebSetting) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_WEB_URL, url);
        intent.putExtra(EXTRA_WEB_X_SETTING, xWebSetting);
        intent.putExtra(EXTRA_WEB_MY_SETTING, myWebSetting);

        RePlugin.startActivity(KWPluginSDK.getInstance().getContext(),intent,"login",
                "com.weldatra.sdk.ui.browser.H5WebViewActivity");
    }

    /**
     * Uses default settings for both objects.
     */
    public static void invoke(String url) {
        invoke(url, new XWebSetting(), new MyWebSetting());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before initExtra, which sets headArea's visibility, and initExtra
        // before initFragment, which passes the url and settings on.
        setContentView(R.layout.activity_webview);

        // 初始化控件(在extra之前)
        initView();
        // 获取传过来的数据
        initExtra(getIntent());
        // 加载dWebViewFragment
        initFragment();
        // 初始化监听
        initListener();


    }

    private void initView() {
        headArea = findViewById(R.id.headArea);
        ivBack = findViewById(R.id.iv_back);
        ivClose = findViewById(R.id.iv_close);
        headTitle = findViewById(R.id.headTitle);
        webViewFragment = findViewById(R.id.web_view_fragment);
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = BrowserFragment.newInstance(extraUrl, xWebSetting, myWebSetting);
        // replace drops any fragment already in the container.
        transaction.replace(R.id.web_view_fragment, fragment).commit();
    }

    private void initListener() {
        ivClose.setOnClickListener(view -> finish());
        ivBack.setOnClickListener(view -> {
            // Back steps through web history first and closes the screen only when there is none.
            if (!fragment.webView.canGoBack()) {
                finish();
            } else {
                fragment.webView.goBack();
            }
        });
    }

    private void initExtra(Intent intent) {
        extraUrl = intent.getStringExtra(EXTRA_WEB_URL);
        xWebSetting = intent.getParcelableExtra(EXTRA_WEB_X_SETTING);
        myWebSetting = intent.getParcelableExtra(EXTRA_WEB_MY_SETTING);
        // Missing settings are replaced with defaults; for example, BrowserFragment's pay path
        // calls invoke with a null xWebSetting.
        if (xWebSetting == null) {
            xWebSetting = new XWebSetting();
        }
        if (myWebSetting == null) {
            myWebSetting = new MyWebSetting();
        }

        LogUtil.e("initExtra：" + "url:" + extraUrl);

        // When the intent carries a data uri, its url query parameter replaces the extra url, and
        // the url becomes null if that parameter is absent.
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            extraUrl = uri.getQueryParameter("url");
        }

        // A url containing source=Zjd hides the header even when the settings asked for it.
        if (extraUrl != null && extraUrl.contains("source=Zjd")) { //该来源不显示标题栏
            myWebSetting.setShowTopbar(false);
        }

        if (myWebSetting.isShowTopbar()) {
            headArea.setVisibility(View.VISIBLE);
        } else {
            headArea.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back in web history when possible and returns true so the activity
        // stays open; otherwise default handling applies, which may close it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment != null && fragment.getWebView() != null && fragment.getWebView().canGoBack()) {
                fragment.getWebView().goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
