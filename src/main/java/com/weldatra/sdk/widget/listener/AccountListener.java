/*
 * Callback for an account result: a token and UID on success, or a message.
 */
package com.weldatra.sdk.widget.listener;

public interface AccountListener {

    void success(String token, String uid);

    void error(String message);
}
