/*
 * Holds process-wide mutable static settings and session values; fields without an initializer
 * start as null, or false for the booleans, until other code assigns them.
 */
package com.weldatra.sdk.constant;

public class KyzhSpDatas {

	public static String AUTHOR = "";

	public static String PACKGAE_NAME = "com.example.boxapp";

	public static String CHANNEL_ID;

	public static String APP_ID;

	public static String GUEST_USERNAME;

	public static String GUEST_PASSWORD;

	public static String TOKEN;

	public static String LOGIN_KEY;

	public static boolean IDCARD_VERIFY;

	// 直接保存的用户输入账号密码
	public static String USERNAME = "";

	public static String PASSWORD = "";

	public static String BASEURL = "http://api.sdk.example";

	public static boolean showGuoji = false;

	public static boolean showVerify = false;

	public static String UID = "";

	public static String PRE_TOKEN = "";

}
