package com.weldatra.sdk.plugin;

import com.weldatra.open.bean.GPUserResult;

/**
 * Codes passed here come from KWSDKResultCode. The default implementation turns each call into a
 * broadcast to the host.
 */
public interface KWSDKCallBack {
    /**
     * 初始化完成回调
     */
    void onInitFinish(int code, String msg);

    /**
     * 登录结果回调
     *  @param code   resultCode 33-登录成功  34-登录失败
     * @param result 登陆成功携带的数据
     */
    void onLoginResult(int code, GPUserResult result);

    /**
     * 登出之后的回调状态(一般用在切换账号，取消登录等)
     */
    void onSwitchAccount();

    /**
     * 支付结果
     *
     * @param code
     */
    void onPayResult(int code);

    /**
     * The age and user id are packed into the DATA JSON.
     */
    void onCertifyResult(int code, String idCard, String realName, int age, String userId);
}
