/*
 * Defines the intent extra keys and the numeric result codes sent to the host, plus init messages.
 * Login codes are 33 and 34, account switch is 49, payment is 17 to 19, and identity checks are 65
 * and 66.
 */
package com.weldatra.sdk.plugin;

public class KWSDKResultCode {
    /**
     * 数据返回key
     */
    public static final String CODE = "code";
    /**
     * Extra key for JSON payloads such as the login result and identity fields.
     */
    public static final String DATA = "data";

    /**
     * 初始化结果
     */
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = 0;

    /**
     * 登陆结果
     */
    public static final int LOGIN_SUCCESS = 33;
    public static final int LOGIN_FAIL = 34;

    /**
     * 切换账号
     */
    public static final int SWITCH_ACCOUNT = 49;

    /**
     * 支付结果
     */
    public static final int PAY_SUCCESS = 17;
    public static final int PAY_FAIL = 18;
    public static final int PAY_CANCEL = 19;

    /**
     * 实名认证
     */
    public static final int CERTIFY_SUCCESS = 65;
    public static final int CERTIFY_CANCEL = 66;

    public static final String CONTEXT_FAIL_MSG="context不能为空";
    public static final String CONFIG_FAIL_MSG="请在游戏所在的Activity中初始化此配置";
    public static final String SUCCESS_MSG="初始化成功";
}
