package com.weldatra.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.weldatra.sdk.base.mvp.BaseDialogFragment;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.helper.UserHelper;
import com.weldatra.sdk.http.request.LoginRequest;
import com.weldatra.sdk.plugin.IKWSDK;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.widget.floatview.FloatUtils;
import com.weldatra.sdk.widget.floatview.FloatView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host game's part in tests: a game activity that loads the plug-in, sets its parameters, inits
 * it, and hears its broadcasts. Each test starts the plug-in's statics over, as a new process would.
 */
public class TestGame {

    public static final String APP_ID = "1001";

    public final Activity activity;
    public final IKWSDK sdk;
    public final List<Intent> broadcasts = new ArrayList<>();

    /**
     * The game starts. A player who consented earlier also granted the permissions, so neither the
     * consent dialog nor the permission request shows.
     */
    public static TestGame start(boolean consented) throws Exception {
        TestBackend.BACKEND.baseUrl();
        freshProcess();
        if (consented) {
            UserHelper.savePrivacyPolicyRead();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return new TestGame();
    }

    private TestGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(RePlugin.getHostContext().getPackageName() + ".kwsdk"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = IKWSDK.Stub.asInterface(RePlugin.fetchBinder("login", "login_binder"));
        sdk.setParams("7", "test-channel", "3", "test-game", APP_ID, "test-sign-key", "");
        KWPluginSDK.getInstance().init(activity);
        ShadowLooper.idleMainLooper();
    }

    /** The codes of the broadcasts received so far, in order. */
    public List<Integer> codes() {
        ShadowLooper.idleMainLooper();
        List<Integer> codes = new ArrayList<>();
        for (Intent intent : broadcasts) {
            codes.add(intent.getIntExtra("code", -1));
        }
        return codes;
    }

    /** Logs in through the plug-in's own login request, as the login screen does. */
    public void login(String userName, String password) {
        LoginRequest.accountLogin(activity, userName, password, isLogin -> { });
        TestBackend.await(() -> !TextUtils.isEmpty(KyzhSpDatas.TOKEN));
    }

    /** Registers a new account, as the login screen's "快速注册" does, and stays logged in as it. */
    public String register() {
        String name = "u" + System.nanoTime() % 1000000000L;
        LoginRequest.accountRegister(activity, name, "123456", "123456");
        TestBackend.await(() -> !TextUtils.isEmpty(KyzhSpDatas.TOKEN));
        return name;
    }

    /** Builds and shows the activity the SDK started last, which must be of this class. */
    public static <T extends Activity> T open(Class<T> cls) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void freshProcess() throws Exception {
        setStatic(KWPluginSDK.class, "instance", null);
        setStatic(FloatView.class, "windowView", null);
        FloatUtils.mFloatManager = null;
        BaseDialogFragment.getFragmentList().clear();
        RuntimeEnvironment.getApplication().onCreate();
        KyzhSpDatas.TOKEN = "";
        KyzhSpDatas.PRE_TOKEN = "";
        KyzhSpDatas.UID = "";
        KyzhSpDatas.IDCARD_VERIFY = false;
        KyzhSpDatas.showVerify = false;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
