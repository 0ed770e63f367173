/*
 * Covers the payment screen: game.sdk.pay either reports PAY_FAIL at once when logged out, or
 * starts KyzhPayActivity, which openPay builds from the started intent. The screen shows the
 * wallet in tvBb and tvPtb and loads a pay URL into its WebView. The tests parse that URL, fetch
 * it with get as the WebView would, and feed the page's script alerts to the screen's
 * WebChromeClient through alert. The result codes the game received are read from game.codes(),
 * after destroying the screen where the code depends on closing it. Backend orders accumulate
 * across tests, so the history test derives its expectations from all orders of uid 10001.
 */
package com.weldatra.sdk.ui.usercenter.pay;

import static com.weldatra.sdk.TestBackend.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.sdk.TestBackend;
import com.weldatra.sdk.TestGame;
import com.weldatra.sdk.plugin.KWSDKResultCode;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.usercenter.coupon.KyzhCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class KyzhPayActivityTest {

    /** 6 yuan, in fen, as the game passes it; the game's order id holds a space, & and =. */
    private static final String ORDER =
            "{\"productPrice\":\"600\",\"extendInfo\":\"CP 1&x=y\",\"gameServerId\":\"s1\",\"roleName\":\"hero\"}";

    @Test
    public void payWhileLoggedOutFailsWithoutAScreen() throws Exception {
        TestGame game = TestGame.start(true);
        // The queue of started activities is cleared so the assertNull below sees only what pay
        // itself started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        game.sdk.pay(ORDER);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Collections.singletonList(KWSDKResultCode.PAY_FAIL), game.codes());
    }

    @Test
    public void theScreenShowsTheWalletAndTheOrdersPayPageWhichLeavesItUnpaid() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        game.sdk.pay(ORDER);
        ActivityController<KyzhPayActivity> screen = openPay();
        KyzhPayActivity pay = screen.get();
        WebView webView = pay.findViewById(R.id.webView);
        TestBackend.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("20", ((TextView) pay.findViewById(R.id.tvBb)).getText().toString());
        assertEquals("100", ((TextView) pay.findViewById(R.id.tvPtb)).getText().toString());

        String url = shadowOf(webView).getLastLoadedUrl();
        Uri uri = Uri.parse(url);
        assertEquals("h5pay", uri.getQueryParameter("ct"));
        assertEquals("6.00", uri.getQueryParameter("amount"));
        assertEquals("10001", uri.getQueryParameter("uid"));
        assertEquals(TestGame.APP_ID, uri.getQueryParameter("appid"));
        assertEquals("CP 1&x=y", uri.getQueryParameter("cporderid"));
        // The sign is the MD5 of uid, app id, server id and amount concatenated in that order, for
        // example "10001" + APP_ID + "s1" + "6.00".
        assertEquals(md5("10001" + TestGame.APP_ID + "s1" + "6.00"), uri.getQueryParameter("sign"));

        // What the WebView would fetch: the stand-in records the order unpaid and only reports it.
        String page = get(url);
        // Fetching the page is what makes the backend record the order, so the last entry in its
        // list is this one.
        Map<String, String> order = BACKEND.orders().get(BACKEND.orders().size() - 1);
        assertEquals("CP 1&x=y", order.get("cporderid"));
        assertEquals("未支付", order.get("status"));
        assertTrue(page.contains("alert(\"order" + order.get("oid") + "\")"));
        assertFalse(page.contains("支付成功"));
        // This alert carries the order id; the success test shows that a later success alert logs
        // the id given here.
        alert(webView, url, "order" + order.get("oid"));
        // Any other alert is answered, so the page's script goes on.
        assertTrue(alert(webView, url, "余额不足"));
        // "支付成功" from a page of another host does not count.
        alert(webView, "http://pay.other.example/", "支付成功");
        assertFalse(pay.isFinishing());

        pay.findViewById(R.id.close).performClick();
        screen.destroy();
        // Closing without a success alert yields exactly one PAY_FAIL once the screen is
        // destroyed.
        assertEquals(Collections.singletonList(KWSDKResultCode.PAY_FAIL), game.codes());
    }

    @Test
    public void thePagesSuccessAlertClosesTheScreenAndTellsTheGame() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        game.sdk.pay(ORDER);
        ActivityController<KyzhPayActivity> screen = openPay();
        WebView webView = screen.get().findViewById(R.id.webView);
        TestBackend.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();

        alert(webView, url, "orderSO-TEST-1");
        alert(webView, url, "支付成功");
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertEquals(Collections.singletonList(KWSDKResultCode.PAY_SUCCESS), game.codes());
        // The log line carries the order id taken from the earlier "order..." alert, SO-TEST-1
        // here.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("订单号为SO-TEST-1")));
    }

    @Test
    public void theCouponAlertOpensTheCouponScreen() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        game.sdk.pay(ORDER);
        WebView webView = openPay().get().findViewById(R.id.webView);
        TestBackend.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        alert(webView, shadowOf(webView).getLastLoadedUrl(), "领取代金券");
        // The coupon alert starts KyzhCouponActivity rather than closing the pay screen.
        assertEquals(KyzhCouponActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheWalletArrivesIsQuiet() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        // Wallet requests already logged are counted first, so the await below waits for the
        // request made by this screen.
        long asked = BACKEND.log().stream().filter(l -> l.startsWith("api wallet")).count();
        game.sdk.pay(ORDER);
        // Holding the backend's lock keeps it from answering while the screen is created and
        // destroyed, so the wallet answer is sure to arrive after destroy.
        synchronized (BACKEND) { // the backend answers one request at a time, under its lock
            openPay().destroy();
        }
        TestBackend.await(() -> BACKEND.log().stream().filter(l -> l.startsWith("api wallet")).count() > asked);
        // The answer reaches the main thread a little after the backend has logged it.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Running the late answer must not report a second code; only the PAY_FAIL from leaving
        // remains.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(KWSDKResultCode.PAY_FAIL), game.codes());
    }

    @Test
    public void payHistoryListsTheUsersOrders() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        game.sdk.pay(ORDER);
        openPay().get().findViewById(R.id.tvPayHistory).performClick();
        KyzhPayHistoryActivity history = TestGame.open(KyzhPayHistoryActivity.class);
        TextView count = history.findViewById(R.id.tv2);
        TestBackend.await(() -> count.length() > 0);

        // Orders from every test that paid as uid 10001 are included, so the expected total and
        // count are computed rather than fixed; two orders of 6.00 would give "12.00" and "共计2 笔".
        List<Map<String, String>> mine = new ArrayList<>();
        double total = 0;
        for (Map<String, String> o : BACKEND.orders()) {
            if ("10001".equals(o.get("uid"))) {
                mine.add(o);
                total += Double.parseDouble(o.get("amount"));
            }
        }
        assertEquals(String.format("%.2f", total), ((TextView) history.findViewById(R.id.tv1)).getText().toString());
        assertEquals("共计" + mine.size() + " 笔", count.getText().toString());
        ListView list = history.findViewById(R.id.rvPayHistory);
        assertEquals(mine.size(), list.getAdapter().getCount());
        // getView builds row 0 straight from the adapter, so the check does not depend on the list
        // having been laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(mine.get(0).get("amount"), ((TextView) row.findViewById(R.id.tv2)).getText().toString());
        assertEquals(mine.get(0).get("status"), ((TextView) row.findViewById(R.id.tv4)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void anEmptyPayHistoryShowsTheEmptyView() throws Exception {
        TestGame game = TestGame.start(true);
        // This account is expected to have no orders, so the count reads zero and the empty view
        // shows.
        game.login("test002", "123456");
        KyzhPayHistoryActivity.start(game.activity);
        KyzhPayHistoryActivity history = TestGame.open(KyzhPayHistoryActivity.class);
        TextView count = history.findViewById(R.id.tv2);
        TestBackend.await(() -> count.length() > 0);
        assertEquals("共计0 笔", count.getText().toString());
        assertEquals(0, ((ListView) history.findViewById(R.id.rvPayHistory)).getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.rl_empty).getVisibility());
    }

    private static ActivityController<KyzhPayActivity> openPay() {
        // A null intent here means pay started nothing, and the test fails with a
        // NullPointerException.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KyzhPayActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its views and WebView
        // client exist on return.
        return Robolectric.buildActivity(KyzhPayActivity.class, intent).setup();
    }

    /** Delivers a page's alert() as the WebView would; true if the screen answered it. */
    private static boolean alert(WebView webView, String pageUrl, String message) {
        // The receiver does nothing; the screen answers an alert by confirming or cancelling the
        // result, and only cancellation is reported.
        JsResult result = new JsResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, pageUrl, message, result);
        return shadowOf(result).wasCancelled();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the whole body a single token; an empty body would throw
            // NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, d) reads the digest as positive, and %032x zero-pads it, so leading zero
        // bytes are kept in the 32 hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }
}
