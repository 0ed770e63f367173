/*
 * One-method callback named token that delivers a single string.
 */
package com.weldatra.sdk.widget.listener;

public interface StringListener {

    void token(String token);
}
