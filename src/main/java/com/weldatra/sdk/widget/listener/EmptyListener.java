/*
 * Callback with no arguments, used as a plain notice.
 */
package com.weldatra.sdk.widget.listener;

public interface EmptyListener {

    void notice();
}
