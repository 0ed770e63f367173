package com.weldatra.open.bean;

/**
 * Login result handed to the host as JSON (the DATA extra of the login broadcast).
 */
public class GPUserResult {

    private String accountNo = "";
    private String token = "";
    private String timeStamp = "";
    private String sign = "";
    private String account = "";

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
