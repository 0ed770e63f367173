/*
 * WebView that reads filter and display flags from its XML attributes and merges them into an
 * XWebSetting. applySetting pushes that setting into WebSettings and installs the client and
 * chrome client. The expected order is construction, then setXWebSetting, then applySetting, as
 * BaseWebViewFragment.initWebView does. It also offers a long-press handler, a user-agent toggle
 * and loading helpers. Typed text is turned into either a URL or a search-engine query.
 */
package com.weldatra.sdk.webview.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.weldatra.sdk.entity.browser.XWebSetting;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.LogUtil;
import com.weldatra.sdk.utils.StringUtil;
import com.weldatra.sdk.webview.bridge.BridgeWebViewCallBack;
import com.weldatra.sdk.webview.util.WebViewResourceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DWebView extends WebView {

    private static final String FILE = "file://";
    private static final String TAG = "DWebView";
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    /**
     * Parsed from the DWebView styleable in init; setXWebSetting uses them as fallbacks for flags
     * left unset in code.
     */
    private boolean filterAppScheme, filterDownLoad, filterImage, showLongClick, showProgress;
    public BridgeWebViewCallBack webViewCallBack;
    public boolean needClearHistory = false;
    protected Context mContext;
    private XWebSetting xWebSetting;
    protected FrameLayout mWebViewVideoFragment;

    public DWebView(Context context) {
        super(context);
        init(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The setting is stored before init runs, and init never touches xWebSetting, so it survives.
     * A null argument leaves the field null until getXWebSetting or setXWebSetting fills it.
     */
    public DWebView(Context context, AttributeSet attrs, XWebSetting webSetting) {
        super(context, attrs);
        if (webSetting != null) {
            xWebSetting = webSetting;
        }
        init(context, attrs);
    }

    public DWebView(Context context, XWebSetting webSetting) {
        super(context);
        if (webSetting != null) {
            xWebSetting = webSetting;
        }
        init(context, null);
    }

    public void registerdWebViewCallBack(BridgeWebViewCallBack webViewCallBack) {
        this.webViewCallBack = webViewCallBack;
    }

    public void setVideoFragment(FrameLayout videoFragment) {
        mWebViewVideoFragment = videoFragment;
    }

    /**
     * Creates a default setting on first use, so callers such as applySetting never get null.
     */
    public XWebSetting getXWebSetting() {
        if (xWebSetting == null) {
            xWebSetting = new XWebSetting();
        }
        return xWebSetting;
    }

    /**
     * For the download, scheme, image and long-click flags, a false value is replaced by the XML
     * attribute. For example, a setting with filterImage false on a view declared with filterImage
     * true ends up with true, while true values set in code always win.
     */
    public void setXWebSetting(XWebSetting webSetting) {
        if (webSetting == null) {
            webSetting = new XWebSetting();
        }
        //拷贝属性中不存在的字段
        if (!webSetting.isFilterDownLoad()) {
            webSetting.setFilterDownLoad(filterDownLoad);
        }
        if (!webSetting.isFilterScheme()) {
            webSetting.setFilterScheme(filterAppScheme);
        }
        if (!webSetting.isFilterImage()) {
            webSetting.setFilterImage(filterImage);
        }
        if (webSetting.isShowProgress()) {
            webSetting.setShowProgress(showProgress);
        }
        if (!webSetting.isShowLongClick()) {
            webSetting.setShowLongClick(showLongClick);
        }
        xWebSetting = webSetting;
        LogUtil.e(TAG, "setXWebSetting: " + xWebSetting.toString());
    }

    /**
     * Settings go in first, then fresh clients built on mContext and this view; each call replaces
     * the previous clients.
     */
    public void applySetting() {
        LogUtil.e(TAG, "applySetting: ");
        DWebDefaultSettingManager.settings(this, getXWebSetting());
        setWebViewClient(new MyWebViewClient(mContext, this));
        setWebChromeClient(new MyWebChromeClient(mContext, this));
    }

    /**
     * Called by every constructor after any given setting is stored. It records the context and
     * reads the XML attributes, then installs the long-press listener.
     */
    protected void init(Context context, AttributeSet attrs) {
        LogUtil.e(TAG, "init AttributeSet: ");
        WebViewResourceHelper.addChromeResourceIfNeeded(context);

        mContext = context;

        //解析
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.DWebView);

        filterDownLoad = a.getBoolean(R.styleable.DWebView_filterDownLoad, false);
        filterAppScheme = a.getBoolean(R.styleable.DWebView_filterAppScheme, false);
        filterImage = a.getBoolean(R.styleable.DWebView_filterImage, false);
        showProgress = a.getBoolean(R.styleable.DWebView_showProgress, true);
        showLongClick = a.getBoolean(R.styleable.DWebView_showLongClick, false);

        a.recycle();

        longClick();

    }

    /**
     * 长按事件
     */
    private void longClick() {
        LogUtil.e(TAG, "longClick: ");
        // Returning false for phone, geo, email and unknown targets leaves them to the default
        // handling. Images and links are consumed with true.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HitTestResult result = getHitTestResult();
                if (null == result) {
                    return false;
                }
                int type = result.getType();
                final String extra = result.getExtra();
                switch (type) {
                    case HitTestResult.UNKNOWN_TYPE:
                    case HitTestResult.PHONE_TYPE: //处理拨号
                    case HitTestResult.GEO_TYPE:
                    case HitTestResult.EMAIL_TYPE: //处理Email
                        return false;
                    case HitTestResult.IMAGE_TYPE:
                        if (xWebSetting.isShowLongClick()) {
                            if (extra != null && URLUtil.isValidUrl(extra)) {
                            }
                        }
                        return true;
                    case HitTestResult.SRC_ANCHOR_TYPE:
                    case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        if (xWebSetting.isShowLongClick()) {
                            if (extra != null && URLUtil.isValidUrl(extra)) {
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Toggles between two fixed user-agent strings: if the desktop one is active the mobile one is
     * set, otherwise the desktop one. The current URL is then reloaded as-is, without keyword
     * conversion.
     */
    public void switchUserAgent() {
        LogUtil.e(TAG, "switchUserAgent: ");
        if (!getSettings().getUserAgentString().equals("Mozilla/5.0 (Windows; U; Windows NT 5.2; en-US) AppleWebKit/537.36(KHTML, like Gecko) Chrome/40.0.2214.89 Safari/537.36")) {
            getSettings().setUserAgentString("Mozilla/5.0 (Windows; U; Windows NT 5.2; en-US) AppleWebKit/537.36(KHTML, like Gecko) Chrome/40.0.2214.89 Safari/537.36");
            Toast.makeText(mContext, "已切换电脑端UserAgent", Toast.LENGTH_SHORT).show();
        } else {
            getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 9; BLA-AL00 Build/HUAWEIBLA-AL00) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36");
            Toast.makeText(mContext, "已切换移动端UserAgent", Toast.LENGTH_SHORT).show();
        }
        loadUrl(getUrl(), false);
    }

    /**
     * 加载html通过该方法
     */
    public void loadStringHtml(String stringHtml) {
        LogUtil.e(TAG, "loadStringHtml: ");
        // The markup is loaded with no base URL and no history URL, so relative links in it have
        // nothing to resolve against.
        loadDataWithBaseURL(null, stringHtml, "text/html", "utf-8", null);
    }

    /**
     * Stops the current load first. Returns the URL actually loaded, which after keyword
     * conversion can differ from the input.
     */
    public String loadUrl(String url, boolean isKeyWord) {
        LogUtil.e(TAG, "loadUrl: " + isKeyWord + "--" + url);
        stopLoading();
        if (isKeyWord) {
            url = converKeywordLoadOrSearch(url);
            loadUrl(url);
        } else {
            loadUrl(url);
        }
        return url;
    }

    /**
     * Uses the default search template; {keyword} is replaced by the URL-encoded input.
     */
    public static String converKeywordLoadOrSearch(String keyword) {
        return converKeywordLoadOrSearch(keyword, "http://www.baidu.com/s?wd={keyword}&ie=UTF-8");
    }

    public static String converKeywordLoadOrSearch(String keyword, String searchEngine) {
        if (StringUtil.isEmpty(keyword)) {
            LogUtil.e(TAG, "url null");
            return "about:blank";
        }
        boolean isKeyWord;
        String url = keyword.trim();
        if (url.startsWith("www.")) {
            // http://www.
            url = HTTP + url;
        } else if (url.startsWith("ftp.")) {
            // ftp://ftp.
            url = "ftp://" + url;
        }
        boolean hasSpace;
        // Input without any dot is treated as a search term.
        if (url.contains(".")) {
            hasSpace = false;
        } else {
            hasSpace = true;//搜索关键字
        }
        boolean isIp;
        isIp = TextUtils.isDigitsOnly(url.replace(".", "")) && url.replace(".", "").length() >= 4 && url.contains(".");
        boolean isSpecialKey = url.contains("about:");

        boolean hasScheme = url.startsWith("ftp://") || url.startsWith(HTTP) || url.startsWith(FILE) || url.startsWith(HTTPS) || isIp;
        hasSpace = url.contains(" ") || hasSpace;
        // Input with a space or no dot is a search, unless it contains "about:". So "hello
        // world.com" is searched, not opened.
        isKeyWord = hasSpace && !isSpecialKey;
        if (isIp && (!url.startsWith(HTTP) || !url.startsWith(HTTPS))) {
            url = HTTP + url;
        }
        // The whole trimmed text is encoded, so spaces become "+" and reserved characters are
        // percent-escaped before going into the template. UTF-8 is always supported, so the
        // fallback to the raw text is not expected to run.
        if (isKeyWord) {
            String encodedKeyword;
            try {
                encodedKeyword = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encodedKeyword = url;
            }
            url = searchEngine.replace("{keyword}", encodedKeyword);
        } else {
            if (!hasScheme && !url.startsWith("about:")) {
                url = HTTP + url;
            }
        }

        return url;
    }


}
