/*
 * Wraps SPUtils so each stored setting has a typed save and get method under a fixed key. The
 * game's values (app id, channel, game name, zdy_parm1, float parameter, ad id) sit beside the
 * float-view and dialog preferences and two tokens: the platform user token saved when an
 * authorised login starts, and the game-account token saved after an account is chosen. Every
 * getter reads SPUtils afresh, so nothing is cached in this class.
 */
package com.wellevan.sdk.common;

import com.wellevan.sdk.util.SPUtils;

/**
 * The SDK's stored values, kept in SPUtils' file. quit() clears only the login session.
 */
public class UserUtil {

    /**
     * These strings are the stored key names; changing one makes values already saved under the
     * old name unreadable to this class.
     */
    private static final String APP_ID = "app_id";
    private static final String CHANNEL = "channel";
    private static final String GAME_NAME = "game_name";
    private static final String ZDY_PARM1 = "zdy_parm1";
    private static final String FLOAT_PARM = "float_parm";
    private static final String AD_ID_DETAIL = "ad_id_detail";
    /**
     * Stored through saveBoolean and read back only through the matching getBoolean.
     */
    private static final String IS_DRAG_HIDE_FLOAT_VIEW = "is_drag_hide_float_view";
    /**
     * Kept as a long through saveLong and getLong.
     */
    private static final String TIME_IS_NOT_SHOW_DIALOG = "time_is_not_show_dialog";
    /**
     * 萌客用户token
     */
    private static final String APP_TOKEN = "app_token";
    /**
     * 游戏账号token
     */
    private static final String AUTH_TOKEN = "auth_token";

    public static void saveAppId(String appId) {
        SPUtils.getInstance().saveString(APP_ID, appId);
    }

    public static String getAppId() {
        return SPUtils.getInstance().getString(APP_ID);
    }

    public static void saveChannel(String channel) {
        SPUtils.getInstance().saveString(CHANNEL, channel);
    }

    public static String getChannel() {
        return SPUtils.getInstance().getString(CHANNEL);
    }

    public static void saveGameName(String gameName) {
        SPUtils.getInstance().saveString(GAME_NAME, gameName);
    }

    public static String getGameName() {
        return SPUtils.getInstance().getString(GAME_NAME);
    }

    /**
     * AuthLoginUtil sends this value inside transparent_params on both of its requests.
     */
    public static void saveZdyParm1(String zdyParm1) {
        SPUtils.getInstance().saveString(ZDY_PARM1, zdyParm1);
    }

    public static String getZdyParm1() {
        return SPUtils.getInstance().getString(ZDY_PARM1);
    }

    public static void saveFloatParm(String floatParm) {
        SPUtils.getInstance().saveString(FLOAT_PARM, floatParm);
    }

    public static String getFloatParm() {
        return SPUtils.getInstance().getString(FLOAT_PARM);
    }

    public static void saveAdIdDetail(String adId) {
        SPUtils.getInstance().saveString(AD_ID_DETAIL, adId);
    }

    public static String getAdIdDetail() {
        return SPUtils.getInstance().getString(AD_ID_DETAIL);
    }

    public static void saveIsDragHideFloatView(boolean isHide) {
        SPUtils.getInstance().saveBoolean(IS_DRAG_HIDE_FLOAT_VIEW, isHide);
    }

    public static boolean isDragHideFloatView() {
        return SPUtils.getInstance().getBoolean(IS_DRAG_HIDE_FLOAT_VIEW);
    }

    /**
     * Stores whatever long the caller passes; this class does not interpret it.
     */
    public static void saveTimeIsNotShowDialog(long time) {
        SPUtils.getInstance().saveLong(TIME_IS_NOT_SHOW_DIALOG, time);
    }

    public static long getTimeIsNotShowDialog() {
        return SPUtils.getInstance().getLong(TIME_IS_NOT_SHOW_DIALOG);
    }

    /**
     * Written at the start of AuthLoginUtil.startAuthLogin and sent as the token header of both of
     * its requests.
     */
    public static void saveAppToken(String appToken) {
        SPUtils.getInstance().saveString(APP_TOKEN, appToken);
    }

    public static String getAppToken() {
        return SPUtils.getInstance().getString(APP_TOKEN);
    }

    /**
     * Written only after getAuthToken succeeds, from the response's data.token.
     */
    public static void saveAuthToken(String authToken) {
        SPUtils.getInstance().saveString(AUTH_TOKEN, authToken);
    }

    public static String getAuthToken() {
        return SPUtils.getInstance().getString(AUTH_TOKEN);
    }

    /**
     * 退出登录: the tokens go; the game's settings and the float view preferences stay.
     */
    public static void quit() {
        SPUtils.getInstance().remove(APP_TOKEN);
        SPUtils.getInstance().remove(AUTH_TOKEN);
    }
}
