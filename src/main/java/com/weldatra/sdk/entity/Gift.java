/*
 * Flat record of twelve string fields, each set to "" at construction, so an unpopulated instance
 * never yields null from any of them.
 */
package com.weldatra.sdk.entity;

public class Gift {
   public String cardname = "";
   public String content = "";
   public String gname = "";
   public String header = "";
   public String end_time= "";
   public String gid = "";
   public String cate="";
   public String meth = "";
   public String id = "";
   public String start_time ="";
   public String style = "";
   public String type = "";
}
