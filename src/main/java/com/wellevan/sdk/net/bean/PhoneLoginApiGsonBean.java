/*
 * Gson model of the envelope whose data carries a token, read by AuthLoginUtil after an account is
 * chosen.
 */
package com.wellevan.sdk.net.bean;

import com.google.gson.annotations.SerializedName;

public class PhoneLoginApiGsonBean {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public DataDTO data;
    @SerializedName("msg")
    public String msg;
    @SerializedName("timestamp")
    public String timestamp;

    public static class DataDTO {
        @SerializedName("token")
        public String token;
    }
}
