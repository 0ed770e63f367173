/*
 * Opens the user center for a fresh account and for the bound, verified test001, and checks what
 * each row offers and where each tap leads. The open helper waits until the first row shows the
 * account name, which marks the user info as loaded. Taps idle the main looper, and started pops
 * recorded activity starts in order, so each started call must follow the tap it checks.
 */
package com.weldatra.sdk.ui.usercenter;

import static com.weldatra.sdk.TestBackend.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.weldatra.sdk.TestBackend;
import com.weldatra.sdk.TestGame;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.usercenter.about.KyzhAboutActivity;
import com.weldatra.sdk.ui.usercenter.about.KyzhServiceActivity;
import com.weldatra.sdk.ui.usercenter.coupon.KyzhCouponActivity;
import com.weldatra.sdk.ui.usercenter.email.KyzhBindEmailActivity;
import com.weldatra.sdk.ui.usercenter.gift.KyzhGiftActivity;
import com.weldatra.sdk.ui.usercenter.news.KyzhNewsActivity;
import com.weldatra.sdk.ui.usercenter.password.KyzhChangePasswordActivity;
import com.weldatra.sdk.ui.usercenter.phone.KyzhBindphoneActivity;
import com.weldatra.sdk.ui.usercenter.phone.KyzhUnbindphoneActivity;
import com.weldatra.sdk.ui.usercenter.safe.LogoffActivity;
import com.weldatra.sdk.ui.usercenter.verify.KyzhVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void aNewAccountsRowsOfferBindingAndEachRowOpensItsScreen() throws Exception {
        TestGame game = TestGame.start(true);
        // register yields a new account with no phone, no email and no verification.
        String name = game.register();
        KyzhUserCenterActivity center = open(game, name);
        assertEquals("绑定", text(center, R.id.infoPhone, R.id.infoEdit));
        assertEquals("绑定", text(center, R.id.infoEmail, R.id.infoEdit));
        assertEquals("去认证", text(center, R.id.infoVerify, R.id.infoEdit));

        // Clearing the recorded starts makes the null check cover only the password tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(center, R.id.infoPassword, R.id.infoEdit);
        // Without a bound phone the password row only shows this toast and starts nothing.
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tap(center, R.id.infoPhone, R.id.infoEdit);
        started(KyzhBindphoneActivity.class);
        tap(center, R.id.infoEmail, R.id.infoEdit);
        started(KyzhBindEmailActivity.class);
        tap(center, R.id.infoVerify, R.id.infoEdit);
        started(KyzhVerifyActivity.class);
        center.findViewById(R.id.ifv1).performClick();
        // The deletion screen receives the account name under the "amount" extra.
        assertEquals(name, started(LogoffActivity.class).getStringExtra("amount"));
        center.findViewById(R.id.infoService).performClick();
        started(KyzhServiceActivity.class);
        center.findViewById(R.id.infoAbout).performClick();
        started(KyzhAboutActivity.class);

        GridView nav = center.findViewById(R.id.gvBall);
        // The bottom nav has three entries, in the order gift, coupon, news.
        assertEquals(3, nav.getAdapter().getCount());
        nav.performItemClick(null, 0, 0);
        started(KyzhGiftActivity.class);
        nav.performItemClick(null, 1, 1);
        started(KyzhCouponActivity.class);
        nav.performItemClick(null, 2, 2);
        started(KyzhNewsActivity.class);
    }

    @Test
    public void aBoundVerifiedAccountsRowsOfferUnbindingAndPasswordChange() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        KyzhUserCenterActivity center = open(game, "test001");
        // The expected number comes from the backend record, not a literal.
        String phone = BACKEND.user("test001").get("mobile");
        assertEquals(phone, text(center, R.id.infoPhone, R.id.infoInfo));
        assertEquals("已实名", text(center, R.id.infoVerify, R.id.infoEdit));

        tap(center, R.id.infoVerify, R.id.infoEdit);
        // Once verified, the verify row shows a toast rather than opening the form.
        assertEquals("您已实名", ShadowToast.getTextOfLatestToast());
        tap(center, R.id.infoPhone, R.id.infoEdit);
        // Unbinding and password change both receive the bound number as the "phone" extra.
        assertEquals(phone, started(KyzhUnbindphoneActivity.class).getStringExtra("phone"));
        tap(center, R.id.infoPassword, R.id.infoEdit);
        assertEquals(phone, started(KyzhChangePasswordActivity.class).getStringExtra("phone"));
    }

    private static KyzhUserCenterActivity open(TestGame game, String name) {
        KyzhUserCenterActivity.start(game.activity);
        KyzhUserCenterActivity center = TestGame.open(KyzhUserCenterActivity.class);
        // The first row shows the name only after the user info has loaded, so this wait gates
        // every later check.
        TestBackend.await(() -> name.equals(text(center, R.id.ifv1, R.id.infoInfo)));
        return center;
    }

    private static String text(KyzhUserCenterActivity center, int row, int part) {
        return ((TextView) center.findViewById(row).findViewById(part)).getText().toString();
    }

    private static void tap(KyzhUserCenterActivity center, int row, int part) {
        center.findViewById(row).findViewById(part).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Intent started(Class<?> screen) {
        // Pops the next start in order; if nothing was started the intent is null and getComponent
        // throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
