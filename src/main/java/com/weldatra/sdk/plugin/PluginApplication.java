/*
 * Application object for the plugin. On creation it keeps a static application context and itself
 * as the instance, creates a main-thread Handler, sets the debug flag, and registers the
 * KWPluginSDK instance with RePlugin as the "login_binder" plugin binder. getContext and
 * getInstance return null until onCreate has run, and post and postDelay silently drop work until
 * the Handler exists.
 */
package com.weldatra.sdk.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.weldatra.sdk.constant.ContantsSpHelper;
import com.weldatra.sdk.utils.DeviceUtil;
import com.qihoo360.replugin.RePlugin;

public class PluginApplication extends Application {

    public static boolean isDebug = false;
    public static PluginApplication instance;
    private static Context mContext;//静态的上下文对象
    public Handler mainThreadHandler; //主线程handler

    public static PluginApplication getInstance() {
        if(instance == null) {
            return null;
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached and before onCreate, so
        // classes in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext =getApplicationContext();
        instance = this;
        mainThreadHandler = new Handler(Looper.getMainLooper());

        // initDeBug reads getContext(), so mContext must be assigned before this call.
        initDeBug();
        //注册插件Binder
        try {
            // A failed registration is printed and swallowed, so the application still starts.
            RePlugin.registerPluginBinder("login_binder", KWPluginSDK.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Context getContext() {
        return mContext;
    }

    public void post(Runnable runnable) {
        if(mainThreadHandler == null) {
            return;
        }
        mainThreadHandler.post(runnable);
    }

    public void postDelay(Runnable runnable, int delayMillis) {
        if(mainThreadHandler == null) {
            return;
        }
        mainThreadHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 初始化debug开关
     */
    public static void initDeBug() {
        boolean sp_debug = ContantsSpHelper.getDebug();
        // A stored true debug setting wins; otherwise the device check decides. For example,
        // stored false with device true gives isDebug true.
        if (sp_debug) {
            isDebug = sp_debug;
            Log.e("initDeBug","sp debug:" + isDebug);
        } else {
            isDebug = DeviceUtil.syncIsDebug(getContext());
            Log.e("initDeBug","device debug:" + isDebug);
        }
    }

}
