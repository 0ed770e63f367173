/*
 * Opens the customer-service and about screens and checks that their rows show the texts from the
 * backend's service answer. The about tests also cover links: the website row sends a view intent,
 * a failed start becomes a toast, and a link the backend did not give is refused without starting
 * anything. Rows are compound views whose infoInfo child holds the value text.
 */
package com.weldatra.sdk.ui.usercenter;

import static com.weldatra.sdk.TestBackend.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.weldatra.sdk.TestBackend;
import com.weldatra.sdk.TestGame;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.usercenter.about.KyzhAboutActivity;
import com.weldatra.sdk.ui.usercenter.about.KyzhServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The texts are the stand-in's service answer (content.json). */
@RunWith(RobolectricTestRunner.class)
public class ServiceAboutTest {

    @Test
    public void customerServiceShowsTheBackendsContacts() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        KyzhServiceActivity.start(game.activity);
        KyzhServiceActivity screen = TestGame.open(KyzhServiceActivity.class);
        // The contacts are fetched asynchronously, so the test waits for one row; the other rows
        // are assumed filled by the same answer.
        TestBackend.await(() -> "400-000-0000".equals(info(screen, R.id.iv3)));
        assertEquals("9:00-18:00", info(screen, R.id.iv2));
        assertEquals("10000", info(screen, R.id.iv5));
    }

    @Test
    public void aboutShowsTheBackendsTextsAndOpensTheWebsite() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        KyzhAboutActivity screen = openAbout(game);
        TestBackend.await(() -> "400-000-0000".equals(info(screen, R.id.infoPhone)));
        assertEquals("kf@example.com", info(screen, R.id.infoEmail));
        assertEquals("Copyright © 示例公司\nAll rights reserved",
                ((TextView) screen.findViewById(R.id.tvBq)).getText().toString());

        screen.findViewById(R.id.website).findViewById(R.id.infoEdit).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The website row starts an ACTION_VIEW intent for the backend base URL with a trailing
        // slash.
        assertEquals(BACKEND.baseUrl() + "/", view.getDataString());

        // With no app installed that opens the link, the screen says so and stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.website).findViewById(R.id.infoEdit).performClick();
        assertEquals("无法打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutSaysNotConfiguredForALinkTheBackendGaveNot() throws Exception {
        TestGame game = TestGame.start(true);
        KyzhAboutActivity screen = openAbout(game);
        // Without a login the screen shows the login-required toast; waiting for it lets the fetch
        // finish first.
        TestBackend.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the recorded starts makes the null check below cover only the weixin tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        screen.findViewById(R.id.weixin).findViewById(R.id.infoEdit).performClick();
        assertEquals("未配置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static KyzhAboutActivity openAbout(TestGame game) {
        KyzhAboutActivity.start(game.activity);
        return TestGame.open(KyzhAboutActivity.class);
    }

    /**
     * Each row is a compound view; infoInfo is its value text.
     */
    private static String info(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.infoInfo)).getText().toString();
    }
}
