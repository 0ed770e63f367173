/*
 * Logs test001 in, shows the floating ball and taps it to open the ball menu activity, then waits
 * until the menu grid lists every entry from the backend. The tests check the loaded header,
 * closing through the backdrop, and that grid cells route either by entry type to an SDK screen or
 * by URL to the in-app browser. The grid positions used depend on the order of the backend's menu
 * entries.
 */
package com.weldatra.sdk.ui.usercenter;

import static com.weldatra.sdk.TestBackend.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.weldatra.sdk.TestBackend;
import com.weldatra.sdk.TestGame;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.browser.H5WebViewActivity;
import com.weldatra.sdk.ui.usercenter.about.KyzhServiceActivity;
import com.weldatra.sdk.ui.usercenter.ball.KyzhBallActivity;
import com.weldatra.sdk.widget.floatview.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BallMenuTest {

    /** The stand-in's ball menu (content.json ball_nav): 7 typed entries, type 7, and a url entry. */
    private static final int ENTRIES = 9;

    @Test
    public void aTapOnTheBallOpensTheMenuWhichTheBackdropCloses() throws Exception {
        KyzhBallActivity menu = openMenu(TestGame.start(true));
        // Once the entries have loaded the spinner is hidden and the header shows the backend's
        // pet_name for the user.
        assertEquals(View.GONE, menu.findViewById(R.id.pbLoading).getVisibility());
        assertEquals(BACKEND.user("test001").get("pet_name"),
                ((TextView) menu.findViewById(R.id.tvUserName)).getText().toString());

        menu.findViewById(R.id.rev_closs).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aCellOpensItsScreenByTypeOrItsUrlInTheBrowser() throws Exception {
        TestGame game = TestGame.start(true);
        KyzhBallActivity menu = openMenu(game);
        GridView grid = menu.findViewById(R.id.gvBall);

        grid.performItemClick(null, 6, 6);
        TestGame.open(KyzhServiceActivity.class);

        // Position 8 is the url entry: the browser loads the backend base URL with the entry's
        // path.
        grid.performItemClick(null, 8, 8);
        WebView page = TestGame.open(H5WebViewActivity.class).findViewById(R.id.webView);
        assertEquals(BACKEND.baseUrl() + "/static/yonghu.html", shadowOf(page).getLastLoadedUrl());

        // Position 7 logs the player out and closes the menu.
        grid.performItemClick(null, 7, 7);
        assertFalse(game.sdk.isLogin());
        assertTrue(menu.isFinishing());
    }

    private static KyzhBallActivity openMenu(TestGame game) throws Exception {
        game.login("test001", "123456");
        game.sdk.showFloating();
        // Tapping the float view is what starts the ball menu activity.
        FloatView.getInstance().performClick();
        KyzhBallActivity menu = TestGame.open(KyzhBallActivity.class);
        GridView grid = menu.findViewById(R.id.gvBall);
        TestBackend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == ENTRIES);
        return menu;
    }
}
