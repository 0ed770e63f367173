/*
 * Lets a host game start an SDK from one activity. It checks and saves the ids through UserUtil,
 * then adds a floating button and a bottom "drop here to hide" strip to the activity's content
 * view. Dropping the button on the strip hides it and saves that choice; an accelerometer shake
 * listener then brings it back. showFloatView asks the server for an ad id and shows the button
 * only when one is returned and the user has not hidden it. A lifecycle callback clears the
 * activity-bound static state when that activity is destroyed.
 */
package com.wellevan.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevan.sdk.base.BaseDialogFragment;
import com.wellevan.sdk.common.CommonConstants;
import com.wellevan.sdk.common.UserUtil;
import com.wellevan.sdk.listener.LoadResourceInterface;
import com.wellevan.sdk.listener.LoginExitPrivacyListener;
import com.wellevan.sdk.listener.OAIDInterface;
import com.wellevan.sdk.listener.ShakeSensorEventListener;
import com.wellevan.sdk.net.CallBack;
import com.wellevan.sdk.net.RequestManager;
import com.wellevan.sdk.net.bean.AdIdApiGsonBean;
import com.wellevan.sdk.ui.AuthLoginDialog;
import com.wellevan.sdk.ui.HideFloatViewDialog;
import com.wellevan.sdk.util.AppUtils;
import com.wellevan.sdk.util.DisplayUtil;
import com.wellevan.sdk.util.GsonHelper;
import com.wellevan.sdk.util.LoadResourceUtil;
import com.wellevan.sdk.util.LogUtil;
import com.wellevan.sdk.util.ScreenUtils;
import com.wellevan.sdk.util.StringUtil;
import com.wellevan.sdk.weight.CustomFloatView;
import com.wellevan.sdk.weight.FloatImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds SDK state in static fields tied to the activity passed to init. Most members read that
 * state, so init must run first. Destroying that activity clears it and the views, listeners
 * and callbacks.
 */
public final class WelleVanSdkUtil {


    /**
     * 没有登录授权时，跳转第三方登录
     */
    public static final LoginExitPrivacyListener getJump2ThridLogin() {
        // Returns null before init and again after the init activity is destroyed, because the
        // destroy callback clears the field.
        return sjump2ThridLoginExitPrivacyListener;
    }

    /**
     * Set by init and cleared in onActivityDestroyed. showAuthLoginDialog checks it for null, but
     * isHorizontalScreen needs it to be non-null.
     */
    public static Activity activity;

    /**
     * registerShake and the shake callback use it to get the sensor service and the screen height,
     * so init sets it before registerShake runs.
     */
    public static Application application;

    public static LoadResourceInterface sLoadResourceInterface;


    private static LoginExitPrivacyListener sjump2ThridLoginExitPrivacyListener;

    public static OAIDInterface sOAIDInterface;

