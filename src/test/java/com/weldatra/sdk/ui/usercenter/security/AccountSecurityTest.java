/*
 * Drives the phone, email and password screens of the user centre against the test backend, each
 * test on a freshly registered account so that bindings from other tests do not interfere. The
 * usual sequence is open screen, type, askCode, read the issued code with BACKEND.lastCode,
 * submit, then await the screen finishing or its success panel showing. Results are checked
 * through the backend's user record, through logsIn with LoginRequest, or through userCentre with
 * UserRequest. Phone numbers are random so repeated runs rarely collide.
 */
package com.weldatra.sdk.ui.usercenter.security;

import static com.weldatra.sdk.TestBackend.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weldatra.sdk.TestBackend;
import com.weldatra.sdk.TestGame;
import com.weldatra.sdk.entity.BallInfo;
import com.weldatra.sdk.http.request.LoginRequest;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.usercenter.email.KyzhBindEmailActivity;
import com.weldatra.sdk.ui.usercenter.email.KyzhUnbindemailActivity;
import com.weldatra.sdk.ui.usercenter.password.KyzhChangePasswordActivity;
import com.weldatra.sdk.ui.usercenter.phone.KyzhBindphoneActivity;
import com.weldatra.sdk.ui.usercenter.phone.KyzhUnbindphoneActivity;
import com.weldatra.sdk.widget.listener.BallListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** The account-security screens of the user centre, each on a freshly registered account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    /**
     * One generator shared by all tests for newPhone.
     */
    private static final Random RANDOM = new Random();

    @Test
    public void changePasswordWithTheSmsCodeSetsTheNewPasswordOnly() throws Exception {
        TestGame game = TestGame.start(true);
        String name = game.register();
        String phone = newPhone();
        // The phone is bound first because the screen is then started with that number and sends
        // its code to it.
        bindPhone(game, phone);

        KyzhChangePasswordActivity.start(game.activity, phone);
        KyzhChangePasswordActivity screen = TestGame.open(KyzhChangePasswordActivity.class);
        askCode(screen);
        type(screen, R.id.etPhoneCode, BACKEND.lastCode(phone));
        type(screen, R.id.etPassword, "654321");
        screen.findViewById(R.id.btSubmit).performClick();
        TestBackend.await(screen::isFinishing);

        // The registered account is expected to have had password 123456; after the change only
        // the new one logs in.
        assertFalse(logsIn(game, name, "123456"));
        assertTrue(logsIn(game, name, "654321"));
    }

    @Test
    public void bindPhoneShowsTheSuccessPanelAndTheUserCentreSeesThePhone() throws Exception {
        TestGame game = TestGame.start(true);
        game.register();
        String phone = newPhone();
        KyzhBindphoneActivity screen = bindPhone(game, phone);

        // After a successful bind the form panel is hidden, and bt1 on the success panel closes
        // the screen.
        assertEquals(View.GONE, screen.findViewById(R.id.rev_bind).getVisibility());
        BallInfo.User user = userCentre(screen);
        assertEquals(phone, user.mobile);
        assertEquals("1", user.mobile_verify);
        screen.findViewById(R.id.bt1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unbindPhoneShowsTheMaskedNumberAndOpensTheBindScreen() throws Exception {
        TestGame game = TestGame.start(true);
        String name = game.register();
        String phone = newPhone();
        bindPhone(game, phone);

        KyzhUnbindphoneActivity.start(game.activity, phone);
        KyzhUnbindphoneActivity screen = TestGame.open(KyzhUnbindphoneActivity.class);
        // The number is masked as its first three digits, four asterisks and the digits from index
        // 7, for example 13912345678 becomes 139****5678.
        assertEquals("解绑当前手机号 " + phone.substring(0, 3) + "****" + phone.substring(7), text(screen, R.id.etPhone));
        askCode(screen);
        type(screen, R.id.etPhoneCode, BACKEND.lastCode(phone));
        screen.findViewById(R.id.btSubmit).performClick();
        TestBackend.await(screen::isFinishing);

        // Unbinding opens the bind screen, and the backend's record then holds an empty mobile and
        // mobile_verify "0".
        TestGame.open(KyzhBindphoneActivity.class);
        assertEquals("", BACKEND.user(name).get("mobile"));
        assertEquals("0", BACKEND.user(name).get("mobile_verify"));
    }

    @Test
    public void bindAndUnbindEmailWithTheEmailCode() throws Exception {
        TestGame game = TestGame.start(true);
        String name = game.register();
        // Built from the unique account name, so each run binds an address no other account holds.
        String email = name + "@example.com";

        KyzhBindEmailActivity.start(game.activity);
        KyzhBindEmailActivity bind = TestGame.open(KyzhBindEmailActivity.class);
        type(bind, R.id.etEmail, email);
        askCode(bind);
        type(bind, R.id.etPhoneCode, BACKEND.lastCode(email));
        bind.findViewById(R.id.btSubmit).performClick();
        // Success shows the rev_login_success panel and hides the rev_login form.
        TestBackend.await(() -> bind.findViewById(R.id.rev_login_success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bind.findViewById(R.id.rev_login).getVisibility());
        assertEquals(email, userCentre(bind).email);

        KyzhUnbindemailActivity.start(game.activity, email);
        KyzhUnbindemailActivity unbind = TestGame.open(KyzhUnbindemailActivity.class);
        assertEquals("解绑当前邮箱 " + email, text(unbind, R.id.tvPhone));
        askCode(unbind);
        type(unbind, R.id.etEmailCode, BACKEND.lastCode(email));
        unbind.findViewById(R.id.btSubmit).performClick();
        TestBackend.await(unbind::isFinishing);

        TestGame.open(KyzhBindEmailActivity.class);
        assertEquals("", BACKEND.user(name).get("email"));
        assertEquals("0", BACKEND.user(name).get("email_verify"));
    }

    @Test
    public void formsAreRefusedWithoutAnAddressAskedCodeOrRightCode() throws Exception {
        TestGame game = TestGame.start(true);

        // "忘记密码": logged out, the phone is typed in
        KyzhChangePasswordActivity.start(game.activity);
        KyzhChangePasswordActivity password = TestGame.open(KyzhChangePasswordActivity.class);
        type(password, R.id.etPhone, newPhone());
        type(password, R.id.etPhoneCode, "123456");
        type(password, R.id.etPassword, "654321");
        password.findViewById(R.id.btSubmit).performClick();
        // No await is used because this refusal is made on the screen before any request, when no
        // code has been asked for.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(password.isFinishing());

        KyzhBindEmailActivity.start(game.activity);
        KyzhBindEmailActivity email = TestGame.open(KyzhBindEmailActivity.class);
        type(email, R.id.etPhoneCode, "123456");
        email.findViewById(R.id.btSubmit).performClick();
        // An empty email is refused before the code is checked.
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());

        // the backend refuses a wrong code: its message is shown and the form stays
        game.register();
        String phone = newPhone();
        KyzhBindphoneActivity.start(game.activity);
        KyzhBindphoneActivity bind = TestGame.open(KyzhBindphoneActivity.class);
        type(bind, R.id.etPhone, phone);
        askCode(bind);
        // Chooses a value certain to differ from the code actually issued, so the backend always
        // refuses it.
        type(bind, R.id.etPhoneCode, "000000".equals(BACKEND.lastCode(phone)) ? "111111" : "000000");
        bind.findViewById(R.id.btSubmit).performClick();
        TestBackend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused bind keeps the form and never shows the success panel.
        assertEquals(View.GONE, bind.findViewById(R.id.rev_bindsucess).getVisibility());
    }


    private static String newPhone() {
        // "139" plus eight zero-padded digits from 0 to 99999999 gives 11 digits, for example 42
        // becomes 13900000042.
        return String.format("139%08d", RANDOM.nextInt(100000000));
    }

    /** Binds the phone on the bind screen, which starts with its success panel hidden. */
    private static KyzhBindphoneActivity bindPhone(TestGame game, String phone) {
        KyzhBindphoneActivity.start(game.activity);
        KyzhBindphoneActivity screen = TestGame.open(KyzhBindphoneActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.rev_bindsucess).getVisibility());
        type(screen, R.id.etPhone, phone);
        askCode(screen);
        type(screen, R.id.etPhoneCode, BACKEND.lastCode(phone));
        screen.findViewById(R.id.btSubmit).performClick();
        // The success panel appears only once the backend has accepted the code.
        TestBackend.await(() -> screen.findViewById(R.id.rev_bindsucess).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Asks for a code; the countdown starts once the backend has sent it. */
    private static void askCode(Activity screen) {
        TextView getCode = screen.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // The countdown disables the button only after the backend has sent the code, so after
        // this lastCode holds it.
        TestBackend.await(() -> !getCode.isEnabled());
    }

    private static boolean logsIn(TestGame game, String name, String password) {
        // A one-element array lets the callback set the result; it stays null until the answer
        // arrives, which is what the await tests before unboxing.
        Boolean[] result = new Boolean[1];
        LoginRequest.accountLogin(game.activity, name, password, isLogin -> result[0] = isLogin);
        TestBackend.await(() -> result[0] != null);
        return result[0];
    }

    /** The user as the user centre's request answers it. */
    private static BallInfo.User userCentre(Activity screen) {
        BallInfo[] answer = new BallInfo[1];
        // Only the single-argument callback records the answer; the two-argument one is left
        // empty.
        UserRequest.getUserCenterInfo(screen, new BallListener() {
            @Override
            public void ball(BallInfo ballInfo) {
                answer[0] = ballInfo;
            }

            @Override
            public void ball(BallInfo ballInfo, Boolean success) {
            }
        });
        TestBackend.await(() -> answer[0] != null);
        return answer[0].user;
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
