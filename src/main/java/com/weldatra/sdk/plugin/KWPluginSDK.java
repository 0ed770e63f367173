/*
 * Implements the plugin side of the SDK binder interface, bridging host game calls to KyzhLib
 * login, payment, role upload and floating-window features. A lazily created singleton keeps the
 * Activity given to init, the screen orientation and a map of channel parameters. Results go back
 * to the host as ordered broadcasts limited to the host package, with action "<host
 * package>.kwsdk", a result code and optional JSON data. init must run first with an Activity,
 * because the consent dialog, orientation check and floating view read the stored Activity.
 */
package com.weldatra.sdk.plugin;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import com.google.gson.Gson;
import com.weldatra.open.bean.ChannelAndGameInfo;
import com.weldatra.open.bean.GPUserResult;
import com.weldatra.open.bean.OrderInfo;
import com.weldatra.sdk.base.mvp.ActivityStackManager;
import com.weldatra.sdk.base.mvp.BaseDialogFragment;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.helper.DeviceHelper;
import com.weldatra.sdk.helper.UserHelper;
import com.weldatra.sdk.ui.login.dialog.AgreementConfirmDialog;
import com.weldatra.sdk.utils.DataUtil;
import com.weldatra.sdk.utils.DisplayUtils;
import com.weldatra.sdk.utils.LogUtil;
import com.weldatra.sdk.utils.StringUtil;
import com.weldatra.sdk.utils.hook.HookManager;
import com.weldatra.sdk.widget.floatview.FloatUtils;
import com.weldatra.sdk.widget.listener.AccountListener;
import com.weldatra.sdk.widget.listener.GuestLoginListener;
import com.weldatra.sdk.widget.listener.PayListener;
import com.qihoo360.replugin.RePlugin;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化
 */
public class  KWPluginSDK extends IKWSDK.Stub {

    private static final String TAG="KWPluginSDK";
    /**
     * Created on the first call to getSDKCallback and reused afterwards.
     */
    private KWSDKCallBack mKWSDKCallBack;
    private static KWPluginSDK instance;
    private Activity mActivity;

    public boolean isHorizontalScreen;//是否横屏

    private KWPluginSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static KWPluginSDK getInstance() {
        if (instance == null) {
            instance = new KWPluginSDK();
        }
        return instance;
    }

    public Activity getInvokeActivity() {
        return mActivity;
    }

    /**
     * Tries, in order, the Activity passed to init, then the RePlugin host context, then the
     * plugin application.
     */
    public Context getContext(){
        //context兼容宿主 放心调用
        if (getInstance().getInvokeActivity()!=null){
            return getInstance().getInvokeActivity();
        }else if(RePlugin.getHostContext()!=null){
            return RePlugin.getHostContext();
        }
        return PluginApplication.getInstance();
    }
    @Override
    public String getMCSdkVersion() {
        // Reports the installed version number of the plugin named "login" as a string.
        return String.valueOf(RePlugin.getPluginVersion("login"));
    }


    /**
     * A null or non-Activity context is logged and reported as code 1 with a failure message, and
     * initialisation stops there.
     */
    public void init(Context context) {
        LogUtil.e("init");
        if (context==null) {
            LogUtil.e(TAG,KWSDKResultCode.CONTEXT_FAIL_MSG);
            getInstance().getSDKCallback().onInitFinish(1,"初始化失败:"+KWSDKResultCode.CONTEXT_FAIL_MSG);
            return;
        }else if (!(context instanceof Activity)) {
            LogUtil.e(TAG,KWSDKResultCode.CONFIG_FAIL_MSG);
            getInstance().getSDKCallback().onInitFinish(1,"初始化失败:"+KWSDKResultCode.CONFIG_FAIL_MSG);
            return;
        }
        // The Activity must be stored first, because the density and orientation steps below read
        // it through getInvokeActivity.
        this.mActivity = (Activity) context;
        HookManager.init();
        //适配传入的activity context 放在这里
        DisplayUtils.setCustomDensity(getInvokeActivity(), PluginApplication.getInstance());

        // Creates or fetches the channel and game info singleton so it exists before its values
        // are read below.
        ChannelAndGameInfo.getInstance();
        isHorizontalScreen = isHorizontalScreen();


        //默认延迟加载
        DelayPrivacySdk.privacyFalse(getContext());
        //主sdk延迟加载也要走kyzh_init
        KyzhLib.init((Activity) context, ChannelAndGameInfo.getInstance().getGameAppId(), ChannelAndGameInfo.getInstance().getGameAppId());
        // Analytics pre-init and KyzhLib init have already run above regardless of consent. Full
        // initialisation runs here if consent was given earlier; otherwise the consent dialog
        // completes it on confirmation. onInitFinish reports success either way, before the user
        // answers.
        if (UserHelper.getPrivacyPolicyRead()) {
            DelayPrivacySdk.privacyTrue(getContext());
        }else {
            showYinsiDialog();

        }
        getInstance().getSDKCallback().onInitFinish(KWSDKResultCode.INIT_SUCCESS,KWSDKResultCode.SUCCESS_MSG);
    }

