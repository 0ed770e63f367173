/*
 * Finishes a login in two requests once a platform user token is known. startAuthLogin stores that
 * token, asks the API for the game accounts it may use and hands them to SelectSmallDialog, whose
 * click listener calls getAuthToken with the chosen item. getAuthToken reads the stored token
 * back, exchanges the choice for a game-account token, stores it and closes every tracked dialog.
 * Both requests send the same transparent_params, built from the stored channel, zdy parameter and
 * game name, and both show a toast on failure.
 */
package com.wellevan.sdk.common;

import android.widget.Toast;

import com.wellevan.sdk.WelleVanSdkUtil;
import com.wellevan.sdk.net.CallBack;
import com.wellevan.sdk.net.RequestManager;
import com.wellevan.sdk.net.bean.ApiInterceptorBean;
import com.wellevan.sdk.net.bean.PhoneLoginApiGsonBean;
import com.wellevan.sdk.net.bean.SmallAccountList;
import com.wellevan.sdk.ui.SelectSmallDialog;
import com.wellevan.sdk.util.GsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rest of a login once a 萌客 token is known (from the app's authorisation or a phone login):
 * the player picks one of the token's game accounts, and that account's game token is stored.
 */
public class AuthLoginUtil {

    public static void startAuthLogin(String appToken) {
        // Saved before the request because getAuthToken reads it from UserUtil instead of taking
        // it as an argument; it stays saved even if this request fails.
        UserUtil.saveAppToken(appToken);
        Map<String, String> headers = new HashMap<>();
        headers.put("token", appToken);
        Map<String, String> params = new HashMap<>();
        params.put("transparent_params", GsonHelper.object2JsonStr(new ApiInterceptorBean(UserUtil.getChannel(), UserUtil.getZdyParm1(), UserUtil.getGameName())));
        RequestManager.getInstance().doRequest("/v3/api/mkAuthUserLists", headers, params, new CallBack() {
            @Override
            public void onSuccess(String json) {
                SmallAccountList result = GsonHelper.convertEntity(json, SmallAccountList.class);
                List<SmallAccountList.DataDTO> data = new ArrayList<>();
                // An unparsable body or a missing data list gives an empty list, so the dialog is
                // still created, just with no entries.
                if (result != null && result.data != null) {
                    data.addAll(result.data);
                }
                SelectSmallDialog.newInstance(data, new SelectSmallDialog.ClickListener() {
                    @Override
                    public void click(SmallAccountList.DataDTO item) {
                        getAuthToken(item);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // The base implementation logs the message before the toast shows it.
                super.onFailure(msg);
                Toast.makeText(WelleVanSdkUtil.application, "授权失败" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取所选游戏账号的token
     */
    private static void getAuthToken(SmallAccountList.DataDTO item) {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", UserUtil.getAppToken());
        Map<String, String> params = new HashMap<>();
        params.put("app_id", UserUtil.getAppId());
        // A null authType or authId is dropped by RequestManager rather than sent as an empty
        // field.
        params.put("auth_type", item.authType);
        params.put("auth_id", item.authId);
        params.put("transparent_params", GsonHelper.object2JsonStr(new ApiInterceptorBean(UserUtil.getChannel(), UserUtil.getZdyParm1(), UserUtil.getGameName())));
        RequestManager.getInstance().doRequest("/v3/api/getAuthToken", headers, params, new CallBack() {
            @Override
            public void onSuccess(String json) {
                PhoneLoginApiGsonBean bean = GsonHelper.convertEntity(json, PhoneLoginApiGsonBean.class);
                UserUtil.saveAuthToken(bean.data.token);
                WelleVanSdkUtil.closeAllDialog();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                Toast.makeText(WelleVanSdkUtil.application, "授权失败" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
