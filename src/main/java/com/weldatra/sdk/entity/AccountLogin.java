/*
 * Login account fields in public members; strings start null and idcard_verify starts at 0.
 */
package com.weldatra.sdk.entity;

public class AccountLogin {
    public String user_name;
    public String passwd;
    public int idcard_verify;
    public String login_uid;
    public String token;
}
