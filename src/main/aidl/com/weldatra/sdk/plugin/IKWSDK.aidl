package com.weldatra.sdk.plugin;

interface IKWSDK {
    String getMCSdkVersion();
    void startLogin();
    boolean isLogin();
    void pay(in String orderInfo);
    void logout();
    void showFloating();
    void hideFloating();
    void setParams(in String paysdk_appkey, in String paysdk_channelkey, in String paysdk_channelclass, in String paysdk_channelcl, in String paysdk_gameids, in String paysdk_extendparams, in String paysdk_resserver);
    void onDestroy();
    void uploadRole(in String uid, in String ServerNum, in String ServerName, in String RoleName, in String RoleGrade, in String Profession);
}
