/*
 * Logs in through a separately installed companion app. loginByApp starts that app's AuthActivity
 * for a result with request code 941, or shows a notice dialog when no activity resolves.
 * getLoginByAppUid must be called from the caller's onActivityResult. It acts only when the
 * request code is 941 and the result code is 100, then logs in with the returned "uid" extra and
 * routes the outcome to the identity form or to KyzhLib.accountListener.
 */
package com.weldatra.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.http.request.LoginRequest;
import com.weldatra.sdk.plugin.KyzhLib;
import com.weldatra.sdk.widget.listener.AccountListener;
import com.weldatra.sdk.widget.listener.LoginListener;

public class KyzhLoginUtils {
    public static void loginByApp(Activity context) {
        Intent intent = new Intent();
        intent.setClassName(KyzhSpDatas.PACKGAE_NAME, "com.kyzh.core.activities.AuthActivity");
        PackageManager pm = context.getPackageManager();
        // resolveActivity returning null means the target package or activity is not installed, so
        // the notice dialog is shown instead of launching an intent that would fail.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            DialogUtils.showExceptionDialog(context, "请安装游戏盒子App或者将App更新到最新版", "0x000002", null);
        } else {
            context.startActivityForResult(intent, 941);
        }
    }

    /**
     * data must be non-null when resultCode is 100, because its "uid" extra is read directly.
     * Failure goes to the accountListener passed in, while the outcomes after a successful login
     * go to KyzhLib.accountListener.
     */
    public static void getLoginByAppUid(final Activity context, int requestCode, int resultCode, Intent data, final AccountListener accountListener) {
        if (requestCode == 941) {
            if (resultCode == 100) {
                //登录游戏盒子
                LoginRequest.appLogin(context, data.getStringExtra("uid"),new LoginListener() {
                    @Override
                    public void login(Boolean success) {
                        if (success) {
                            if (!TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                //判断是否实名认证
                                if (!KyzhSpDatas.IDCARD_VERIFY) {
                                    DialogUtils.showVerify(context);
                                } else {
                                    if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                        KyzhLib.accountListener.error("登录失败");
                                    } else {
                                        KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                                    }

                                    context.finish();
                                }
                            } else {
                                // If the login succeeds but leaves TOKEN empty, the static
                                // listener gets an error and the activity still finishes.
                                if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                    KyzhLib.accountListener.error("登录失败");
                                } else {
                                    KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                                }

                                context.finish();
                            }

                        } else{
                            accountListener.error("登录失败");

                        }
                    }
                });

            }
        }
    }
}
