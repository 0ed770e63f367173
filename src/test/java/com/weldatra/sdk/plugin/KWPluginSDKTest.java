/*
 * Robolectric tests that act as a host game. Each test starts through TestGame, which resets the
 * plug-in's statics, optionally records earlier consent and permissions, loads the plug-in through
 * its binder and inits it on a fresh activity. Tests then call the binder interface and check what
 * the game or player would see: broadcasts and their codes, KyzhSpDatas session fields, the
 * floating view's manager, started browser activities and the roles the test backend recorded.
 * Looper work runs only when a test idles the main looper, so assertions come after an idle or
 * TestBackend.await.
 */
package com.weldatra.sdk.plugin;

import static com.weldatra.sdk.TestBackend.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.commonsdk.UMConfigure;
import com.weldatra.open.bean.ChannelAndGameInfo;
import com.weldatra.sdk.TestBackend;
import com.weldatra.sdk.TestGame;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.helper.UserHelper;
import com.weldatra.sdk.http.KyzhHttpUrl;
import com.weldatra.sdk.ui.browser.H5WebViewActivity;
import com.weldatra.sdk.widget.listener.GuestLoginListener;
import com.weldatra.sdk.widget.floatview.FloatUtils;
import com.weldatra.sdk.widget.floatview.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KWPluginSDKTest {

    /**
     * Consent is given up front so init shows no dialog; the version string is compared verbatim.
     */
    @Test
    public void theLoadedPluginAnswersThroughItsBinder() throws Exception {
        TestGame game = TestGame.start(true);
        assertEquals("215", game.sdk.getMCSdkVersion());
    }

    /**
     * The values are the ones TestGame passes to setParams: app id fifth, channel name second,
     * sign key sixth.
     */
    @Test
    public void setParamsReachesTheChannelAndGameInfo() throws Exception {
        TestGame.start(true);
        ChannelAndGameInfo info = ChannelAndGameInfo.getInstance();
        assertEquals(TestGame.APP_ID, info.getGameAppId());
        assertEquals("test-channel", info.getChannelName());
        assertEquals("test-sign-key", info.getSignKey());
        assertEquals(TestGame.APP_ID, KyzhSpDatas.APP_ID);
    }

    /**
     * Without earlier consent, init shows the consent dialog; tv3 is its agree control.
     */
    @Test
    public void consentGivenRecordsItAndAsksForThePermissions() throws Exception {
        TestGame game = TestGame.start(false);
        consentView(game).findViewById(R.id.tv3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(UserHelper.getPrivacyPolicyRead());
        assertTrue(UMConfigure.getInitStatus());
        // The permission request shows up as an activity started for result, whose extra lists the
        // requested names.
        Intent ask = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        assertTrue(Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .contains(android.Manifest.permission.READ_PHONE_STATE));
    }

    /**
     * tv2 refuses: no consent is stored and the game gets exactly one SWITCH_ACCOUNT broadcast.
     */
    @Test
    public void consentRefusedToastsAndLogsOut() throws Exception {
        TestGame game = TestGame.start(false);
        consentView(game).findViewById(R.id.tv2).performClick();
        // Moves the looper clock 100 ms so that delayed work, such as the switch broadcast, can
        // run.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("请先同意隐私协议后继续游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(UserHelper.getPrivacyPolicyRead());
        assertEquals(Collections.singletonList(KWSDKResultCode.SWITCH_ACCOUNT), game.codes());
    }

    /**
     * Relies on span order in tvContent: the first link opens the user agreement and the second
     * the privacy page.
     */
    @Test
    public void consentLinksOpenTheAgreementPages() throws Exception {
        TestGame game = TestGame.start(false);
        TextView content = consentView(game).findViewById(R.id.tvContent);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        // open asserts the started activity's class before building it.
        H5WebViewActivity page = TestGame.open(H5WebViewActivity.class);
        assertEquals(KyzhHttpUrl.yonghu, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        links[1].onClick(content);
        page = TestGame.open(H5WebViewActivity.class);
        assertEquals(KyzhHttpUrl.yinsi, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Clearing the private mActivity by reflection leaves an instance with no activity; init with
     * null, or with a context that is not an Activity, must then leave none.
     */
    @Test
    public void initStopsWithoutAnActivity() throws Exception {
        TestGame.start(false).activity.finish();
        KWPluginSDK sdk = KWPluginSDK.getInstance();
        java.lang.reflect.Field activity = KWPluginSDK.class.getDeclaredField("mActivity");
        activity.setAccessible(true);
        activity.set(sdk, null);
        sdk.init(null);
        sdk.init(RuntimeEnvironment.getApplication());
        assertNull(sdk.getInvokeActivity());
    }

    /**
     * A logged-in player with a web screen open logs out; the screen finishes, and the stored uid
     * and previous token are emptied.
     */
    @Test
    public void logoutEndsTheSessionAndTellsTheGameLater() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        assertTrue(game.sdk.isLogin());
        H5WebViewActivity.invoke(KyzhHttpUrl.yonghu);
        H5WebViewActivity screen = TestGame.open(H5WebViewActivity.class);

        game.sdk.logout();
        assertFalse(game.sdk.isLogin());
        assertEquals("", KyzhSpDatas.UID);
        assertEquals("", KyzhSpDatas.PRE_TOKEN);
        assertTrue(screen.isFinishing());
        // No code yet: the switch broadcast is delayed, so it arrives only after the clock moves.
        assertEquals(Collections.emptyList(), game.codes());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList(KWSDKResultCode.SWITCH_ACCOUNT), game.codes());
    }

    /**
     * Showing before login does nothing; after login, hiding, onDestroy and logout each leave the
     * manager null.
     */
    @Test
    public void theFloatingBallShowsOnlyWhileLoggedIn() throws Exception {
        TestGame game = TestGame.start(true);
        game.sdk.showFloating();
        assertNull(FloatUtils.mFloatManager);

        game.login("test001", "123456");
        game.sdk.showFloating();
        // Attaching happens on the looper, so the test idles before checking.
        ShadowLooper.idleMainLooper();
        assertTrue(FloatView.getInstance().isAttachedToWindow());
        game.sdk.hideFloating();
        assertNull(FloatUtils.mFloatManager);

        game.sdk.showFloating();
        game.sdk.onDestroy();
        assertNull(FloatUtils.mFloatManager);
        game.sdk.showFloating();
        game.sdk.logout();
        assertNull(FloatUtils.mFloatManager);
    }

    /**
     * The first two calls each leave one argument null, the fifth and then the third, which the
     * test name calls level and server.
     */
    @Test
    public void uploadRoleSendsTheRoleUnlessLevelOrServerIsMissing() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        int before = BACKEND.roles().size();
        game.sdk.uploadRole("10001", "1", "S1", "Hero", null, "mage");
        game.sdk.uploadRole("10001", "1", null, "Hero", "9", "mage");
        game.sdk.uploadRole("10001", "1", "S1", "Hero", "9", "mage");
        // Waits for the first new role, then gives any stray request 200 ms before counting, so an
        // extra upload would show.
        TestBackend.await(() -> BACKEND.roles().size() > before);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, BACKEND.roles().size());
        // The new entry's charid is the fourth argument.
        assertEquals("Hero", BACKEND.roles().get(before).get("charid"));
    }

    /**
     * Loads a backend page, then feeds the chrome client a title, which must show in headTitle.
     */
    @Test
    public void theBrowserShowsThePageAndItsTitle() throws Exception {
        TestGame.start(true);
        H5WebViewActivity.invoke(BACKEND.baseUrl() + "/static/yinsi.html");
        H5WebViewActivity page = TestGame.open(H5WebViewActivity.class);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(BACKEND.baseUrl() + "/static/yinsi.html", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "隐私政策");
        assertEquals("隐私政策", page.headTitle.getText().toString());

        // An ordinary page's alert is no result of an account deletion.
        List<String> logoff = new ArrayList<>();
        KyzhLib.LogoffAmount(new GuestLoginListener() {
            @Override
            public void success() {
                logoff.add("注销成功");
            }

            @Override
            public void error(String message) {
                logoff.add(message);
            }
        });
        // An alert from this page must not reach the listener registered through LogoffAmount.
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, shadowOf(webView).getLastLoadedUrl(), "欢迎", new JsResult(r -> { }));
        KyzhLib.LogoffAmount(null);
        assertEquals(Collections.emptyList(), logoff);
    }

    /**
     * A kyzh link without a page address must still open the browser rather than finish it.
     */
    @Test
    public void theBrowserStartsFromALinkWithoutAnAddress() throws Exception {
        TestGame.start(true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kyzh://web?source=app"));
        assertFalse(Robolectric.buildActivity(H5WebViewActivity.class, link).setup().get().isFinishing());
    }

    /**
     * Idles so the dialog's show commits, then finds it by the tag the plug-in uses; if it never
     * showed, dialog is null and the caller fails.
     */
    private static View consentView(TestGame game) {
        ShadowLooper.idleMainLooper();
        Fragment dialog = game.activity.getFragmentManager().findFragmentByTag("AgreementConfirmDialog");
        return dialog.getView();
    }

    /**
     * The web view must block plain-HTTP subresources on a secure page.
     */
    @Test
    public void theBrowserLetsNoPlainSubresourceIntoASecurePage() throws Exception {
        TestGame.start(true);
        H5WebViewActivity.invoke(BACKEND.baseUrl() + "/static/yinsi.html");
        WebView webView = TestGame.open(H5WebViewActivity.class).findViewById(R.id.webView);
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
    }

    /**
     * A long-click setting passed through invoke must reach the DWebView's XWebSetting.
     */
    @Test
    public void theBrowserKeepsTheLongClickTheGameTurnedOn() throws Exception {
        TestGame.start(true);
        com.weldatra.sdk.entity.browser.XWebSetting setting = new com.weldatra.sdk.entity.browser.XWebSetting();
        setting.setShowLongClick(true);
        H5WebViewActivity.invoke(BACKEND.baseUrl() + "/static/yinsi.html", setting, null);
        com.weldatra.sdk.webview.base.DWebView webView = TestGame.open(H5WebViewActivity.class).findViewById(R.id.webView);
        assertTrue(webView.getXWebSetting().isShowLongClick());
    }
}
