/*
 * Runs the SDK's login-type requests: account, guest, SMS, register and game-box logins. Each
 * public method fills a parameter map, some after toasting a message on blank input, and calls
 * send. send adds appid and time, encrypts the JSON, posts it, and on code 1 decrypts the answer
 * into an AccountLogin for the caller's callback. Account and app logins store the session and
 * report to their LoginListener. SMS and register logins go through finishLogin, and the guest
 * login only shows the generated account.
 */
package com.weldatra.sdk.http.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.entity.AccountLogin;
import com.weldatra.sdk.entity.Code;
import com.weldatra.sdk.http.KyzhHttpUrl;
import com.weldatra.sdk.http.NetCon;
import com.weldatra.sdk.plugin.KyzhLib;
import com.weldatra.sdk.utils.DialogUtils;
import com.weldatra.sdk.utils.RequestUtils;
import com.weldatra.sdk.utils.SPUtils;
import com.weldatra.sdk.utils.ToastUtils;
import com.weldatra.sdk.widget.listener.GuestLoginListener;
import com.weldatra.sdk.widget.listener.LoginListener;
import com.wellevan.sdk.util.GsonHelper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录请求
 */
public class LoginRequest {

	/**
	 * 账号登录
	 */
	public static void accountLogin(final Context context, String userName, String password, final LoginListener listener) {
		// The sign covers only user name and password; appid and time are added afterwards in
		// send.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_name", userName);
		params.put("passwd", password);
		params.put("sign", RequestUtils.getHttpSing(userName, password));
		// context is cast to Activity, so passing a non-activity Context throws ClassCastException
		// here.
		send((Activity) context, KyzhHttpUrl.login, params, listener, bean -> {
			saveLogin(context, bean);
			listener.login(true);
		});
	}

	/**
	 * 游客登录: the generated account is shown first, and its button finishes the login.
	 */
	public static void guestLogin(final Activity activity, final GuestLoginListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", RequestUtils.getHttpSing());
		// No listener is passed, so a rejected guest request is only toasted.
		send(activity, KyzhHttpUrl.guest, params, null, bean -> DialogUtils.showGuestLoginView(activity, bean, listener));
	}

	/**
	 * 手机验证码登录
	 */
	public static void smsLogin(final Activity activity, String phone, String code, String sessionId) {
		// Checks run in order and stop at the first blank field. An empty sessionId means no code
		// was requested yet, so no request is sent.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showL(activity, "手机号不能为空");
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.showL(activity, "验证码不能为空");
		} else if (TextUtils.isEmpty(sessionId)) {
			ToastUtils.showL(activity, "请先获取验证码");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("code", code);
			params.put("sessionid", sessionId);
			params.put("sign", RequestUtils.getHttpSing(phone, code));
			send(activity, KyzhHttpUrl.smsLogin, params, null, bean -> finishLogin(activity, bean));
		}
	}

	/**
	 * 快速注册, then logged in as the new account
	 */
	public static void accountRegister(final Activity activity, String account, String password, String password2) {
		// None of the three arguments may be null, since isEmpty() is called on each; a blank
		// field stops the request with a toast.
		if (account.isEmpty() || password.isEmpty() || password2.isEmpty()) {
			ToastUtils.showL(activity, "请检查是否有未填写的项");
		} else if (!password.equals(password2)) {
			ToastUtils.showL(activity, "两次输入的密码不一致");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user_name", account);
			params.put("passwd", password);
			params.put("sign", RequestUtils.getHttpSing(account, password));
			send(activity, KyzhHttpUrl.register, params, null, bean -> finishLogin(activity, bean));
		}
	}

	/**
	 * 游戏盒子登录
	 */
	public static void appLogin(final Activity activity, String uid, final LoginListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("sign", RequestUtils.getHttpSing(uid));
		send(activity, KyzhHttpUrl.appLogin, params, listener, bean -> {
			saveLogin(activity, bean);
			listener.login(true);
		});
	}

	private interface LoggedIn {
		void with(AccountLogin bean);
	}

	/**
	 * Sends one login request. A rejection is toasted and reported to the listener, if any; a
	 * network failure is not, so the login screen keeps a remembered account.
	 */
	private static void send(final Activity activity, String url, HashMap<String, String> params,
							 final LoginListener listener, final LoggedIn loggedIn) {
		// Put after the caller's sign was computed, so a caller's own appid or time entry is
		// overwritten here.
		params.put("appid", KyzhSpDatas.APP_ID);
		params.put("time", RequestUtils.getTime());
		// The loading dialog is dismissed first in both callbacks, before any toast or dialog is
		// shown.
		DialogUtils.loadingStart(activity, "正在登录,请稍候......");
		// The whole map, sign included, becomes JSON, is encrypted, and travels as the single data
		// field.
		String aesStr = RequestUtils.aesEcb(GsonHelper.object2JsonStr(params));
		NetCon.httpQuery().stringResult(url, aesStr).enqueue(new Callback<Code<String>>() {
			@Override
			public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
				DialogUtils.dismissLoadingDialog();
				// Retrofit gives a null body for a non-2xx status; that is toasted as a plain
				// failure and the listener is not called.
				if (response.body() == null) {
					ToastUtils.showL(activity, "登录失败");
				} else if (response.body().code == 1) {
					loggedIn.with(GsonHelper.convertEntity(RequestUtils.aesEcbDecode(response.body().data), AccountLogin.class));
				} else {
					ToastUtils.showL(activity, response.body().message);
					if (listener != null) {
						listener.login(false);
					}
				}
			}

			@Override
			public void onFailure(Call<Code<String>> call, Throwable t) {
				DialogUtils.dismissLoadingDialog();
				// Network and parse failures land here and show an exception dialog rather than a
				// toast.
				DialogUtils.showExceptionDialog(activity, t.toString(), "UnKnown", null);
			}
		});
	}

	/**
	 * The state every caller relies on after a login; showVerify is kept equal to IDCARD_VERIFY.
	 */
	private static void saveLogin(Context context, AccountLogin bean) {
		// TOKEN and PRE_TOKEN start out equal. Only PRE_TOKEN and UID are written to
		// SharedPreferences, so TOKEN and the verify flags live in memory only.
		KyzhSpDatas.TOKEN = bean.token;
		KyzhSpDatas.PRE_TOKEN = bean.token;
		KyzhSpDatas.UID = bean.login_uid;
		// 1 means verified; any other value, 0 included, leaves IDCARD_VERIFY false.
		KyzhSpDatas.IDCARD_VERIFY = bean.idcard_verify == 1;
		KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY;
		SPUtils spUtils = new SPUtils(context);
		spUtils.putString(SPUtils.KYZH_PRE_TOKEN, KyzhSpDatas.PRE_TOKEN);
		spUtils.putString(SPUtils.KYZH_UID, KyzhSpDatas.UID);
	}

	/**
	 * For the logins without a listener: real-name step when not verified, else the game is told.
	 */
	private static void finishLogin(Activity activity, AccountLogin bean) {
		saveLogin(activity, bean);
		ToastUtils.showL(activity, "登录成功");
		// An unverified account gets the verify dialog and the login screen stays open. A verified
		// one reports token and UID, then closes the activity.
		if (!KyzhSpDatas.IDCARD_VERIFY) {
			DialogUtils.showVerify(activity);
		} else {
			// accountListener is a static field on KyzhLib; if it was never set, this throws
			// NullPointerException.
			KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
			activity.finish();
		}
	}
}
