/*
 * Shows one news item fetched by the id passed to start. After choosing the layout by screen
 * orientation, getNewsDetail fills the title and time, then decodes the Base64 body and loads it
 * into the WebView as inline HTML.
 */
package com.weldatra.sdk.ui.usercenter.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.entity.NewsListItem;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.widget.TitleView;
import com.weldatra.sdk.widget.listener.NewListener;

public class KyzhNewsDetailActivity extends BaseActivity {

    private TextView tvTitle, tvTime;
    private WebView webView;

    /**
     * The id is stored under the "id" key that onCreate reads back; if the extra is absent, the
     * request receives null.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, KyzhNewsDetailActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_activity_newsdetail_land : R.layout.kyzh_activity_newsdetail);
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("资讯公告");
        tvTitle = findViewById(R.id.tv1);
        tvTime = findViewById(R.id.tv2);
        webView = findViewById(R.id.webview);
        UserRequest.getNewsDetail(this, getIntent().getStringExtra("id"), new NewListener() {
            @Override
            public void getNew(NewsListItem.News news) {
                tvTitle.setText(news.title);
                tvTime.setText(news.time);
                // The content arrives as Base64 without line breaks; it is decoded to bytes, then
                // to a String using the platform default charset, which is UTF-8 on Android.
                byte[] binaryData = Base64.decode(news.content, Base64.NO_WRAP);
                String decodedText = new String(binaryData);
                // The WebView settings are applied inside initBrowser right before loading, so
                // they are set each time the callback fires.
                initBrowser(decodedText);
            }

        });
    }

    private void initBrowser(String content) {
        WebSettings webSettings = webView.getSettings();//WebView的属性设置
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //禁用系统滚动条
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        Log.e("TAG", "initBrowser: " + content);
        // The decoded string is loaded directly as HTML rather than fetched from a URL, declared
        // as text/html in utf-8, with null base and history URLs.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
