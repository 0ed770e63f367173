/*
 * Holds string num and money, int p and max_p starting at 0, and a list of nested Order rows that
 * starts null.
 */
package com.weldatra.sdk.entity;

import java.util.ArrayList;

public class PayHistory {

    public String num = "";
    public String money = "";
    public int p = 0;
    public int max_p = 0;
    public ArrayList<Order> list;

    /**
     * Static nested type, separate from the top-level Order entity though it has the same six
     * fields, so the two types cannot be swapped in the list.
     */
    public static class Order {
        public String oid = "";
        public String money = "";
        public String payment = "";
        public String order_time = "";
        public String icon = "";
        public String status = "";
    }
}
