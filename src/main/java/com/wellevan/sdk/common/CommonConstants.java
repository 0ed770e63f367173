package com.wellevan.sdk.common;

/**
 * The 萌客 platform's addresses and the SDK's fixed names.
 */
public class CommonConstants {

    /**
     * API host root (scheme, host and port, no trailing slash); request paths start with /v3/api/.
     * Not final, so that it can point at another host.
     */
    public static String BASE_URL = "https://api.mengke.example";

    /**
     * Tag of the container WelleVanSdkUtil adds under android.R.id.content.
     */
    public static final String TAG_ROOT = "com_wellevan_sdk_root";

    /**
     * 萌客游戏APP的包名 (its provider's authority is the same name)
     */
    public static final String MK_PACKAGENAME = "com.mengkez.taojin";

    /**
     * 萌客游戏APP下载页
     */
    public static final String MK_APP_DOWNLOAD = "https://www.mengke.example/download";

    /**
     * 用户协议
     */
    public static final String USER_AGREEMENT = "https://www.mengke.example/agreement/user.html";

    /**
     * 隐私政策
     */
    public static final String PRIVACY_PROTOCOL = "https://www.mengke.example/agreement/privacy.html";
}
