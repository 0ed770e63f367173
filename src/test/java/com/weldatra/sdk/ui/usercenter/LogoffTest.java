/*
 * Covers account deletion from start to finish: register a fresh account, open the deletion
 * screen, follow its row into the in-app browser, then do what the page's confirm does by
 * requesting its URL directly. After the page alerts success, the SDK must be logged out and the
 * game told to switch account. A later login with the same credentials is refused.
 */
package com.weldatra.sdk.ui.usercenter;

import static com.weldatra.sdk.TestBackend.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldatra.sdk.TestBackend;
import com.weldatra.sdk.TestGame;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.http.request.LoginRequest;
import com.weldatra.sdk.plugin.KWSDKResultCode;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.browser.H5WebViewActivity;
import com.weldatra.sdk.ui.usercenter.safe.LogoffActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogoffTest {

    @Test
    public void theDeletionPageDeletesTheAccountAndLogsOut() throws Exception {
        TestGame game = TestGame.start(true);
        String name = game.register();
        // The token is captured right after registering, because the deletion URL must carry it.
        String token = KyzhSpDatas.PRE_TOKEN;
        LogoffActivity.start(game.activity, name);
        LogoffActivity screen = TestGame.open(LogoffActivity.class);
        assertEquals(name, ((TextView) screen.findViewById(R.id.ifv1).findViewById(R.id.infoInfo)).getText().toString());

        screen.findViewById(R.id.ifv2).findViewById(R.id.infoEdit).performClick();
        WebView page = TestGame.open(H5WebViewActivity.class).findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(BACKEND.baseUrl() + "?ct=zhanwu&ac=userdelete&token=" + token + "&imei="));

        // What the page's confirm button does; the page then alerts the result.
        HttpURLConnection confirm = (HttpURLConnection) new URL(url + "&confirm=1").openConnection();
        // The request goes straight to the backend, which marks the user deleted.
        assertEquals(200, confirm.getResponseCode());
        confirm.disconnect();
        assertEquals("1", BACKEND.user(name).get("deleted"));
        // Feeding the alert through the WebChromeClient triggers the app's reaction; idling for
        // 100 ms lets delayed work run.
        shadowOf(page).getWebChromeClient().onJsAlert(page, url, "注销成功", new JsResult(result -> { }));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(game.sdk.isLogin());
        // The game receives SWITCH_ACCOUNT as its only code.
        assertEquals(Collections.singletonList(KWSDKResultCode.SWITCH_ACCOUNT), game.codes());

        // A one-element array lets the callback write the result; it starts true, so the await
        // passes only once the callback reports failure.
        boolean[] loggedIn = {true};
        LoginRequest.accountLogin(game.activity, name, "123456", ok -> loggedIn[0] = ok);
        TestBackend.await(() -> !loggedIn[0]);
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
    }
}
