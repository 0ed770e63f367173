/*
 * Static helpers for the WebView screens: switch full-screen mode on and off, and check for a
 * network connection.
 */
package com.weldatra.sdk.webview.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class XWebUtils {

	/**
	 * 隐藏状态栏（全屏视频）
	 */
	public static void hideStatusBar(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Immersive-sticky lets the bars show briefly on a swipe and hide again; hide-navigation
		// also hides the navigation bar, not just the status bar.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * 显示状态栏
	 */
	public static void showStatusBar(Window window) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// SYSTEM_UI_FLAG_VISIBLE clears every flag hideStatusBar set, in one call.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	/**
	 * 是否联网
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
