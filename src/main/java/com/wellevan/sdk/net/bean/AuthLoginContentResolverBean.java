/*
 * Constants for reading an authorization content provider: its URI and the two column names the
 * auth-login dialog looks up in the returned row.
 */
package com.wellevan.sdk.net.bean;

import android.net.Uri;

public  class AuthLoginContentResolverBean {
    // 将字符串解析为URI
    public static final Uri CONTENT_URI = Uri.parse("content://com.mengkez.taojin/authlogin");

    public static final String gamePackageName = "gamePackageName";
    public static final String appToken = "appToken";
}
