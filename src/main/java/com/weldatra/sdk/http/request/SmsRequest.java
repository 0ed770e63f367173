/*
 * Sends SMS verification-code requests and fetches the list of country dialling codes through the
 * shared Retrofit query interface, reporting the outcome with toasts and listener callbacks. Both
 * calls are asynchronous. In each callback the loading dialog is dismissed, and a null body or a
 * code other than 1 counts as failure. Data reaches the listener on code 1, and also as null when
 * getPhoneCode receives a null body.
 */
package com.weldatra.sdk.http.request;

import android.app.Activity;
import android.text.TextUtils;

import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.entity.Code;
import com.weldatra.sdk.entity.Codes;
import com.weldatra.sdk.entity.PhoneCode;
import com.weldatra.sdk.http.KyzhHttpUrl;
import com.weldatra.sdk.http.NetCon;
import com.weldatra.sdk.utils.DialogUtils;
import com.weldatra.sdk.utils.RequestUtils;
import com.weldatra.sdk.utils.ToastUtils;
import com.weldatra.sdk.widget.listener.CountryNumListener;
import com.weldatra.sdk.widget.listener.StringListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description：短信请求相关类
 */
public class SmsRequest {

    //1-注册发送验证码
    public static int REGISTER =  1;
    //2-登录发送验证码
    public static int LOGIN = 2;
    //1-绑定发送验证码
    public static int BIND = 1;
    //2-解绑发送验证码
    public static int UNBIND = 2;
    //2-找回密码
    public static int FIND_PASSWORD = 2;
    //2-修改密码
    public static int CHANGE_PASSWORD = 2;
    //3-手机登录
    public static int LOGIN_BY_PHONE = 3;

    /**
     * 发送短信验证码
     * @param activity  上下文
     * @param phone     手机号
     * @param codeNum   国家区号，为空时使用86
     * @param type      验证码类型
     * @param listener  发送成功回调
     */
    public static void sendSms(final Activity activity, String phone, String codeNum,int type, final StringListener listener){
        // An empty phone number stops here, before any dialog or request, so the listener is never
        // called.
        if(TextUtils.isEmpty(phone)){
            ToastUtils.showL(activity, "请输入手机号");
            return;
        }
        DialogUtils.loadingStart(activity, "正在发送短信,请稍候......");
        String timeStamp = RequestUtils.getTime();

        // Normalises the area code. Null or empty becomes 86, and any plus sign is removed, so
        // "+44" is sent as "44".
        if (TextUtils.isEmpty(codeNum)) {
            codeNum="86";
        }else {
            if (codeNum.contains("+")) {
                codeNum = codeNum.replace("+","");
            }
        }

        // The signature is the MD5 of phone, type and timestamp joined in that order, followed by
        // the sign key. For phone 13800000000, type 2 and timestamp T, the hashed text is
        // "138000000002", then T, then the key. Changing the order changes the signature.
        String sign = RequestUtils.md5(phone + type + timeStamp + "YOUR_SIGN_KEY");
        //区号去掉 + 号后提交
        NetCon.httpQuery().sendSms(KyzhHttpUrl.sendSms,phone,codeNum,timeStamp,type,sign).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {

                DialogUtils.dismissLoadingDialog();
                // Retrofit gives a null body for non-success HTTP responses, and that case is
                // reported here as a generic failure.
                if (response.body()==null){
                    ToastUtils.showL(activity,"发送失败");
                    return;
                }
                if (response.body().code == 1) {
                    ToastUtils.showL(activity, "发送成功");
                    listener.token(response.body().data);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, t.toString(), "UnKnown", null);
            }
        });
    }



    /**
     * Fetches country codes using the in-memory token. No loading dialog is started here, yet both
     * callbacks dismiss one, which closes any dialog the caller opened.
     */
    public static void getPhoneCode(final Activity activity, final CountryNumListener listener) {

        NetCon.httpQuery().getCountryNum(KyzhHttpUrl.country_num, KyzhSpDatas.TOKEN).enqueue(new Callback<Codes<PhoneCode>>() {
            @Override
            public void onResponse(Call<Codes<PhoneCode>> call, Response<Codes<PhoneCode>> response) {
                DialogUtils.dismissLoadingDialog();
                // A null body is passed on as null data. A code other than 1 only shows the server
                // message and does not call the listener.
                if (response.body() == null) {
                    listener.getNumData(null);

                    return;
                }
                if (response.body().code == 1) {
                    listener.getNumData(response.body().data);
                } else {
                    ToastUtils.showL(activity,response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Codes<PhoneCode>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(activity, t.toString(), "UnKnown", null);
            }
        });
    }


}
