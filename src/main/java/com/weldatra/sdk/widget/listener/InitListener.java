/*
 * Two-outcome callback: implementers receive success or error, with no result or failure details
 * passed.
 */
package com.weldatra.sdk.widget.listener;

public interface InitListener {

    void success();
    void error();
}
