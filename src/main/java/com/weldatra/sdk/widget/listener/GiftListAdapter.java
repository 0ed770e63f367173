package com.weldatra.sdk.widget.listener;

import com.weldatra.sdk.entity.Gift;

import java.util.ArrayList;

public interface GiftListAdapter {

    void getListGift(ArrayList<Gift> giftData);
}
