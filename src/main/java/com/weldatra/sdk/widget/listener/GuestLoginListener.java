/*
 * Callback pair: success carries nothing, error carries a message.
 */
package com.weldatra.sdk.widget.listener;

public interface GuestLoginListener {

    void success();

    void error(String message);
}
