/*
 * Declares a two-outcome callback: success with no data, or error with a message string.
 */
package com.weldatra.sdk.widget.listener;

public interface RoleUpLoadListener {

    void success();

    void error(String mess);
}