    /**
     * Set when login is requested before consent, so confirming the dialog continues straight into
     * startLogin.
     */
    private boolean isClickLogin = false;
    /**
     * Tracks whether the consent dialog was shown. A second request while this is true only clears
     * the flag and returns, without showing a dialog.
     */
    private boolean isShowYinsi = false;
    private void showYinsiDialog() {
        if (isShowYinsi) {
            LogUtil.e("隐私已弹出过");
            isShowYinsi = false;
            return;
        }
        isShowYinsi = true;
        // On confirmation, full SDK initialisation runs and any login requested earlier is
        // resumed.
        AgreementConfirmDialog.newInstance(getInstance().getInvokeActivity().getFragmentManager(), new AgreementConfirmDialog.SureListener() {
            @Override
            public void sureListener() {
                DelayPrivacySdk.privacyTrue(getContext());
                if (isClickLogin) {
                    startLogin();
                }
            }
        });
    }

    /**
     * Checks the requested orientation first, then the current configuration, and only if neither
     * settles it, the display rotation, where ROTATION_90 or ROTATION_270 counts as landscape. For
     * example, SCREEN_ORIENTATION_SENSOR matches neither requested branch, so the configuration
     * decides.
     */
    public boolean isHorizontalScreen() {
        int requestedOrientation = getInvokeActivity().getRequestedOrientation();
        int configOrientation = getContext().getResources().getConfiguration().orientation;

        if (requestedOrientation== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return true;
        }else if (requestedOrientation== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return false;
        }else if (configOrientation== Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }else if (configOrientation== Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }else {
            int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) return true;
            else return false;
        }

    }


    /**
     * Builds the callback once. onInitFinish only logs. Each other method sends an ordered
     * broadcast to the host package with action "<host package>.kwsdk" and the result code under
     * "code".
     */
    public KWSDKCallBack getSDKCallback() {
        if (mKWSDKCallBack == null) {
            mKWSDKCallBack = new KWSDKCallBack() {

                @Override
                public void onInitFinish(int code, String msg) {
                    LogUtil.e("onInitFinish():");
                }

                @Override
                public void onLoginResult(final int code, GPUserResult result) {
                    // A null result becomes an empty GPUserResult, so the broadcast always carries
                    // a JSON object under "data".
                    if (result == null) {
                        result = new GPUserResult();
                    }
                    String sendBroadcastAction = RePlugin.getHostContext().getPackageName() + ".kwsdk";
                    Intent intentBro = new Intent(sendBroadcastAction);
                    intentBro.setPackage(RePlugin.getHostContext().getPackageName());
                    intentBro.putExtra(KWSDKResultCode.CODE, code);
                    intentBro.putExtra(KWSDKResultCode.DATA, new Gson().toJson(result));
                    LogUtil.e("onLoginResult():" + code + "result" + new Gson().toJson(result));

                    RePlugin.getPluginContext().sendOrderedBroadcast(intentBro, null); // 发送一个广播
                }

                @Override
                public void onSwitchAccount() {
                    LogUtil.e("onSwitchAccount");
                    String sendBroadcastAction = RePlugin.getHostContext().getPackageName() + ".kwsdk";
                    Intent intentBro = new Intent(sendBroadcastAction);
                    intentBro.setPackage(RePlugin.getHostContext().getPackageName());
                    // Switch-account sends only code 49, with no data extra.
                    intentBro.putExtra(KWSDKResultCode.CODE, KWSDKResultCode.SWITCH_ACCOUNT);
                    RePlugin.getPluginContext().sendOrderedBroadcast(intentBro, null); // 发送一个广播
                }

                @Override
                public void onPayResult(int code) {
                    String sendBroadcastAction = RePlugin.getHostContext().getPackageName() + ".kwsdk";
                    Intent intentBro = new Intent(sendBroadcastAction);
                    intentBro.setPackage(RePlugin.getHostContext().getPackageName());
                    // Payment broadcasts carry only the code, for example 17 for success or 18 for
                    // failure.
                    intentBro.putExtra(KWSDKResultCode.CODE, code);
                    RePlugin.getPluginContext().sendOrderedBroadcast(intentBro, null); // 发送一个广播
                }

                @Override
                public void onCertifyResult(int code, String idCard, String realName, int age, String userId) {

                    String sendBroadcastAction = RePlugin.getHostContext().getPackageName() + ".kwsdk";

                    Intent intentBro = new Intent(sendBroadcastAction);
                    intentBro.setPackage(RePlugin.getHostContext().getPackageName());
                    intentBro.putExtra(KWSDKResultCode.CODE, code);
                    // Packs the identity fields into JSON, with the user id under the key "data".
                    // If building the JSON throws, the broadcast is still sent, only without the
                    // data extra.
                    JSONObject object=new JSONObject();
                    try {
                        object.put("idCard",idCard);
                        object.put("realName",realName);
                        object.put("age",age);
                        object.put("data",userId);
                        intentBro.putExtra(KWSDKResultCode.DATA, object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    RePlugin.getPluginContext().sendOrderedBroadcast(intentBro, null); // 发送一个广播

                }
            };
        } else {
            LogUtil.e("getSDKCallback():null");
        }
        return mKWSDKCallBack;
    }


    @Override
    public void startLogin() {
        // Without consent, the login request is remembered and the consent dialog is shown
        // instead.
        if (getContext() == null) {
            LogUtil.e("KWPluginSDK","activity为空");
            return;
        }
        //判断隐私合规
        if (!UserHelper.getPrivacyPolicyRead()) {
            isClickLogin = true;
            showYinsiDialog();
            return;
        }

        // On success, the floating view opens and the host receives code 33 with the token,
        // account number and current time, while sign and account are sent empty. On error, the
        // host receives code 34 with an empty result.
        KyzhLib.startLogin(new AccountListener() {
            @Override
            public void success(String token, String accountNo) {
                LogUtil.e("success: ", token + "   " + accountNo);


                //开启悬浮窗
                KyzhLib.openFloatingView(mActivity);
                GPUserResult result = new GPUserResult();
                result.setAccountNo(accountNo);
                result.setToken(token);
                result.setTimeStamp(DataUtil.getSystemTimeText());
                result.setSign("");
                result.setAccount("");

                //登录回调
                KWPluginSDK.getInstance().getSDKCallback().onLoginResult(KWSDKResultCode.LOGIN_SUCCESS,result);
            }

            @Override
            public void error(String message) {
                LogUtil.e("success: ", message);
                //登录回调
                KWPluginSDK.getInstance().getSDKCallback().onLoginResult(KWSDKResultCode.LOGIN_FAIL,null);
            }
        });
    }

    @Override
    public boolean isLogin() {
        // Login state comes from the in-memory token, which logout clears.
        return !StringUtil.isEmpty(KyzhSpDatas.TOKEN);
    }

    @Override
    public void pay(String orderInfo) {
        // The order amount arrives in fen and is converted to a yuan string before being passed to
        // KyzhLib.startPay.
        OrderInfo info = new Gson().fromJson(orderInfo, OrderInfo.class);
        //金额由分转换为元
        String money = DisplayUtils.changeF2Y(info.getAmount());
        //KyzhLib pay参数 都在info里
        KyzhLib.startPay(info.getExtendInfo(), info.getGameServerId(), money, info.getRoleName(),info.getRoleName(),
                new PayListener() {
                    @Override
                    public void success(String orderNo) {
                        // Only success and failure are reported here; code 19 (cancel) is not sent
                        // by this method.
                        KWPluginSDK.getInstance().getSDKCallback().onPayResult(KWSDKResultCode.PAY_SUCCESS);
                        LogUtil.e("支付成功,订单号为" + orderNo);
                    }

                    @Override
                    public void error(String message) {
                        KWPluginSDK.getInstance().getSDKCallback().onPayResult(KWSDKResultCode.PAY_FAIL);
                        LogUtil.e("支付失败");
                    }
                });
    }

    @Override
    public void logout() {
        LogUtil.e("logout");
        // Finishes every tracked Activity and dismisses every tracked dialog before the session
        // state is cleared.
        Iterator<Activity> iterator = ActivityStackManager.getInstance().getActivityList().iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            activity.finish();
        }

        Iterator<BaseDialogFragment> dialogIterator = BaseDialogFragment.getFragmentList().iterator();
        while (dialogIterator.hasNext()) {
            DialogFragment fragment = dialogIterator.next();
            fragment.dismiss();
        }

        //重新获取OAID
        DeviceHelper.initOaid();

        //登出之后直接隐藏悬浮窗
        getInstance().hideFloating();

        //重置弹窗
        isClickLogin =false;
        // Resetting both flags lets the consent dialog show normally on a later login attempt.
        isShowYinsi =false;


        //清除缓存
        getContext().deleteDatabase("webview.db");
        // Removes WebView databases, cookies and web storage, so the next account starts without
        // the previous session's web data.
        getContext().deleteDatabase("webviewCache.db");
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();
        WebStorage.getInstance().deleteAllData();
        //友盟退出登录
        MobclickAgent.onProfileSignOff();

        // Drops pending messages with what value 0 on the shared main-thread handler.
        PluginApplication.getInstance().mainThreadHandler.removeMessages(0);

        // Clearing the token makes isLogin return false.
        KyzhSpDatas.TOKEN="";
        KyzhSpDatas.UID="";
        KyzhSpDatas.PRE_TOKEN="";

        FloatUtils.closeFloatWindow();

        //延迟通知切换账号
        new Handler().postDelayed(() -> {
            // Posted 100 ms later on this thread's looper, so the host hears about the account
            // switch after the cleanup above has run.
            KWPluginSDK.getInstance().getSDKCallback().onSwitchAccount();
        }, 100);
    }

    @Override
    public void showFloating() {
        KyzhLib.openFloatingView(mActivity);
    }

    @Override
    public void hideFloating() {
        FloatUtils.closeFloatWindow();
    }



    /**
     * Filled by setParams and read through getMap. Each setParams call clears the map and refills
     * it.
     */
    private Map<String, String> map = new HashMap<>();
    @Override
    public void setParams(String paysdk_appkey, String paysdk_channelkey, String paysdk_channelclass, String paysdk_channelcl, String paysdk_gameids, String paysdk_extendparams, String paysdk_resserver) {
        // Values are stored by argument position, not by argument name. For example, the
        // paysdk_channelclass argument is saved under paysdk_gameid.
        map.clear();
        map.put("paysdk_promoteid", paysdk_appkey);
        map.put("paysdk_promotename", paysdk_channelkey);
        map.put("paysdk_gameid", paysdk_channelclass);
        map.put("paysdk_gamename", paysdk_channelcl);
        map.put("paysdk_gameappid", paysdk_gameids);
        map.put("paysdk_signkey", paysdk_extendparams);
        // Drops and then re-creates the channel and game info singleton right after the map is
        // refilled.
        ChannelAndGameInfo.getInstance().onDestory();
        ChannelAndGameInfo.getInstance();

    }

    public Map<String, String> getMap() {
        // Returns the live map, not a copy, so callers see later setParams changes.
        return map==null?new HashMap<>() :map;
    }


    @Override
    public void onDestroy() {
        // Finishes tracked activities, dismisses dialogs and closes the floating window. Unlike
        // logout, it keeps the token, cookies and web data.
        Iterator<Activity> iterator = ActivityStackManager.getInstance().getActivityList().iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            activity.finish();
        }

        Iterator<BaseDialogFragment> dialogIterator = BaseDialogFragment.getFragmentList().iterator();
        while (dialogIterator.hasNext()) {
            DialogFragment fragment = dialogIterator.next();
            fragment.dismiss();
        }

        //销毁悬浮窗
        getInstance().hideFloating();
    }

    @Override
    public void uploadRole(String uid, String ServerNum, String ServerName, String RoleName, String RoleGrade, String Profession) {
        // Only role grade and server name are checked. If either is null, the values are logged
        // and the upload is skipped.
        if (RoleGrade == null
                || ServerName == null) {
            LogUtil.e("KWPluginSDK","fun#uploadRole userId、roleLevel、serverName must be not null"
                    +"\nserverName\t" + ServerName
                    +"\nroleName\t"+ RoleName
                    +"\nroleLevel\t"+ RoleGrade);
            return;
        }

        //角色上传
        KyzhLib.pushRoleInfo(RoleName, RoleName, RoleGrade, Profession, ServerNum, ServerName, new GuestLoginListener() {
            @Override
            public void success() {
                LogUtil.e("上传成功");
            }

            @Override
            public void error(String message) {
                LogUtil.e("上传失败：" + message);
            }
        });

    }
}
