/*
 * Runs a payment flow in a WebView and reports the outcome to the host's pay listener when the
 * screen is destroyed. initData builds a signed payment URL from intent extras and SDK values and
 * configures the WebView, then fetches the wallet. Only a wallet reply with code 1 fills the
 * balances, saves the Referer value and loads the URL. Alerts from the payment host drive the
 * state: "支付成功" sets payState, and a message containing "order" stores the order text. onDestroy
 * then reports success with that order, or otherwise an error.
 */
package com.weldatra.sdk.ui.usercenter.pay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.entity.Code;
import com.weldatra.sdk.entity.Wallet;
import com.weldatra.sdk.helper.DeviceHelper;
import com.weldatra.sdk.http.KyzhHttpUrl;
import com.weldatra.sdk.http.NetCon;
import com.weldatra.sdk.plugin.KyzhLib;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.usercenter.coupon.KyzhCouponActivity;
import com.weldatra.sdk.utils.ImageUtils;
import com.weldatra.sdk.utils.LogUtil;
import com.weldatra.sdk.utils.RequestUtils;
import com.weldatra.sdk.utils.ToastUtils;
import com.weldatra.sdk.webview.base.DWebView;
import com.weldatra.sdk.widget.CircleImageView;
import com.weldatra.sdk.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KyzhPayActivity extends BaseActivity {

    private TextView tvPayHistory, tvBb, tvPtb;
    private CircleImageView ivHead;
    private DWebView webView;
    //支付路径
    private String url = "";
    //支付状态
    private boolean payState = false;
    /**
     * Filled from an alert message; if no such alert arrives it stays empty, and a success is then
     * reported with "".
     */
    private String order = "";
    /**
     * Null until the wallet reply arrives; it is sent as the Referer header on every navigation
     * the WebViewClient handles.
     */
    private String referer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always portrait, unlike the other screens, which follow isHorizontalScreen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.kyzh_activity_pay);
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("充值中心");
        tvPayHistory = findViewById(R.id.tvPayHistory);
        ivHead = findViewById(R.id.ivHead);
        tvBb = findViewById(R.id.tvBb);
        tvPtb = findViewById(R.id.tvPtb);

        webView = findViewById(R.id.webView);
        tvPayHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KyzhPayHistoryActivity.start(KyzhPayActivity.this);
            }
        });
        // If the app icon cannot be loaded, the head image is hidden; the wallet reply later loads
        // the face image into that same view.
        try {
            //获取本地app信息
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            //设置头像
            ivHead.setImageDrawable(packageInfo.applicationInfo.loadIcon(getPackageManager()));
        } catch (Exception e) {
            e.printStackTrace();
            ivHead.setVisibility(View.GONE);
        }
        initData();

    }

    private void initData() {
        String orderId = getIntent().getStringExtra("orderid");
        String serverId = getIntent().getStringExtra("server");
        String money = getIntent().getStringExtra("money");
        String extinfo = getIntent().getStringExtra("extinfo");
        String charid = getIntent().getStringExtra("charid");
        // MD5 over UID, APP_ID, serverId and money joined with no separator; uid "7", appid "3",
        // server "1" and money "6" hash the string "7316", and a missing extra contributes the
        // text "null".
        String sign = RequestUtils.md5(KyzhSpDatas.UID + KyzhSpDatas.APP_ID + serverId + money);
        // Values from the caller are percent-encoded with Uri.encode, while uid, appid, sign and
        // imei are inserted as they are.
        url = KyzhSpDatas.BASEURL + "?ct=h5pay&uid=" + KyzhSpDatas.UID + "&appid=" + KyzhSpDatas.APP_ID + "&cporderid=" + Uri.encode(orderId) + "&serverid=" + Uri.encode(serverId) + "&charid=" + Uri.encode(charid) + "&extinfo=" + Uri.encode(extinfo) + "&amount=" + Uri.encode(money) + "&sign=" + sign + "&imei=" + DeviceHelper.getDeviceId() + "&paycanal=android&sdk=2.0";
        LogUtil.e("zhifu:" + url);
        // Configured before the wallet request so both clients are attached before loadUrl runs in
        // the callback.
        webviewConfig();
        Call<Code<Wallet>> call = NetCon.httpQuery().getWallet(KyzhHttpUrl.wallet, KyzhSpDatas.TOKEN, KyzhSpDatas.APP_ID);
        call.enqueue(new Callback<Code<Wallet>>() {
            @Override
            public void onResponse(Call<Code<Wallet>> call, Response<Code<Wallet>> response) {
                // webView is set to null in onDestroy, so a reply that arrives after the screen
                // has closed is dropped here.
                if (response.body() == null || webView == null) {
                    return;
                }
                Code<Wallet> wallet = response.body();
                // Code 1 means success; any other code toasts the server message, and the payment
                // page is not loaded.
                if (wallet.code == 1) {
                    tvBb.setText(wallet.data.bind);
                    tvPtb.setText(wallet.data.coin);
                    referer = wallet.data.pay_refer;
                    ImageUtils.loadImage(KyzhPayActivity.this, wallet.data.face, ivHead);
                    webView.loadUrl(url);
                } else {
                    ToastUtils.showL(KyzhPayActivity.this, wallet.message);
                }
            }

            @Override
            public void onFailure(Call<Code<Wallet>> call, Throwable t) {
                ToastUtils.showL(KyzhPayActivity.this, "获取钱包余额失败");
            }
        });
    }

    private void webviewConfig() {
        WebSettings webSettings = webView.getSettings();
        //支持与JS 的交互
        webSettings.setJavaScriptEnabled(true);
        //是否支持缩放
        webSettings.setSupportZoom(true);
        //对WebStorage 的支持
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        //显示或者不显示缩放控件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);

        //是否允许js自动打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (message == null) return true;
                // Alerts from pages whose host differs from BASEURL's host are dismissed without
                // changing state, so only the payment host can mark success or set the order.
                if (!isPayPage(url)) {
                    result.cancel();
                    return true;
                }
                if (TextUtils.equals(message, "支付成功")) {
                    payState = true;
                    result.cancel();
                    // finish leads to onDestroy, which reports success with the order stored from
                    // an earlier alert.
                    finish();
                } else if (message.contains("order")) {
                    // substring(5) drops the first five characters, the length of "order", so
                    // "orderA17" yields "A17".
                    order = message.substring(5);
                    result.cancel();
                } else if (TextUtils.equals(message, "领取代金券")) {
                    // Opens the coupon screen on top; the payment page stays loaded underneath.
                    KyzhCouponActivity.start(KyzhPayActivity.this);
                    result.cancel();
                    return true;
                } else {
                    result.cancel();
                }
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                // pages with an invalid certificate are not loaded
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The requested link replaces the url field, which the scheme checks below
                    // read.
                    url = request.getUrl().toString();
                }
                try {
                    //微信、支付宝等协议交给外部应用处理
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay://")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // All other links load in this WebView with the Referer taken from the wallet
                // reply; returning true prevents the default load from running as well.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", referer);
                view.loadUrl(url, extraHeaders);
                return true;
            }
        });
    }

    private boolean isPayPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        // String.valueOf turns a null BASEURL into "null", which parses with no host, so the check
        // returns false.
        String payHost = Uri.parse(String.valueOf(KyzhSpDatas.BASEURL)).getHost();
        // Hosts are compared case-insensitively; scheme, port and path are not checked.
        return host != null && payHost != null && host.equalsIgnoreCase(payHost);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the screen only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            LogUtil.e("stopWebView: ");
            ViewParent parent = webView.getParent();
            // destroy is meant to be called after the WebView has been removed from the view
            // hierarchy, so it is detached first.
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            // Loading about:blank replaces the payment page before destroy, so its scripts stop
            // running.
            webView.loadUrl("about:blank");
            webView.setTag(null);
            webView.clearView();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // This runs on every destroy, so backing out without a success alert reports an error with
        // "支付失败".
        if (payState) {
            KyzhLib.getPayListener().success(order);
        } else {
            KyzhLib.getPayListener().error("支付失败");
        }
    }
}
