/*
 * No-argument click callback, a separate type from the cancel one.
 */
package com.weldatra.sdk.widget.listener;

public interface OnPositiveButtonClickListener {

    void onClick();
}
