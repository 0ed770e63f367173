/*
 * Drives the plug-in end to end in one Robolectric test. It points the SDK at a local backend and
 * listens for the plug-in's broadcasts. It then fetches the plug-in's binder interface, passes the
 * game's parameters and inits the SDK on a bare activity. After that it accepts the consent
 * dialog, starts login, fills the account form and clicks login. After each step the main looper
 * is idled, so posted work and network answers are delivered before the next step reads the
 * screen.
 */
package com.weldatra.sdk.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.qihoo360.replugin.RePlugin;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.plugin.IKWSDK;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.StandInBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * A host game's part, run under Robolectric (the Android host here): it starts the stand-in backend,
 * loads the plug-in, inits it, opens its login screen through the binder, logs in as the stand-in's
 * user test001, and prints each broadcast the plug-in sends and each screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    @Test
    public void run() throws Exception {
        StandInBackend backend = StandInBackend.start(0);
        // Set before any request, because NetCon builds its Retrofit client once from BASEURL and
        // KyzhHttpUrl fixes the agreement page addresses when the class is first loaded.
        KyzhSpDatas.BASEURL = backend.baseUrl();
        System.out.println("backend: " + backend.baseUrl());

        Context app = RuntimeEnvironment.getApplication();
        // Matches only the action made of the host package name plus ".kwsdk". A broadcast without
        // a code extra prints -1, the default passed to getIntExtra.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("broadcast " + intent.getAction() + " code=" + intent.getIntExtra("code", -1)
                        + " data=" + intent.getStringExtra("data"));
            }
        }, new IntentFilter(RePlugin.getHostContext().getPackageName() + ".kwsdk"));

        // A plain activity stands for the game; setup() takes it through create, start and resume,
        // so init gets a live host.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Wraps the binder that the "login" plug-in publishes as "login_binder". Every later sdk
        // call goes through this interface.
        IKWSDK sdk = IKWSDK.Stub.asInterface(RePlugin.fetchBinder("login", "login_binder"));
        System.out.println("plug-in version: " + sdk.getMCSdkVersion());
        sdk.setParams("7", "example-channel", "3", "example-game", "1001", "example-sign-key", "");
        KWPluginSDK.getInstance().init(game);
        // Runs the posted work so the consent dialog is added before the lookup by tag; without
        // this, findFragmentByTag returns null and the next line throws.
        ShadowLooper.idleMainLooper();
        android.app.Fragment consent = game.getFragmentManager().findFragmentByTag("AgreementConfirmDialog");
        System.out.println("showing: " + consent.getClass().getSimpleName() + "; the player agrees");
        // Clicking tv3 accepts the agreement, as the printed line says; the following idle lets
        // the resulting permission request start.
        consent.getView().findViewById(R.id.tv3).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric records started activities instead of showing them, so the permission
        // request is read back as an intent whose extra lists the permissions asked for.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("showing: the system's permission request for "
                + java.util.Arrays.toString(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));

        sdk.startLogin();
        ShadowLooper.idleMainLooper();
        // Robolectric does not launch the login screen itself, so its class name is taken from the
        // recorded intent and the activity is built by reflection with that same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        System.out.println("showing: " + login.getClass().getSimpleName() + "; the player logs in as test001");
        ((EditText) login.findViewById(R.id.etAccount)).setText("test001");
        ((EditText) login.findViewById(R.id.etAccountPassword)).setText("123456");
        login.findViewById(R.id.btAccountLogin).performClick();
        // Polls at most 500 times with 10 ms sleeps, about five seconds, because the login answer
        // comes from a network thread and is posted to the main looper. The loop ends early once
        // the login screen is finishing.
        for (int i = 0; i < 500 && !login.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle delivers anything posted while the screen finished, before isLogin() is
        // read.
        ShadowLooper.idleMainLooper();
        System.out.println("logged in: " + sdk.isLogin() + "; login screen closed: " + login.isFinishing());
        backend.stop();
    }
}
