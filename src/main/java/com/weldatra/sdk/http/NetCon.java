/*
 * Builds one Retrofit client lazily and exposes the backend's endpoints as a typed interface.
 * Every method takes the endpoint as a @Url argument, so callers pass a KyzhHttpUrl string that
 * Retrofit resolves against the base address. Parameters travel as form fields, and answers are
 * parsed by Gson into Code or Codes wrappers. Callers enqueue the returned Call. Because the base
 * address is read once, later changes to BASEURL are not seen.
 */
package com.weldatra.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.entity.Code;
import com.weldatra.sdk.entity.Codes;
import com.weldatra.sdk.entity.Coupon;
import com.weldatra.sdk.entity.Gift;
import com.weldatra.sdk.entity.NewsListItem;
import com.weldatra.sdk.entity.PayHistory;
import com.weldatra.sdk.entity.PhoneCode;
import com.weldatra.sdk.entity.Service;
import com.weldatra.sdk.entity.SmallListBean;
import com.weldatra.sdk.entity.Wallet;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The backend's API. Every request is a form POST to a KyzhHttpUrl address; answers come back on
 * the main thread.
 */
public class NetCon {

    /**
     * Cached for the life of the process; null until the first httpQuery() call.
     */
    private static Api api;

    /**
     * The client is built on KyzhSpDatas.BASEURL at the first request.
     */
    public static synchronized Api httpQuery() {
        // synchronized keeps two threads from each building a client on the first call.
        if (api == null) {
            // Used as the callback executor through main::post, so onResponse and onFailure run on
            // the UI thread, where LoginRequest shows toasts and dialogs.
            Handler main = new Handler(Looper.getMainLooper());
            // The appended slash meets Retrofit's rule that a base URL must end in "/", which it
            // enforces by throwing otherwise; a BASEURL without a trailing slash gets one here.
            api = new Retrofit.Builder()
                    .baseUrl(KyzhSpDatas.BASEURL + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * stringResult is overloaded, with or without a token field. Single results come wrapped in
     * Code, and the gift, coupon, country-code and small-account lists come wrapped in Codes.
     */
    public interface Api {

        /**
         * data carries the AES-encrypted JSON of every request parameter, as LoginRequest.send
         * builds it; the answer's data string is decrypted by the caller.
         */
        @FormUrlEncoded
        @POST
        Call<Code<String>> stringResult(@Url String url, @Field("data") String aesData);

        @FormUrlEncoded
        @POST
        Call<Code<String>> stringResult(@Url String url, @Field("data") String aesData, @Field("token") String token);

        @FormUrlEncoded
        @POST
        Call<Code<String>> tokenToStringResult(@Url String url, @Field("token") String token);

        /**
         * p is the page number, sent as an int form field.
         */
        @FormUrlEncoded
        @POST
        Call<Code<PayHistory>> payHistory(@Url String url, @Field("token") String token, @Field("appid") String appid, @Field("p") int page);

        @FormUrlEncoded
        @POST
        Call<Code<NewsListItem>> news(@Url String url, @Field("appid") String appid, @Field("p") int page, @Field("token") String token);

        @FormUrlEncoded
        @POST
        Call<Code<NewsListItem.News>> newsDetail(@Url String url, @Field("id") String id, @Field("token") String token);

        @FormUrlEncoded
        @POST
        Call<Code<Service>> getService(@Url String url, @Field("token") String token);

        @FormUrlEncoded
        @POST
        Call<Codes<Gift>> gift(@Url String url, @Field("appid") String appid, @Field("token") String token);

        @FormUrlEncoded
        @POST
        Call<Code<String>> getGift(@Url String url, @Field("token") String token, @Field("id") String giftId);

        @FormUrlEncoded
        @POST
        Call<Codes<Coupon>> coupon(@Url String url, @Field("token") String token, @Field("appid") String appid);

        @FormUrlEncoded
        @POST
        Call<Code<String>> getCoupon(@Url String url, @Field("token") String token, @Field("id") String couponId, @Field("appid") String appid);

        @FormUrlEncoded
        @POST
        Call<Code<String>> getUserInfo(@Url String url, @Field("token") String token, @Field("type") String type);

        @FormUrlEncoded
        @POST
        Call<Code<String>> sendEmailCode(@Url String url, @Field("email") String email, @Field("token") String token);

        /**
         * Unlike stringResult, sendSms sends phone, area code, time, type and sign as separate
         * form fields rather than inside one encrypted data field.
         */
        @FormUrlEncoded
        @POST
        Call<Code<String>> sendSms(@Url String url, @Field("phone") String phone, @Field("code_num") String areaCode,
                                   @Field("time") String time, @Field("type") int type, @Field("sign") String sign);

        @FormUrlEncoded
        @POST
        Call<Codes<PhoneCode>> getCountryNum(@Url String url, @Field("token") String token);

        @FormUrlEncoded
        @POST
        Call<Code<String>> createSmall(@Url String url, @Field("token") String token, @Field("appid") String appid);

        @FormUrlEncoded
        @POST
        Call<Codes<SmallListBean>> smallList(@Url String url, @Field("token") String token, @Field("appid") String appid);

        @FormUrlEncoded
        @POST
        Call<Code<Wallet>> getWallet(@Url String url, @Field("token") String token, @Field("appid") String appid);
    }
}
