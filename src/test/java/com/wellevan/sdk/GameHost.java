/*
 * Base class for the Robolectric tests, playing the part of a game that embeds the SDK. Before
 * each test it points the SDK's base URL at the shared MengkeApi server and builds a GameActivity.
 * It then registers an accelerometer, clears the SDK preferences and calls WelleVanSdkUtil.init
 * with a listener that records callbacks. After each test it destroys the activity. The helpers
 * add the other app to the package manager, run the main looper (once, or until a condition
 * holds), and find, fill and click views in DialogFragments looked up by their class-name tag.
 */
package com.wellevan.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevan.sdk.common.CommonConstants;
import com.wellevan.sdk.listener.LoadResourceInterface;
import com.wellevan.sdk.listener.LoginExitPrivacyListener;
import com.wellevan.sdk.net.bean.SmallAccountList;
import com.wellevan.sdk.ui.PhoneLoginDialog;
import com.wellevan.sdk.ui.SelectSmallDialog;
import com.wellevan.sdk.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.mengke.MengkeApi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game that hosts the SDK: its activity, initialised with WelleVanSdkUtil.init as a game does,
 * against the stand-in 萌客 API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public abstract class GameHost {

    /**
     * Static, so one server and its in-memory state last across every test in the run. That is why
     * each login test uses its own phone number.
     */
    static final MengkeApi API = MengkeApi.start();

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // An empty FrameLayout as content, so the views the SDK adds are the only children
            // that floatIcon and dragZone scan.
            setContentView(new FrameLayout(this));
        }
    }

    ActivityController<GameActivity> controller;
    GameActivity activity;
    /**
     * What the SDK handed back to the game through its listener.
     */
    final List<String> calls = new ArrayList<>();

    @Before
    public void startGame() {
        // Set before init, so any request the SDK makes during init already goes to the test
        // server.
        CommonConstants.BASE_URL = API.url();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // Without this sensor, getDefaultSensor(TYPE_ACCELEROMETER) in FloatViewTest would return
        // null, and there would be nothing to shake.
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The SDK's preferences object outlives a test's application: start each game afresh.
        WelleVanSdkUtil.activity = activity;
        SPUtils.getInstance().clear();
        init("1001", "测试游戏");
    }

    @After
    public void stopGame() {
        // Destroying the activity is what WelleVanSdkUtilTest relies on when it checks that the
        // SDK drops its activity reference.
        controller.pause().stop().destroy();
    }

    void init(String appId, String gameName) {
        // Each listener callback appends its name to calls in the order it happened. The last
        // lambda supplies a fixed OAID.
        WelleVanSdkUtil.init(activity, appId, "c1", gameName, new LoginExitPrivacyListener() {
            @Override
            public void customerService() {
                calls.add("customerService");
            }

            @Override
            public void otherLogin() {
                calls.add("otherLogin");
            }

            @Override
            public void exit() {
                calls.add("exit");
            }
        }, new LoadResourceInterface() {
            @Override
            public Resources getLoadResource() {
                return activity.getResources();
            }

            @Override
            public int getIdByName(String type, String name) {
                // The interface passes (type, name), but Resources.getIdentifier takes the name
                // first. The result is 0 when no resource matches.
                return activity.getResources().getIdentifier(name, type, activity.getPackageName());
            }
        }, () -> "oaid-test");
        // Runs whatever init posted to the main looper before the test body starts.
        idle();
    }

    /**
     * Makes the 萌客 app installed, with its launcher and, if asked, its deep-link activity.
     */
    void installMengke(boolean withDeepLinks) {
        PackageInfo info = new PackageInfo();
        info.packageName = CommonConstants.MK_PACKAGENAME;
        // installPackage only makes the package known. The launcher filter lets a launch intent
        // for it resolve.
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(CommonConstants.MK_PACKAGENAME, "com.mengkez.taojin.MainActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The deep-link filter needs the DEFAULT category for an implicit VIEW intent with the
        // mengke scheme to resolve to this activity.
        if (withDeepLinks) {
            ComponentName links = new ComponentName(CommonConstants.MK_PACKAGENAME, "com.mengkez.taojin.LinkActivity");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(links);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("mengke");
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(links, filter);
        }
    }

    static void idle() {
        // Runs every task that is due now on the main looper, without moving the looper clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds; network answers arrive there.
     */
    static void await(BooleanSupplier condition) {
        // A five-second real-time limit. The condition is checked after each idle, and the 10 ms
        // sleep gives network threads time to post their answers.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    <T extends DialogFragment> T dialog(Class<T> type) {
        // Relies on each dialog being added under its full class name as tag. When none is shown,
        // the lookup and the cast both give null.
        return type.cast(activity.getFragmentManager().findFragmentByTag(type.getName()));
    }

    static <T extends View> T view(DialogFragment dialog, int id) {
        // The return type is inferred from the caller. A wrong type surfaces as a
        // ClassCastException there.
        return dialog.getView().findViewById(id);
    }

    static void click(DialogFragment dialog, int id) {
        // The idle lets the click handler's posted work run before the next step.
        view(dialog, id).performClick();
        idle();
    }

    static void type(DialogFragment dialog, int id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    /**
     * Phone login in the open login dialog up to the account list; returns the list dialog.
     */
    SelectSmallDialog phoneLoginToAccounts(String phoneNumber) {
        // The agreement box is ticked before asking for a code, because PhoneLoginDialogTest shows
        // the code request is refused without it.
        click(dialog(com.wellevan.sdk.ui.AuthLoginDialog.class), R.id.phoneLogin);
        PhoneLoginDialog phone = dialog(PhoneLoginDialog.class);
        click(phone, R.id.box);
        type(phone, R.id.phoneInput, phoneNumber);
        click(phone, R.id.getCode);
        // The code is read from the server once the request has reached it, then typed in.
        await(() -> API.lastCode(phoneNumber) != null);
        type(phone, R.id.codeInput, API.lastCode(phoneNumber));
        click(phone, R.id.tvLogin);
        await(() -> dialog(SelectSmallDialog.class) != null);
        return dialog(SelectSmallDialog.class);
    }

    static ListView accountList(SelectSmallDialog dialog) {
        return view(dialog, R.id.listview);
    }

    static SmallAccountList.DataDTO pick(SelectSmallDialog dialog, int position) {
        ListView list = accountList(dialog);
        // The item is read before the click, because the click may reload the list and shift its
        // rows.
        SmallAccountList.DataDTO item = (SmallAccountList.DataDTO) list.getAdapter().getItem(position);
        // Clicks with no row view and uses the position as the id.
        list.performItemClick(null, position, position);
        idle();
        return item;
    }
}
