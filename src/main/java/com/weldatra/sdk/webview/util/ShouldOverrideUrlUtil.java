package com.weldatra.sdk.webview.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.weldatra.sdk.utils.LogUtil;
import com.weldatra.sdk.utils.StringUtil;

import java.net.URISyntaxException;

public class ShouldOverrideUrlUtil {

	private static final String TAG = "ShouldOverrideUrlUtil";
	
	public void setListener(ISchemeListener listener) {
		this.listener = listener;
	}

	private ISchemeListener listener = null;
	
	public static boolean isHttp(String url){
		if(url.startsWith("http")){
			return true;
		}
		return false;
	}
	
	public static boolean goScheme(Activity context,String url,ISchemeListener listener) {
		// handle intent:// URIs
		if (url.startsWith("intent://")) {
			try {
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory("android.intent.category.BROWSABLE");
				// With component and selector cleared, the URI cannot name its target, and the
				// activity is chosen by resolving the BROWSABLE category.
				intent.setComponent(null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					intent.setSelector(null);
				}
				// When no activity matches, the method falls through to the final false.
				if(context.getPackageManager().queryIntentActivities(intent, 0).size() > 0){
					context.startActivityIfNeeded(intent, -1);
					return true;
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else if(!url.startsWith("http")){
			LogUtil.e(TAG, "处理自定义scheme-->"+ url);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			String scheme = intent.getScheme();
			// A string with no colon, such as "abc", parses with no scheme and is not handled.
			if(StringUtil.isEmpty(scheme)){
				return false;
			}
			try {
				context.startActivity(intent);
				if(listener!=null){
					listener.startListener(true, scheme);
				}
				return true;
			} catch (Exception e) {
				if(listener!=null){
					listener.startListener(false, scheme);
				}
				LogUtil.e(TAG, "您所打开的第三方App未安装："+scheme+"---"+e.getMessage());
			}
			// These two schemes return true after the toast, while other failed schemes return
			// false.
			if("alipays".equals(scheme)){
				Toast.makeText(context, "您没有安装支付宝，请先安装", Toast.LENGTH_SHORT).show();
				return true;
			}else if("weixin".equals(scheme)) {
				Toast.makeText(context, "您没有安装微信，请先安装", Toast.LENGTH_SHORT).show();
				return true;
			}
			Toast.makeText(context, "您所打开的第三方App未安装："+scheme, Toast.LENGTH_SHORT).show();
			return false;
		}
		return false;
	}
	
	public interface ISchemeListener{
		/***
		 * scheme跳转时的监听
		 * @param isSuccess
		 * @param scheme
		 */
		public void startListener(boolean isSuccess,String scheme);
	}
}
