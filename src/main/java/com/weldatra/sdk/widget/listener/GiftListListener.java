/*
 * Callback receiving the loaded list of gifts.
 */
package com.weldatra.sdk.widget.listener;

import com.weldatra.sdk.entity.Gift;

import java.util.ArrayList;

public interface GiftListListener {

    void getListGift(ArrayList<Gift> giftData);
}
