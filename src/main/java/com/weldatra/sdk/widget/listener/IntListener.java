/*
 * One-method callback that hands a single int to the listener.
 */
package com.weldatra.sdk.widget.listener;

public interface IntListener {

    void whichCheck(int which);
}
