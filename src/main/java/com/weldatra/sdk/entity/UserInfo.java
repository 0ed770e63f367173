/*
 * Two string fields, username and uid, both starting as "".
 */
package com.weldatra.sdk.entity;

public class UserInfo {

    public String username = "";
    public String uid = "";
}
