/*
 * Gathers the backend's addresses as public static strings. Each API address is only a query
 * string naming the action after "ac=", for example "?ct=api&ac=login". The request code passes it
 * per call and Retrofit resolves it against the client's base address. The fields are not final,
 * so any code may reassign them, and a caller sees whatever value is current when it reads one.
 */
package com.weldatra.sdk.http;

import com.weldatra.sdk.constant.KyzhSpDatas;

/**
 * The backend's addresses. The API ones are resolved against KyzhSpDatas.BASEURL by NetCon; the
 * two agreement pages are opened in a WebView, so they are absolute, built from BASEURL when this
 * class is first used: set BASEURL before that.
 */
public class KyzhHttpUrl {

    /**
     * Shared prefix of every API action; only the part after "ac=" differs between endpoints.
     */
    private static final String API = "?ct=api&ac=";

    public static String login = API + "login";
    public static String register = API + "register";
    public static String guest = API + "guest";
    public static String smsLogin = API + "smsLogin";
    public static String appLogin = API + "appLogin";

    public static String changePassword = API + "changePassword";
    public static String bindPhone = API + "bindPhone";
    public static String unbindPhone = API + "unbindPhone";
    public static String verify = API + "verify";
    public static String pushRole = API + "pushRole";
    public static String bindEmail = API + "bindEmail";
    public static String unBindEmail = API + "unBindEmail";
    public static String ball = API + "ball";
    public static String userCenter = API + "userCenter";
    public static String payhistory = API + "payhistory";
    public static String news = API + "news";
    public static String newsDetail = API + "newsDetail";
    public static String service = API + "service";
    public static String gift = API + "gift";
    public static String getGift = API + "getGift";
    public static String coupon = API + "coupon";
    public static String getCoupon = API + "getCoupon";
    public static String userInfo = API + "userInfo";
    public static String sendEmailCode = API + "sendEmailCode";
    public static String sendSms = API + "sendSms";
    public static String country_num = API + "country_num";
    public static String create_small = API + "create_small";
    public static String small_list = API + "small_list";
    public static String wallet = API + "wallet";

    // 用户协议、隐私政策
    public static String yonghu = KyzhSpDatas.BASEURL + "/static/yonghu.html";
    /**
     * Like yonghu, fixed by concatenation when the class loads; if BASEURL changes afterwards,
     * both page fields must be reassigned.
     */
    public static String yinsi = KyzhSpDatas.BASEURL + "/static/yinsi.html";
}
