/*
 * Runs the login activity the way a game reaches it through startLogin, in Robolectric against
 * TestBackend, by typing into fields, clicking views and idling the main looper. Each test starts
 * a fresh TestGame and opens the screen with openLogin. It then checks three outputs: toasts, the
 * result codes the game has received, and whether the activity is finishing. Backend answers
 * arrive asynchronously, so waits go through TestBackend.await, while click idles the looper so
 * that synchronous follow-ups are visible at once. The static KyzhSpDatas fields carry the session
 * between steps, and one test blanks them to act like a new process.
 */
package com.weldatra.sdk.ui.login;

import static com.weldatra.sdk.TestBackend.BACKEND;
import static com.weldatra.sdk.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.weldatra.sdk.TestGame;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.plugin.KWSDKResultCode;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.usercenter.password.KyzhChangePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The login screen as the game opens it with startLogin(), against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class KyzhLoginActivityTest {

    /**
     * The code a finished login delivers to the game; the await conditions and loginData both look
     * for it among the game's results.
     */
    private static final int SUCCESS = KWSDKResultCode.LOGIN_SUCCESS;

    @Test
    public void accountLoginRemembersTheAccountAndAWrongPasswordOnlyToasts() throws Exception {
        TestGame game = TestGame.start(true);
        KyzhLoginActivity login = openLogin(game);
        // On a fresh start no account has been saved yet, so this icon starts hidden.
        assertEquals(View.GONE, login.findViewById(R.id.ivAccountDelete).getVisibility());
        type(login, R.id.etAccount, "test001");
        type(login, R.id.etAccountPassword, "654321");
        click(login, R.id.btAccountLogin);
        await(() -> ShadowToast.showedToast("账号或密码错误"));
        // A rejected password produces only the toast: the game gets no code and the screen stays
        // open, which lets the same activity retry below.
        assertEquals(Collections.emptyList(), game.codes());
        assertFalse(login.isFinishing());

        type(login, R.id.etAccountPassword, "123456");
        click(login, R.id.btAccountLogin);
        await(() -> game.codes().contains(SUCCESS));
        assertTrue(login.isFinishing());
        // The success payload is a JSON string, so the account number is checked as a quoted
        // key-value fragment.
        assertTrue(loginData(game).contains("\"accountNo\":\"10001\""));

        // Next time the saved account is offered and picking it fills both fields.
        KyzhLoginActivity again = openLogin(game);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivAccountDelete).getVisibility());
        click(again, R.id.ivAccountDelete);
        // The saved-account popup is read from the private mListPop field by reflection, because
        // the icon click only opens it.
        ListPopupWindow saved = ReflectionHelpers.getField(again, "mListPop");
        saved.performItemClick(0);
        assertEquals("test001", text(again, R.id.etAccount));
        assertEquals("123456", text(again, R.id.etAccountPassword));
    }

    @Test
    public void registerRefusesDifferentPasswordsThenTheNewAccountPassesTheRealNameStepBeforeTheGameGetsIt() throws Exception {
        TestGame game = TestGame.start(true);
        KyzhLoginActivity login = openLogin(game);
        // The nanoTime suffix gives a name the shared BACKEND has not seen, so registration cannot
        // collide with accounts from other tests.
        String name = "reg" + System.nanoTime();
        register(login, name, "abc321");
        assertTrue(ShadowToast.showedToast("两次输入的密码不一致"));
        // The mismatch is caught before any request is sent, so the backend has no user by that
        // name.
        assertEquals(null, BACKEND.user(name));

        // A new account is created unverified, so the real-name step comes before the game hears of it.
        register(login, name, "abc123");
        AlertDialog verify = verifyDialog();
        // The session UID already equals the new account's backend uid, even though the game has
        // received no code yet.
        assertEquals(KyzhSpDatas.UID, BACKEND.user(name).get("uid"));
        ((EditText) verify.findViewById(R.id.etName)).setText("张三");
        ((EditText) verify.findViewById(R.id.etNum)).setText("11010519491231002");
        verify.findViewById(R.id.btSubmit).performClick();
        // The 17-digit number is refused by the local format check, and the game still has no
        // code.
        assertTrue(ShadowToast.showedToast("身份证号格式不对"));
        assertEquals(Collections.emptyList(), game.codes());

        // 65 and 33 go out in one go. Robolectric gives the first receiver of both one pending
        // result and finishes it twice, so a receiver ahead of the game's keeps them (goAsync).
        List<Intent> heard = new ArrayList<>();
        // The action must match the one the SDK broadcasts results on, built from the host package
        // name, or this receiver hears nothing.
        IntentFilter filter = new IntentFilter(RePlugin.getHostContext().getPackageName() + ".kwsdk");
        filter.setPriority(1000);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
                goAsync();
            }
        }, filter);
        ((EditText) verify.findViewById(R.id.etNum)).setText("110105194912310021");
        verify.findViewById(R.id.btSubmit).performClick();
        await(() -> heard.size() == 2);
        // Order matters: the certification result arrives before the login success.
        assertEquals(KWSDKResultCode.CERTIFY_SUCCESS, heard.get(0).getIntExtra("code", -1));
        assertEquals(SUCCESS, heard.get(1).getIntExtra("code", -1));
        // The login payload names the newly registered account by its backend uid.
        assertTrue(heard.get(1).getStringExtra("data").contains("\"accountNo\":\"" + BACKEND.user(name).get("uid") + "\""));
        assertEquals("1", BACKEND.user(name).get("idcard_verify"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneLoginSendsTheCodeCountsDownAndLogsInWithIt() throws Exception {
        TestGame game = TestGame.start(true);
        KyzhLoginActivity login = openLogin(game);
        click(login, R.id.tvPhoneLogin);
        // Tapping tvPhoneLogin switches to the phone panel, where an empty number is refused with
        // a toast.
        assertEquals(View.VISIBLE, login.findViewById(R.id.rev_phone).getVisibility());
        click(login, R.id.btPhoneLogin);
        assertTrue(ShadowToast.showedToast("手机号不能为空"));

        type(login, R.id.etPhone, "13800138000");
        click(login, R.id.tvGetCode);
        TextView getCode = login.findViewById(R.id.tvGetCode);
        // Sending the code is asynchronous; the button turns disabled and its label starts the
        // countdown text.
        await(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("验证码已发送("));
        click(login, R.id.btPhoneLogin);
        assertTrue(ShadowToast.showedToast("验证码不能为空"));

        // BACKEND.lastCode returns the code the backend issued for that number, so the test types
        // exactly what was sent.
        type(login, R.id.etPhoneCode, BACKEND.lastCode("13800138000"));
        click(login, R.id.btPhoneLogin);
        await(() -> game.codes().contains(SUCCESS));
        assertTrue(loginData(game).contains("\"accountNo\":\"10001\""));
    }

    @Test
    public void guestLoginShowsTheGeneratedAccountAndItsButtonLogsIn() throws Exception {
        TestGame game = TestGame.start(true);
        KyzhLoginActivity login = openLogin(game);
        click(login, R.id.tvGuest);
        // The guest tap makes the backend create an account; the dialog holding tvUserName is the
        // card that shows it.
        await(() -> latestDialogWith(R.id.tvUserName));
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        String name = ((TextView) card.findViewById(R.id.tvUserName)).getText().toString();
        // The password on the card must equal the one stored on the backend for that generated
        // name.
        assertEquals(BACKEND.user(name).get("passwd"), ((TextView) card.findViewById(R.id.tvPassword)).getText().toString());

        card.findViewById(R.id.btLogin).performClick();
        // Idling runs the dismissal and whatever the login button posts before the dialog and
        // session are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(card.isShowing());
        assertEquals(BACKEND.user(name).get("uid"), KyzhSpDatas.UID);
        // A guest is a new, unverified account: the real-name step follows.
        assertTrue(verifyDialog().isShowing());
    }

    @Test
    public void quickReLoginWithTheSavedTokenOffersTheSavedUser() throws Exception {
        TestGame game = TestGame.start(true);
        game.login("test001", "123456");
        // As in a new process: only the saved PRE_TOKEN and UID are left.
        KyzhSpDatas.TOKEN = "";
        KyzhSpDatas.PRE_TOKEN = "";
        KyzhSpDatas.UID = "";
        KyzhLoginActivity login = openLogin(game);
        // The quick re-login dialog is recognised by its tv2 view, which holds the saved account
        // name.
        await(() -> latestDialogWith(R.id.tv2));
        AlertDialog preLogin = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("test001", ((TextView) preLogin.findViewById(R.id.tv2)).getText().toString());

        preLogin.findViewById(R.id.btLogin).performClick();
        await(() -> game.codes().contains(SUCCESS));
        assertTrue(loginData(game).contains("\"accountNo\":\"10001\""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordOpensTheChangePasswordScreen() throws Exception {
        TestGame game = TestGame.start(true);
        KyzhLoginActivity login = openLogin(game);
        click(login, R.id.tvForget);
        // getNextStartedActivity pops the next recorded start, here the one the forget link made.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KyzhChangePasswordActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void closingTellsTheGameTheLoginFailed() throws Exception {
        TestGame game = TestGame.start(true);
        KyzhLoginActivity login = openLogin(game);
        click(login, R.id.ivClose);
        // Closing sends exactly one code, LOGIN_FAIL, and nothing else.
        assertEquals(Collections.singletonList(KWSDKResultCode.LOGIN_FAIL), game.codes());
        assertTrue(login.isFinishing());
    }

    /**
     * startLogin has to run first; TestGame.open then returns the login activity it started.
     */
    private static KyzhLoginActivity openLogin(TestGame game) throws Exception {
        game.sdk.startLogin();
        return TestGame.open(KyzhLoginActivity.class);
    }

    /**
     * The first password is fixed at abc123, so only password2 decides whether the two match.
     */
    private static void register(KyzhLoginActivity login, String name, String password2) {
        click(login, R.id.btRegister);
        type(login, R.id.etRegister, name);
        type(login, R.id.etRegisterPassword, "abc123");
        type(login, R.id.etRegisterPassword2, password2);
        click(login, R.id.btAccountRegister);
    }

    private static AlertDialog verifyDialog() {
        // The dialog holding etNum, the ID-number field, is the real-name dialog; waiting for it
        // also covers the async registration.
        await(() -> latestDialogWith(R.id.etNum));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean latestDialogWith(int id) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null before any dialog exists; requiring isShowing stops an older dismissed dialog from
        // matching.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
    }

    private static String loginData(TestGame game) {
        // Scans the broadcasts in order and returns the data of the first success, or an empty
        // string, so a missing login fails the contains checks instead of throwing.
        for (Intent intent : game.broadcasts) {
            if (intent.getIntExtra("code", -1) == SUCCESS) {
                return intent.getStringExtra("data");
            }
        }
        return "";
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        // Idling after each click runs posted work before the next assertion; type does not idle.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
