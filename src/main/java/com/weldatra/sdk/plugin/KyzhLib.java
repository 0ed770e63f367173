/*
 * Static entry points a game calls into the SDK. init stores the activity, app id and login key,
 * plus channel and author values read from the manifest, into shared static fields. The login,
 * pay, floating ball and user center screens are then started as activities of the "login" plugin
 * through RePlugin. getLoginStatus, startPay and openFloatingView read login state from the TOKEN
 * and UID static fields in KyzhSpDatas. Listeners given to startLogin, startPay and LogoffAmount
 * are kept in static fields so the launched screens can report back later, and each new call
 * replaces the earlier listener.
 */
package com.weldatra.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.utils.ManifestUtil;
import com.weldatra.sdk.widget.floatview.FloatUtils;
import com.weldatra.sdk.widget.floatview.FloatView;
import com.weldatra.sdk.widget.listener.AccountListener;
import com.weldatra.sdk.widget.listener.GuestLoginListener;
import com.weldatra.sdk.widget.listener.PayListener;
import com.weldatra.sdk.widget.listener.UserInfoListener;
import com.qihoo360.replugin.RePlugin;

public class KyzhLib {

    /**
     * Set only by init, so it stays null until init has run.
     */
    public  static Activity activity; //全局activity
    /**
     * Kept for the pay screen, which reads it back through getPayListener; each startPay call
     * overwrites it.
     */
    private static PayListener payListener;
    /**
     * Set by startLogin so the login screen can report its result; a later call replaces it.
     */
    public static AccountListener accountListener;
    /**
     * Set by LogoffAmount and called by BrowserFragment when an account deletion succeeds or
     * fails; it may be null, so callers check it first.
     */
    public static GuestLoginListener logofflistener;

    /**
     * 初始化SDK
     * @param activity activity
     * @param app_id 游戏 app id
     * @param login_key 游戏 appkey
     */
    public static void init(Activity activity, String app_id, String login_key) {

        KyzhLib.activity = activity;
        KyzhSpDatas.APP_ID = app_id;
        KyzhSpDatas.LOGIN_KEY = login_key;
        // Channel and author are read through ManifestUtil using the activity stored just above.
        KyzhSpDatas.CHANNEL_ID = ManifestUtil.getChannel(KyzhLib.activity);
        KyzhSpDatas.AUTHOR = ManifestUtil.getAuthor(KyzhLib.activity);

    }

    /**
     * 上报用户角色信息接口
     * @param roleName      角色名称 游戏自定义
     * @param roleId        角色id 游戏自定义
     * @param roleLevel     角色等级 游戏自定义
     * @param rolePower     角色战力 游戏自定义
     * @param serversId     服务器id 游戏自定义
     * @param serversName   服务器名称
     * @param listener      回调监听 游戏自定义
     */
    public static void pushRoleInfo(String roleName, String roleId, String roleLevel, String rolePower,
                                     String serversId, String serversName, GuestLoginListener listener) {
        // The uid is resolved first, from the cached value or the server, and only then is the
        // role report sent; if the uid lookup fails, the error goes to the caller's listener and
        // no report is made.
        getUserInfo(new UserInfoListener() {

            @Override
            public void success(String uid) {
                UserRequest.pushRoleInfo(uid, roleName, roleId, roleLevel, rolePower, serversId, serversName, listener);
            }

            @Override
            public void error(String message) {
                listener.error(message);
            }
        });

    }

    /**
     * 设置注销回调
     * @param logofflistener 回调监听
     */
    public static void LogoffAmount(GuestLoginListener logofflistener) {
        KyzhLib.logofflistener = logofflistener;
    }

    public static void openFloatingView(Activity activity) {
        // With no token (logged out), the floating ball is not shown at all.
        if(TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
            return;
        }
        FloatView.getInstance().setVisibility(View.VISIBLE);
        if(FloatUtils.mFloatManager != null) {
            // The refresh is skipped when no float manager exists yet.
            FloatUtils.mFloatManager.notifyFloat();
        }
        // Tapping the ball opens the ball user center screen in the login plugin; the click
        // listener is set before the window is opened.
        FloatUtils.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                RePlugin.startActivity(KWPluginSDK.getInstance().getContext(),intent,"login",
                        "com.weldatra.sdk.ui.usercenter.ball.KyzhBallActivity");
            }
        });
        FloatUtils.openFloatWindow(activity);
    }

    /**
     * 注册登录接口
     * @param listener 回调监听
     */
    public static void startLogin(AccountListener listener) {
        // Stored before the screen starts so the login activity can report through it.
        KyzhLib.accountListener = listener;
        Intent intent = new Intent();
        RePlugin.startActivity(KWPluginSDK.getInstance().getContext(),intent,"login","com.weldatra.sdk.ui.login.KyzhLoginActivity"); //登录界面通路
    }

    /**
     * 游戏方法获取登录状态
     * @param listener 回调监听
     */
    public static void getLoginStatus(AccountListener listener) {
        String token = KyzhSpDatas.TOKEN;
        String uid = KyzhSpDatas.UID;
        // A null or empty token counts as logged out; otherwise success gets the cached token and
        // uid unchanged.
        if(TextUtils.isEmpty(token)) {
            listener.error("token为空,请重新登录");
        } else {
            listener.success(token,uid);
        }
    }

    /**
     * 获取用户ID
     * @param listener 回调监听
     */
    public static void getUserInfo(UserInfoListener listener) {
        // A server lookup happens only when UID is an empty string; a null or non-empty UID is
        // handed to success as it is, with no request.
        if(KyzhSpDatas.UID != null && KyzhSpDatas.UID.isEmpty()){
            UserRequest.getUserInfo(listener);
        }else {
            listener.success(KyzhSpDatas.UID);
        }
    }

    /**
     * 支付方法
     * @param orderid   游戏订单号
     * @param server    服务器id
     * @param money     支付金额
     * @param charid    玩家游戏角色id
     * @param extinfo   透传字段
     * @param listener  回调监听
     */
    public static void startPay(String orderid, String server, String money, String charid, String extinfo,
                                 PayListener listener) {
        // The listener is stored even when the login check below fails.
        KyzhLib.payListener = listener;
        if(TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
            listener.error("您暂未登录,请先登录");
        } else {
            Intent intent = new Intent();
            // Extras are passed exactly as the caller gave them; money stays a string, so a value
            // like "6.00" is sent unchanged.
            intent.putExtra("orderid", orderid);
            intent.putExtra("server", server);
            intent.putExtra("money", money);
            intent.putExtra("extinfo", extinfo);
            intent.putExtra("charid", charid);
            RePlugin.startActivity(KWPluginSDK.getInstance().getContext(),intent,"login",
                    "com.weldatra.sdk.ui.usercenter.pay.KyzhPayActivity");
        }
   }

    public static PayListener getPayListener(){
        return payListener;
    }

}
