/*
 * Six string fields, each defaulting to "" rather than null.
 */
package com.weldatra.sdk.entity;

public class Order {
   public String oid = "";
   public String money = "";
   public String payment = "";
   public String order_time = "";
   public String icon = "";
   public String status = "";
}
