/*
 * Runs the com.wellevan.sdk login flow in one Robolectric test against a local API. It inits the
 * SDK with the game's listeners and resources and opens the login dialog. It switches to phone
 * login and enters an SMS code read back from the API. Then it picks a game account and checks the
 * token. Dialogs are found by their full class name used as fragment tag. Every step idles the
 * main looper, where the SDK's network answers arrive. tap and waitFor build on that idling and on
 * await, which polls with a ten-second limit.
 */
package com.wellevan.sdk.example;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevan.sdk.R;
import com.wellevan.sdk.WelleVanSdkUtil;
import com.wellevan.sdk.common.CommonConstants;
import com.wellevan.sdk.listener.LoadResourceInterface;
import com.wellevan.sdk.listener.LoginExitPrivacyListener;
import com.wellevan.sdk.net.bean.SmallAccountList;
import com.wellevan.sdk.ui.AuthLoginDialog;
import com.wellevan.sdk.ui.PhoneLoginDialog;
import com.wellevan.sdk.ui.SelectSmallDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.mengke.MengkeApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * A game using the com.wellevan.sdk library, on Robolectric (the Android host here), against the
 * stand-in 萌客 API: init, the login dialog, a phone login with the SMS code the stand-in wrote to
 * its log, picking a game account, and the token getAuthToken() returns.
 * <p>
 * mvn -q test -Dtest=WelleVanExample -Dsurefire.failIfNoSpecifiedTests=false -Dsurefire.redirectTestOutputToFile=false
 * <br>(without the last setting the lines go to
 * target/surefire-reports/com.wellevan.sdk.example.WelleVanExample-output.txt)
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class WelleVanExample {

    /**
     * The same number is typed into the dialog and used to look up the code the API recorded, so
     * the two must stay equal.
     */
    private static final String PHONE = "13800138000";

    /**
     * The game's own screen.
     */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // An empty FrameLayout gives the activity a content view, so the SDK's dialogs have a
            // window to attach to.
            setContentView(new FrameLayout(this));
        }
    }

    @Test
    public void run() {
        MengkeApi api = MengkeApi.start();
        // Set before init and before any request, so the SDK's calls reach the local API.
        CommonConstants.BASE_URL = api.url();
        say("stand-in 萌客 API on " + api.url() + ", its log: " + api.log());

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // The three listener callbacks only print, so the output shows when the SDK hands control
        // back to the game. The resource lookup resolves names in the game's own package, and the
        // last lambda returns a fixed string.
        WelleVanSdkUtil.init(game, "1001", "channel1", "示例游戏", new LoginExitPrivacyListener() {
            @Override
            public void customerService() {
                say("game: open customer service");
            }

            @Override
            public void otherLogin() {
                say("game: its own login");
            }

            @Override
            public void exit() {
                say("game: logged out");
            }
        }, new LoadResourceInterface() {
            @Override
            public Resources getLoadResource() {
                return game.getResources();
            }

            @Override
            public int getIdByName(String type, String name) {
                // getIdentifier returns 0 when no resource of that type and name exists in the
                // game's package.
                return game.getResources().getIdentifier(name, type, game.getPackageName());
            }
        }, () -> "example-oaid");
        say("init done");

        WelleVanSdkUtil.showAuthLoginDialog();
        // Returns only once the dialog is added under its class name as tag; otherwise it fails
        // with "timed out" after ten seconds.
        DialogFragment login = waitFor(game, AuthLoginDialog.class);
        say("login dialog shown");
        tap(login, R.id.phoneLogin);
        DialogFragment phone = waitFor(game, PhoneLoginDialog.class);
        say("phone login dialog shown; the player agrees and asks for a code for " + PHONE);
        // box is tapped before the code request, as the printed line says the player agrees first.
        tap(phone, R.id.box);
        ((TextView) phone.getView().findViewById(R.id.phoneInput)).setText(PHONE);
        tap(phone, R.id.getCode);
        // The code exists only after the getCode request has reached the API, so the test polls
        // until the API holds one for this number.
        await(() -> api.lastCode(PHONE) != null);
        String code = api.lastCode(PHONE);
        say("SMS code read from the stand-in's log: " + code);
        ((TextView) phone.getView().findViewById(R.id.codeInput)).setText(code);
        tap(phone, R.id.tvLogin);

        DialogFragment accounts = waitFor(game, SelectSmallDialog.class);
        ListView list = accounts.getView().findViewById(R.id.listview);
        // Prints every row the account dialog's adapter holds, reading each item as
        // SmallAccountList.DataDTO.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SmallAccountList.DataDTO item = (SmallAccountList.DataDTO) list.getAdapter().getItem(i);
            say("account row " + i + ": " + item.nickname + " " + item.account + " (auth_type " + item.authType + ")");
        }
        say("the player picks row 0");
        // A null view with position 0 fires the list's item-click listener for the first row, as a
        // tap would.
        list.performItemClick(null, 0, 0);
        // The token is set when the answer to the account pick arrives, so the test waits until
        // getAuthToken() is non-empty.
        await(() -> !TextUtils.isEmpty(WelleVanSdkUtil.getAuthToken()));
        say("getAuthToken() = " + WelleVanSdkUtil.getAuthToken());

        WelleVanSdkUtil.exit();
        // Idled after exit() so work it posts has run before the token is read again.
        shadowOf(Looper.getMainLooper()).idle();
        say("exit(): getAuthToken() = " + WelleVanSdkUtil.getAuthToken());
        say("the stand-in's log:\n" + api.readLog());
        // The activity is torn down before the API stops, so late callbacks do not hit a closed
        // server while the screen is alive.
        controller.pause().stop().destroy();
        api.stop();
    }

    private static void say(String line) {
        System.out.println("[WelleVanExample] " + line);
    }

    /**
     * Idles after the click so handlers posting to the main looper run before the next step reads
     * the screen.
     */
    private static void tap(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialogFragment waitFor(Activity game, Class<? extends DialogFragment> type) {
        // The lookup is repeated after the wait because await only reports that the condition
        // held, not the fragment found.
        await(() -> game.getFragmentManager().findFragmentByTag(type.getName()) != null);
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(type.getName());
    }

    /**
     * Runs the main looper, where the SDK's network answers arrive, until the condition holds.
     */
    private static void await(BooleanSupplier condition) {
        // Ten-second deadline measured on the wall clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Idling comes before the check, so a condition already met returns without any sleep.
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is tested after the condition, so a condition met on the idle that
            // crosses the deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The sleep gives network threads time to post their answers. An interrupt is
                // rethrown unchecked because await declares no exceptions.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
