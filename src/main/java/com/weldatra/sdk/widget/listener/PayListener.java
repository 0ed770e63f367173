/*
 * Payment outcome callback: success carries an order number, error a message.
 */
package com.weldatra.sdk.widget.listener;

public interface PayListener {

    void success(String orderNo);

    void error(String message);
}
