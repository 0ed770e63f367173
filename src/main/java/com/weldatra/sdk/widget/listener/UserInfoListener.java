/*
 * Outcome callback: success carries a uid string, error a message.
 */
package com.weldatra.sdk.widget.listener;

public interface UserInfoListener {

    void success(String uid);

    void error(String message);
}
