/*
 * Callback taking a boxed Boolean, so null can also arrive.
 */
package com.weldatra.sdk.widget.listener;

public interface LoginListener {

    void login(Boolean isLogin);
}