    /**
     * An empty or null appId or gameName throws before any static field is written. ChannelId is
     * saved unchecked. The static fields are filled before initFloating and registerShake, which
     * read them.
     */
    public static final void init(Activity activity, String appId, String ChannelId, String gameName, LoginExitPrivacyListener jump2ThridLogin, LoadResourceInterface loadResourceInterface, OAIDInterface oaidInterface) {
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appid is null");
        }
        if (TextUtils.isEmpty(gameName)) {
            throw new RuntimeException("gameName is null");
        }
        application = activity.getApplication();
        WelleVanSdkUtil.activity = activity;
        WelleVanSdkUtil.sLoadResourceInterface = loadResourceInterface;
        WelleVanSdkUtil.sjump2ThridLoginExitPrivacyListener = jump2ThridLogin;
        WelleVanSdkUtil.sOAIDInterface = oaidInterface;
        UserUtil.saveAppId(appId);
        UserUtil.saveChannel(ChannelId);
        UserUtil.saveGameName(gameName);
        // Any callback left by an earlier init is unregistered here, so only the latest activity's
        // destruction triggers cleanup.
        initOnDestroyListener(activity);
        initFloating(activity);
        registerShake();
    }

    /**
     * Does nothing when init has not run or the activity is gone. Otherwise it makes sure the SDK
     * container exists and removes any AuthLoginDialog still attached under its class-name tag.
     * Only then does it create a new dialog, so two instances are never left stacked.
     */
    public static void showAuthLoginDialog() {
        if (activity == null) {
            return;
        }
        View view = addRootView(activity);

        FragmentManager manager = activity.getFragmentManager();
        Fragment oldFragment = manager.findFragmentByTag(AuthLoginDialog.class.getName());
        if (oldFragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(oldFragment).commitAllowingStateLoss();
        }
        // When the container's id is 0, the method returns before any dialog is created. The stale
        // one has already been removed at this point.
        if (view.getId() == 0) {
            return;
        }
        AuthLoginDialog.newInstance();
    }

    /**
     * Looks for a view tagged CommonConstants.TAG_ROOT in android.R.id.content and reuses it if it
     * is a FrameLayout. A tagged view of any other type is removed and replaced by a full-size
     * FrameLayout, so repeated calls share one container.
     */
    private static View addRootView(Activity activity) {
        FrameLayout contentView = activity.findViewById(android.R.id.content);
        View rootView = contentView.findViewWithTag(CommonConstants.TAG_ROOT);
        if (!(rootView instanceof FrameLayout)) {
            if (rootView != null) {
                contentView.removeView(rootView);
            }
            rootView = new FrameLayout(activity);
            rootView.setId(LoadResourceUtil.getIdByName(R.id.com_wellevan_sdk_fragment_content));
            rootView.setTag(CommonConstants.TAG_ROOT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later the content view's elevation is raised to Integer.MAX_VALUE.
                contentView.setElevation(Integer.MAX_VALUE);
            }
            contentView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return rootView;
    }

    /**
     * Each view is built once per init activity and set to null when that activity is destroyed. A
     * non-null value means the view is already attached.
     */
    private static FrameLayout dragHideFrameLayout;
    private static CustomFloatView floatView;

    /**
     * Builds the button only when none exists and leaves it invisible, so it appears only when
     * showFloatView reveals it. initBottomDragView runs in both cases and also builds its strip
     * only once.
     */
    private static void initFloating(Activity activity) {
        if (floatView == null) {
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            floatView = new CustomFloatView(activity);
            floatView.setImageDrawable(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_ic_float));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                floatView.setElevation(1);
            }
            // The button is 50dp square: at density 3.0 that is 150x150 px. Its top margin is a
            // quarter of the screen height, so a 2400 px screen gives a 600 px margin.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (50 * activity.getResources().getDisplayMetrics().density), (int) (50 * activity.getResources().getDisplayMetrics().density));
            layoutParams.topMargin = ScreenUtils.getScreenHeight(activity) / 4;
            floatView.setLayoutParams(layoutParams);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a deep link that carries the saved ad id as gameId and the app token.
                    // If no activity in CommonConstants.MK_PACKAGENAME resolves the link, it shows
                    // a toast and starts that package's launch intent instead. Any exception is
                    // caught and printed, so the click never throws into the host.
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("mengke://game_detail?gameId=" + UserUtil.getAdIdDetail() + "&appToken=" + UserUtil.getAppToken()));
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setPackage(CommonConstants.MK_PACKAGENAME);
                        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (apps == null || apps.size() == 0) {
                            Toast.makeText(activity, "当前萌客游戏APP版本过低，请先更新", Toast.LENGTH_SHORT).show();
                            intent = activity.getPackageManager().getLaunchIntentForPackage(CommonConstants.MK_PACKAGENAME);
                            intent.setPackage(null);
                            activity.startActivity(intent);
                        } else {
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Shows the hide strip as soon as a drag begins.
            floatView.customerDragListener = () -> {
                if (dragHideFrameLayout != null) {
                    dragHideFrameLayout.setVisibility(View.VISIBLE);
                }
            };
            floatView.dragListener = new FloatImageView.DragListener() {
                @Override
                public void onDrag() {

                }

                @Override
                public void onDragFinished() {
                    if (dragHideFrameLayout != null) {
                        dragHideFrameLayout.setVisibility(View.INVISIBLE);
                        boolean isHideFloat = ((ViewGroup.MarginLayoutParams) floatView.getLayoutParams()).topMargin >= (int) dragHideFrameLayout.getY();
                        if (isHideFloat) {
                            // The dialog gets dragHideFloatView as its confirm action. When
                            // newInstance returns false, the button is hidden right away instead.
                            if (!HideFloatViewDialog.newInstance(() -> dragHideFloatView())) {
                                dragHideFloatView();
                            }

                        }

                    }
                }
            };
            floatView.setVisibility(View.INVISIBLE);
            contentView.addView(floatView);
        }
        initBottomDragView(activity);
    }

    /**
     * 初始化拖动后隐藏浮标
     */
    private static void initBottomDragView(Activity activity) {
        // The strip is 140dp tall in portrait and 96dp in landscape, fixed when it is created. It
        // has a semi-transparent black background and a centred label with an icon above it.
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        if (dragHideFrameLayout == null) {
            dragHideFrameLayout = new FrameLayout(activity);
            int height = DisplayUtil.dip2px(activity, ScreenUtils.isPortrait(activity) ? 140 : 96);
            dragHideFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
            dragHideFrameLayout.setBackgroundColor(Color.parseColor("#99000000"));
            TextView dragEndTv = new TextView(activity);
            Drawable drawable = LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_ic_drag_hide);
            if (drawable != null) {
                dragEndTv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            }
            dragEndTv.setText("拖到这里隐藏");
            dragEndTv.setTextColor(Color.WHITE);
            dragEndTv.setTextSize(16);
            dragEndTv.setCompoundDrawablePadding(DisplayUtil.dip2px(activity, 8));
            dragEndTv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            dragHideFrameLayout.addView(dragEndTv);
            // Starts invisible and is shown only while the button is being dragged.
            dragHideFrameLayout.setVisibility(View.INVISIBLE);
            contentView.addView(dragHideFrameLayout);
        }
    }

    /**
     * At most one listener is kept. registerShake unregisters the old one before replacing it, and
     * the destroy callback unregisters and clears it.
     */
    private static ShakeSensorEventListener shakeListener;


    /**
     * 设置摇一摇
     */
    private static void registerShake() {
        // Registers only when the saved hidden flag is true. A shake moves the button back to a
        // quarter of the screen height, clears the flag and calls showFloatView. The button
        // becomes visible only if the server then returns a non-empty ad id.
        if (UserUtil.isDragHideFloatView()) {
            SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
            if (shakeListener != null) {
                sensorManager.unregisterListener(shakeListener);
            }
            shakeListener = new ShakeSensorEventListener() {
                @Override
                public void shake() {
                    super.shake();
                    if (floatView != null) {
                        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) floatView.getLayoutParams();
                        margin.topMargin = ScreenUtils.getScreenHeight(application) / 4;
                        floatView.setLayoutParams(margin);
                    }
                    UserUtil.saveIsDragHideFloatView(false);
                    showFloatView();
                }
            };
            // SENSOR_DELAY_FASTEST asks for accelerometer events at the highest rate the device
            // offers.
            sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    /**
     * 初始化zdyParm1
     */
    public static void initZdyParm1(String zdyParm1) {
        // Only stores the value through UserUtil; nothing in this class reads it back.
        UserUtil.saveZdyParm1(zdyParm1);
    }

    /**
     * 初始化float
     */
    public static void initFloatParm(String floatParm) {
        // showFloatView sends the stored value as third_game_id, so set it before that call.
        UserUtil.saveFloatParm(floatParm);
    }

    /**
     * 显示浮标
     */
    public static void showFloatView() {
        // Nothing happens unless AppUtils.isInstallMk returns true. The request sends the app
        // token as a header and app_id and third_game_id as parameters.
        if (!AppUtils.isInstallMk()) {
            return;
        }
        Map<String, String> header = new HashMap<>();
        header.put("token", UserUtil.getAppToken());
        Map<String, String> param = new HashMap<>();
        param.put("app_id", UserUtil.getAppId());
        param.put("third_game_id", UserUtil.getFloatParm());
        RequestManager.getInstance().doRequest("/v3/api/get_ad_id", header, param, new CallBack() {
            @Override
            public void onSuccess(String json) {
                // A null data object leaves the saved ad id unchanged. Otherwise the id is saved
                // even when empty, replacing any earlier one. The button is shown only for a
                // non-empty id while the user has not hidden it.
                AdIdApiGsonBean bean = GsonHelper.convertEntity(json, AdIdApiGsonBean.class);
                if (bean.data == null) {
                    return;
                }
                UserUtil.saveAdIdDetail(bean.data.ad_id);
                if (!StringUtil.isEmpty(bean.data.ad_id)) {
                    if (!UserUtil.isDragHideFloatView()) {
                        if (floatView != null) {
                            floatView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed request changes neither the saved ad id nor the button's visibility.
                super.onFailure(error);
            }
        });
    }

    /**
     * 隐藏浮标
     */
    private static void dragHideFloatView() {
        // The hidden flag is saved first, so later showFloatView calls keep the button hidden
        // until a shake clears the flag. If no shake listener exists yet, registerShake now sees
        // the flag as true and registers one.
        UserUtil.saveIsDragHideFloatView(true);
        if (floatView != null) {
            floatView.setVisibility(View.INVISIBLE);
        }
        if (shakeListener != null) {
            shakeListener.setShakeFinish();
        } else {
            registerShake();
        }
    }

    /**
     * 获取萌客游戏token
     */
    public static String getAuthToken() {
        // Reads the saved token through UserUtil.
        return UserUtil.getAuthToken();
    }

    /**
     * 退出登录
     */
    public static void exit() {
        // Dismisses every tracked dialog and calls UserUtil.quit only once init has set
        // application. It then hides the button but does not remove it, so a later showFloatView
        // can show it again.
        LogUtil.e("退出登录");
        closeAllDialog();
        if (application != null) {
            UserUtil.quit();
        }
        if (floatView != null) {
            floatView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 关闭所有弹框
     */
    public static void closeAllDialog() {
        // Walks BaseDialogFragment.getFragmentList, skipping null entries.
        for (BaseDialogFragment dialog : BaseDialogFragment.getFragmentList()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Holds the single registered lifecycle callback, which is replaced on every init.
     */
    private static Application.ActivityLifecycleCallbacks callback;

    private static void initOnDestroyListener(final Activity activity) {
        if (callback != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(callback);
        }
        callback = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity act) {
                // The callback fires for every activity in the app. Here activity is the captured
                // init parameter, not the static field, so only that activity's destruction clears
                // state.
                if (activity != act) {
                    return;
                }
                // Clears the activity, views and listeners and unregisters the sensor listener. The
                // application field keeps its value.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                WelleVanSdkUtil.activity = null;
                sLoadResourceInterface = null;
                dragHideFrameLayout = null;
                sjump2ThridLoginExitPrivacyListener = null;
                floatView = null;
                if (shakeListener != null) {
                    // Uses application because it stays set after activity is cleared.
                    SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
                    sensorManager.unregisterListener(shakeListener);
                    shakeListener = null;
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(callback);
    }

    /**
     * 获取横竖屏
     */
    public static boolean isHorizontalScreen() {
        //获取Manifest中设置的screenOrientation
        int screenOrientation = activity.getRequestedOrientation();
        // A locked requested orientation decides first; only the exact LANDSCAPE and PORTRAIT
        // constants count, and other values fall through. Next comes the current configuration
        // orientation. The display rotation is checked last.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return true;
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return false;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        } else {
            // Reached only when the configuration orientation is neither landscape nor portrait. A
            // rotation of 90 or 270 degrees counts as landscape.
            int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                return true;
            } else {
                return false;
            }
        }
    }
}
