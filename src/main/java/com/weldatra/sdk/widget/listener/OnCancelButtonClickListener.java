/*
 * No-argument click callback, a separate type from the positive one.
 */
package com.weldatra.sdk.widget.listener;

public interface OnCancelButtonClickListener {

    void onClick();
}
