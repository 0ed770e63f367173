package com.weldatra.sdk.webview.view;

/**
 * 类名：BaseProgressSpec.java<br>
 * 功能：进度条接口<br>
 */
public interface BaseProgressSpec {

	/**
	 * 显示progress
	 */
	public void show();

	/**
	 * 隐藏progress
	 */
	public void hide();

	/**
	 * 重置progress为初始状态
	 */
	public void reset();

	/**
	 * 设置progress的进度
	 * 
	 * @param value
	 *            进度大小
	 */
	public void setProgress(int value);
}
