/*
 * Callback delivering PayHistory orders with the num and money strings and p, maxP.
 */
package com.weldatra.sdk.widget.listener;

import com.weldatra.sdk.entity.PayHistory;

import java.util.ArrayList;

public interface PayHistoryListener {

    void payHistory(String num, String money, int p, int maxP, ArrayList<PayHistory.Order> orders);
}
