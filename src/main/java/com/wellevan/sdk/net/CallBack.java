package com.wellevan.sdk.net;

import com.wellevan.sdk.util.LogUtil;

/**
 * Answer of a RequestManager request, on the main thread. onSuccess gets the whole response body
 * when the envelope's code is the success code; onFailure gets a message to show.
 */
public abstract class CallBack {

    public abstract void onSuccess(String json);

    public void onFailure(String msg) {
        LogUtil.e("request failed: " + msg);
    }
}
