/*
 * Six string fields, each starting as "" so unset values read as empty, not null.
 */
package com.weldatra.sdk.entity;

public class Coupon {

   public String id = "";
   public String name = "";
   public String start_time = "";
   public String end_time = "";
   public String num = "";
   public String jian = "";
}
