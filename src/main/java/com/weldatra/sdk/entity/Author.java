/*
 * Public mutable fields with no defaults: the strings start null and code starts at 0.
 */
package com.weldatra.sdk.entity;

public class Author {

    public String pay;
    public String app_android;
    public int code;
    public String url;
}
