/*
 * Stores and reads one debug flag in a named shared-preferences file through SharedPrefUtils,
 * defaulting to false when nothing was saved.
 */
package com.weldatra.sdk.constant;

import com.weldatra.sdk.utils.SharedPrefUtils;

public class ContantsSpHelper{

    private static final String PRE_SETTING_INFO = "pref_setting_contants";

    private static final String SP_DEBUG = "SP_DEBUG";

    /**
     * 设置保存
     */
    public static void saveDebug(boolean isdebug){
        SharedPrefUtils.setSaveBool(PRE_SETTING_INFO,SP_DEBUG,isdebug);
    }
    /**
     * 获取设置
     */
    public static boolean getDebug(){
        return SharedPrefUtils.getFromPrefsBool(PRE_SETTING_INFO,SP_DEBUG,false);
    }
}
