/*
 * Persists two user-level values in the USER_DATA preferences, a privacy-policy-read flag and a
 * login time, each with its own save and read method.
 */
package com.weldatra.sdk.helper;

import com.weldatra.sdk.utils.SharedPrefUtils;

/**
 * @Description: 用户操作管理类
 */
public class UserHelper {

    public static final String SP_NAME = "USER_DATA";
    public static final String PRE_PRIVACY_POLICY_READ = "PRE_PRIVACY_POLICY_READ";
    private static final String KEY_LOGIN_TIME = "loginTime";

    /**
     * 保存是否隐私政策已阅
     */
    public static void savePrivacyPolicyRead() {
        // Only ever writes true; nothing in this class resets the flag.
        SharedPrefUtils.setSaveBool(SP_NAME, PRE_PRIVACY_POLICY_READ, true);
    }

    /**
     * 获取是否隐私政策已阅
     */
    public static boolean getPrivacyPolicyRead() {
        // Reads false until savePrivacyPolicyRead has run.
        return SharedPrefUtils.getFromPrefsBool(SP_NAME, PRE_PRIVACY_POLICY_READ, false);

    }

    /**
     * 保存登录时间
     */
    public static void setLoginTime(long time) {
        SharedPrefUtils.setSaveLong(SP_NAME, KEY_LOGIN_TIME, time);

    }

    /**
     * 获取登录时间
     */
    public static long getLoginTime() {
        // Returns 0 if no login time was ever saved.
        return SharedPrefUtils.getFromPrefsLong(SP_NAME, KEY_LOGIN_TIME, 0l);

    }
}
