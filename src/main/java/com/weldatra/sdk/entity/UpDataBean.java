/*
 * Eight string fields, including its own code and message, all defaulting to "".
 */
package com.weldatra.sdk.entity;

public class UpDataBean {
    public String id = "";
    public String name = "";
    public String aurl_h5 = "";
    public String ios = "";
    public String ios_plist = "";
    public String code = "";
    public String message = "";
    public String app_name = "";
}
