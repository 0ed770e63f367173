/*
 * Builds one Retrofit form-POST endpoint in a lazily created singleton and turns each answer into
 * one CallBack call. doRequest cleans both maps, adds the device id and posts to the current
 * BASE_URL plus path. It then reports onFailure for an HTTP error, an unreadable body, an
 * unparsable envelope or a non-success code, and otherwise onSuccess with the raw body.
 */
package com.wellevan.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.annotations.SerializedName;
import com.wellevan.sdk.common.CommonConstants;
import com.wellevan.sdk.util.DeviceUtil;
import com.wellevan.sdk.util.GsonHelper;
import com.wellevan.sdk.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Sends the SDK's requests to the 萌客 API: a form POST to CommonConstants.BASE_URL + path, the
 * headers as HTTP headers. Null headers and values are left out. The answer is the envelope
 * {code, msg, data, timestamp}; the callback runs on the main thread.
 */
public class RequestManager {

    /**
     * Compared with the envelope's code field, not the HTTP status; HTTP errors are caught before
     * this check.
     */
    private static final int SUCCESS_CODE = 200;

    private static volatile RequestManager instance;

    private final Api api;

    interface Api {
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);
    }

    /**
     * Only code and msg are parsed for the check; callers parse data themselves from the same
     * body. A missing code reads as 0 and so counts as a failure.
     */
    private static class Envelope {
        @SerializedName("code")
        int code;
        @SerializedName("msg")
        String msg;
    }

    private RequestManager() {
        Handler main = new Handler(Looper.getMainLooper());
        // Retrofit requires a base URL ending in a slash, hence the appended one.
        api = new Retrofit.Builder()
                // Every call passes a full URL, so this base is never used on its own.
                .baseUrl(CommonConstants.BASE_URL + "/")
                .callbackExecutor(main::post)
                .build()
                .create(Api.class);
    }

    /**
     * Double-checked locking; instance is volatile so another thread never sees a half-built
     * object.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public void doRequest(String path, Map<String, String> headers, Map<String, String> params, CallBack callBack) {
        // A fresh map, so adding device_id leaves the caller's params untouched; it also replaces
        // any device_id the caller sent.
        Map<String, String> formParams = withoutNulls(params);
        String deviceId = DeviceUtil.getDeviceId();
        if (deviceId != null && deviceId.length() > 0) {
            formParams.put("device_id", deviceId);
        }
        LogUtil.e("request " + path + " " + formParams);
        // BASE_URL is read on every call, so changing it affects later requests even after the
        // singleton exists.
        api.post(CommonConstants.BASE_URL + path, withoutNulls(headers), formParams).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status reports its HTTP code, e.g. a 404 gives 网络请求失败(404).
                if (!response.isSuccessful() || response.body() == null) {
                    callBack.onFailure("网络请求失败(" + response.code() + ")");
                    return;
                }
                String json;
                try {
                    json = response.body().string();
                } catch (IOException e) {
                    callBack.onFailure("网络请求失败");
                    return;
                }
                LogUtil.e("response " + path + " " + json);
                Envelope envelope = GsonHelper.convertEntity(json, Envelope.class);
                // Example: {"code":401,"msg":"x"} reaches onFailure("x"), while a body with code
                // 200 is passed whole to onSuccess.
                if (envelope == null) {
                    callBack.onFailure("数据解析失败");
                } else if (envelope.code != SUCCESS_CODE) {
                    callBack.onFailure(envelope.msg);
                } else {
                    callBack.onSuccess(json);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport errors such as no connection or a timeout give this fixed message; the
                // Throwable is not passed on.
                callBack.onFailure("网络请求失败");
            }
        });
    }

    /**
     * A null map yields an empty map; entries whose values are null are skipped.
     */
    private static Map<String, String> withoutNulls(Map<String, String> map) {
        Map<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }
}
