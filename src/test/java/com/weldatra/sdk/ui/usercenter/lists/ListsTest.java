/*
 * Exercises the news, gift and coupon list screens end to end under Robolectric against the shared
 * test backend. Each test starts a TestGame, usually logs in, and reaches a screen through
 * fromBall or the screen's own start method. It then polls with TestBackend.await until rows or
 * toasts appear, because answers come back asynchronously. Row fields are read through text, the
 * claim dialog is looked up through dialog, and the issued gift code is recovered from the
 * backend's log by issuedGiftCode. Backend state outlives a single test, so the coupon test
 * registers a fresh account.
 */
package com.weldatra.sdk.ui.usercenter.lists;

import static com.weldatra.sdk.TestBackend.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.sdk.TestBackend;
import com.weldatra.sdk.TestGame;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.usercenter.ball.KyzhBallActivity;
import com.weldatra.sdk.ui.usercenter.coupon.KyzhCouponActivity;
import com.weldatra.sdk.ui.usercenter.gift.KyzhGiftActivity;
import com.weldatra.sdk.ui.usercenter.news.KyzhNewsActivity;
import com.weldatra.sdk.ui.usercenter.news.KyzhNewsDetailActivity;
import com.weldatra.sdk.widget.floatview.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The news, gift and coupon lists, opened from the ball menu (content.json ball_nav types 3, 4, 5). */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Test
    public void newsListsTheItemsAndATapShowsTheDecodedBody() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        KyzhNewsActivity news = fromBall(game, 5, KyzhNewsActivity.class);
        ListView list = news.findViewById(R.id.rvNews);
        // getChildCount counts rows actually laid out, so this polls until both news entries are
        // attached, not merely fetched; checking row 1 below before this would read a missing
        // child.
        TestBackend.await(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, news.findViewById(R.id.rl_empty).getVisibility());
        assertEquals("维护通知", text(list.getChildAt(1), R.id.tvTitle));
        assertEquals("2024-01-08", text(list.getChildAt(1), R.id.tvTime));

        // Row 0 holds the other entry, so the detail checks below expect its title and date rather
        // than row 1's.
        list.performItemClick(list.getChildAt(0), 0, 0);
        KyzhNewsDetailActivity detail = TestGame.open(KyzhNewsDetailActivity.class);
        WebView web = detail.findViewById(R.id.webview);
        // The detail body is loaded through loadDataWithBaseURL once its answer arrives, so the
        // title, time and markup are only checked after that call is recorded.
        TestBackend.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("开服公告", ((TextView) detail.findViewById(R.id.tv1)).getText().toString());
        assertEquals("2024-01-01", ((TextView) detail.findViewById(R.id.tv2)).getText().toString());
        assertEquals("<h3>开服公告</h3><p>新服今日10:00开启,欢迎各位玩家。</p>",
                shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    /** Without a session the stand-in answers "请先登录": no items, and each list shows its empty view. */
    @Test
    public void aListWithNoItemsShowsItsEmptyView() throws Exception {
        TestGame game = TestGame.start(true);
        KyzhNewsActivity.start(game.activity);
        KyzhNewsActivity news = TestGame.open(KyzhNewsActivity.class);
        // Waiting for the error toast ensures the failed answer has been handled before the empty
        // view is checked; checking at once could see the view before the list was populated.
        TestBackend.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) news.findViewById(R.id.rvNews)).getCount());
        assertEquals(View.VISIBLE, news.findViewById(R.id.rl_empty).getVisibility());

        // The gift list is handed null on an error answer.
        ShadowToast.reset();
        KyzhGiftActivity.start(game.activity);
        KyzhGiftActivity gifts = TestGame.open(KyzhGiftActivity.class);
        TestBackend.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) gifts.findViewById(R.id.rvGift)).getCount());
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void aClaimedGiftCodeIsShownAndCopiedToTheClipboard() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        KyzhGiftActivity gifts = fromBall(game, 3, KyzhGiftActivity.class);
        ListView list = gifts.findViewById(R.id.rvGift);
        // The gift list is loaded asynchronously; two attached rows mean the answer has been bound
        // to the list.
        TestBackend.await(() -> list.getChildCount() == 2);
        assertEquals("新手礼包", text(list.getChildAt(0), R.id.tv1));
        assertEquals("钻石x100,金币x1000", text(list.getChildAt(0), R.id.tv2));

        list.getChildAt(0).findViewById(R.id.btGet).performClick();
        // The dialog appears only after the claim's answer arrives, and its view exists only after
        // the fragment is created, so both are awaited.
        TestBackend.await(() -> dialog(game.activity) != null && dialog(game.activity).getView() != null);
        View dialog = dialog(game.activity).getView();
        // The code is generated by the backend when the claim is made, so the expected value is
        // taken from its log rather than fixed in the test.
        String code = issuedGiftCode();
        assertEquals(code, text(dialog, R.id.tv_content));

        dialog.findViewById(R.id.btn_positive).performClick();
        // The button's copy and dismiss are posted to the main looper; idling runs them so the
        // clipboard, the toast and the dialog's removal can be checked.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("礼包码复制成功,请进入游戏使用", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(game.activity));
    }

    @Test
    public void aClaimReloadsTheCouponsAndAnEmptyCouponCannotBeClaimed() throws Exception {
        TestGame game = TestGame.start(true);
        // A new account, so that no other test's claims count.
        game.register();
        KyzhCouponActivity coupons = fromBall(game, 4, KyzhCouponActivity.class);
        ListView list = coupons.findViewById(R.id.rvCoupon);
        // Row 0 is the coupon still claimable once; row 1 is already claimed, and its button has
        // no listener, so it cannot start a claim.
        TestBackend.await(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("1", text(first, R.id.tv2));
        assertEquals("满6减1", text(first, R.id.tv3));
        assertEquals("剩余可领取1 次", text(first, R.id.tv4));
        assertEquals("有效期至2099-12-31", text(first, R.id.tv5));
        assertEquals("已领取", text(list.getChildAt(1), R.id.tv3));
        assertFalse(list.getChildAt(1).findViewById(R.id.btGet).hasOnClickListeners());

        first.findViewById(R.id.btGet).performClick();
        // A claim reloads the list, so the count alone would already hold with the old rows; the
        // await also waits for row 0 to show the claimed status.
        TestBackend.await(() -> list.getChildCount() == 2 && "已领取".equals(text(list.getChildAt(0), R.id.tv3)));
        assertEquals("剩余可领取0 次", text(list.getChildAt(0), R.id.tv4));
        assertFalse(list.getChildAt(0).findViewById(R.id.btGet).hasOnClickListeners());
    }

    /** Opens the ball menu and taps its cell at that position; returns the screen it starts. */
    private static <T extends Activity> T fromBall(TestGame game, int position, Class<T> screen) throws Exception {
        // showFloating puts up the FloatView singleton, and clicking it is what starts the ball
        // menu screen.
        game.sdk.showFloating();
        FloatView.getInstance().performClick();
        KyzhBallActivity menu = TestGame.open(KyzhBallActivity.class);
        GridView grid = menu.findViewById(R.id.gvBall);
        // The menu's cells come from an asynchronous answer, so the adapter must hold more than
        // position entries before tapping; position 5 needs at least 6 cells.
        TestBackend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        // A null view is passed because the grid's click handling is driven by the position and id
        // alone here.
        grid.performItemClick(null, position, position);
        return TestGame.open(screen);
    }

    private static DialogFragment dialog(Activity game) {
        // Idling first commits any pending fragment transaction, so a just-shown dialog is found
        // and a just-dismissed one returns null.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) game.getFragmentManager().findFragmentByTag("CommonDialogFragment");
    }

    /** The code the stand-in issued, from its log line "gift 1 to uid 10001: GIFT-....". */
    private static String issuedGiftCode() {
        // The pattern is anchored to the whole log line and captures only the code; the first
        // matching line wins, and no match throws, so the test fails instead of comparing against
        // null.
        Pattern line = Pattern.compile("^gift 1 to uid 10001: (GIFT-\\d{4}-\\d{4})$");
        for (String s : BACKEND.log()) {
            Matcher m = line.matcher(s);
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no gift code issued");
    }

    private static String text(View row, int id) {
        // Fails with a NullPointerException if the row has no view with that id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
