/*
 * Callback that delivers a single Service entity to the listener.
 */
package com.weldatra.sdk.widget.listener;

import com.weldatra.sdk.entity.Service;

public interface ServiceListener {

    void getService(Service service);
}
