package com.wellevan.sdk.listener;

/**
 * Supplied by the game: what the SDK hands back to it.
 */
public interface LoginExitPrivacyListener {

    /**
     * 打开游戏的客服
     */
    void customerService();

    /**
     * 游戏自己的其他方式登录
     */
    void otherLogin();

    /**
     * 退出登录
     */
    void exit();
}
