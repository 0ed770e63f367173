/*
 * Four public string fields with no defaults, so each is null until assigned.
 */
package com.weldatra.sdk.entity;

public class Wallet {

    public String coin;
    public String pay_refer;
    public String face;
    public String bind;


}
