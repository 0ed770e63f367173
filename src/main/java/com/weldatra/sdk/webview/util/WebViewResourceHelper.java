package com.weldatra.sdk.webview.util;

import android.content.Context;

public class WebViewResourceHelper {

	/**
	 * 插件与宿主在同一个 Application 中运行，WebView 的资源由宿主的 Resources 提供，
	 * 这里没有需要额外添加的资源。
	 */
	public static boolean addChromeResourceIfNeeded(Context context) {
		return false;
	}
}
