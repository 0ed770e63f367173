/*
 * Callback receiving the loaded list of coupons.
 */
package com.weldatra.sdk.widget.listener;

import com.weldatra.sdk.entity.Coupon;

import java.util.ArrayList;

public interface CouponListListener {

    void getCouponList(ArrayList<Coupon> couponData);
}
