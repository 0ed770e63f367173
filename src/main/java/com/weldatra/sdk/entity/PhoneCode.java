/*
 * Two public string fields, code and name, both null until set.
 */
package com.weldatra.sdk.entity;

public class PhoneCode {

    public String code;
    public String name;
    
}
