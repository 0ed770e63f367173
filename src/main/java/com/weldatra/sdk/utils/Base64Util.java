/*
 * Converts strings to and from Base64 text with Android's Base64 and DEFAULT flags. The
 * string-to-byte step uses the platform default charset. Either method returns an empty string
 * when the codec throws UnsupportedOperationException.
 */
package com.weldatra.sdk.utils;

import android.util.Base64;

/**
 * base64编解码工具类
 */
public class Base64Util {
    private static final String TAG = "Base64Util";

    public static String getEncodeStr(String decodeStr) {
        String result = "";
        byte[] resultByte = null;
        try {
            // With DEFAULT flags the encoder wraps long output and appends a line break, so
            // callers may need to trim the result.
            resultByte = Base64.encode(decodeStr.getBytes(), Base64.DEFAULT);
            result = new String(resultByte);
        } catch (UnsupportedOperationException e) {
            LogUtil.e(TAG, "decode:" + e);
        }
        return result;
    }

    public static String getDecodeStr(String encodeStr) {
        String result = "";
        byte[] resultByte = null;
        try {
            // Malformed input makes decode throw IllegalArgumentException, which this catch does
            // not handle, so it reaches the caller.
            resultByte = Base64.decode(encodeStr, Base64.DEFAULT);
            result = new String(resultByte);
        } catch (UnsupportedOperationException e) {
            LogUtil.e(TAG, "decode:" + e);
        }
        return result;
    }
}
