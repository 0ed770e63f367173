/*
 * Static helpers that each send one account or content request to the SDK backend through
 * Retrofit, and report the result through a toast, a dialog or a listener supplied by the caller.
 * Form-style calls first check their string inputs in a fixed order and stop at the first empty
 * one with a message. If every input is present, they build a HashMap, turn it into JSON,
 * AES-encrypt it with RequestUtils.aesEcb and post it through NetCon.httpQuery(). Most calls send
 * the session token from KyzhSpDatas, and some read or write other shared fields there, such as
 * APP_ID, UID and IDCARD_VERIFY. Most callbacks treat a null body as failure, server code 1 as
 * success and any other code as an error whose message is shown. String payloads that are read are
 * decoded with RequestUtils.aesEcbDecode before Gson turns them into entities.
 */
package com.weldatra.sdk.http.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.entity.BallInfo;
import com.weldatra.sdk.entity.Code;
import com.weldatra.sdk.entity.Codes;
import com.weldatra.sdk.entity.Coupon;
import com.weldatra.sdk.entity.Gift;
import com.weldatra.sdk.entity.NewsListItem;
import com.weldatra.sdk.entity.PayHistory;
import com.weldatra.sdk.entity.Service;
import com.weldatra.sdk.entity.UserInfo;
import com.weldatra.sdk.http.KyzhHttpUrl;
import com.weldatra.sdk.http.NetCon;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.KWSDKResultCode;
import com.weldatra.sdk.utils.DialogUtils;
import com.wellevan.sdk.util.GsonHelper;
import com.weldatra.sdk.utils.RequestUtils;
import com.weldatra.sdk.utils.ToastUtils;
import com.weldatra.sdk.widget.listener.BallListener;
import com.weldatra.sdk.widget.listener.EmptyListener;
import com.weldatra.sdk.widget.listener.GiftListListener;
import com.weldatra.sdk.widget.listener.GuestLoginListener;
import com.weldatra.sdk.widget.listener.CouponListListener;
import com.weldatra.sdk.widget.listener.NewListener;
import com.weldatra.sdk.widget.listener.NewsListener;
import com.weldatra.sdk.widget.listener.PayHistoryListener;
import com.weldatra.sdk.widget.listener.ServiceListener;
import com.weldatra.sdk.widget.listener.StringListener;
import com.weldatra.sdk.widget.listener.UserInfoListener;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户请求
 */

public class UserRequest {
	/**
	 * 修改密码
	 */
	public static void changePassword(final Activity context, final String phoneNum,
									  final String passwd, String code,
									  final String session) {
		// Checks run in the order phone, password, code, session, and only the first empty one is
		// reported. Calling isEmpty on a null argument throws NullPointerException, so callers
		// must pass non-null strings. An empty session gets a toast asking the user to fetch a
		// verification code first.
		if (phoneNum.isEmpty()) {
			ToastUtils.showL(context, "手机号不能为空");
		} else
			if (passwd.isEmpty()) {
				ToastUtils.showL(context, "密码不能为空");
			} else if (code.isEmpty()) {
				ToastUtils.showL(context, "验证码不能为空");
			} else
				if (session.isEmpty()) {
					ToastUtils.showL(context, "请先获取验证码");
				} else {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("phone", phoneNum);
					// The timestamp goes into both the hash and the params, so the hashed values
					// travel with the request. The signature is an MD5 of phone, password,
					// session, code and time concatenated in that exact order plus a fixed suffix,
					// so reordering or changing any field changes the digest.
					String time = RequestUtils.getTime();
					String sign = RequestUtils.md5(phoneNum + passwd + session + code
							+ time + "YOUR_SIGN_KEY");
					params.put("passwd", passwd);
					params.put("code", code);
					params.put("sessionid", session);
					params.put("time", time);
					params.put("sign", sign);
					// The whole map is serialised to JSON and AES-encrypted as one string. This
					// request is sent without the session token, unlike the bind and unbind calls.
					String aesStr = RequestUtils.aesEcb(GsonHelper.object2JsonStr(params));
					Call<Code<String>> call = NetCon.httpQuery().stringResult(KyzhHttpUrl.changePassword, aesStr);
					call.enqueue(new Callback<Code<String>>() {
						@Override
						public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
							// Retrofit gives a null body when no success body could be read, for
							// example on an HTTP error status. In that case a generic failure
							// toast is shown instead of the server message.
							if (response.body() == null) {
								ToastUtils.showL(context, "修改密码失败,请稍后重试");
								return;
							}
							ToastUtils.showL(context, response.body().message);
							// Only code 1 counts as success. The server message is shown either
							// way, and on success the calling activity is finished.
							if (response.body().code == 1) {
								context.finish();
							}
						}

						@Override
						public void onFailure(Call<Code<String>> call, Throwable t) {
							// Network and conversion failures arrive here and are shown raw
							// through t.toString().
							DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
						}
					});
				}
	}

	/**
	 * 绑定手机号
	 */
	public static void bindPhone(final Activity context, final String phoneNum, String code,
								 String session,final EmptyListener listener) {
		// Same ordered validation as changePassword but without a password. The loading dialog
		// opened below is closed in both onResponse and onFailure, so any new exit path must close
		// it too.
		if (phoneNum.isEmpty()) {
			ToastUtils.showL(context, "手机号不能为空");
		} else
			if (code.isEmpty()) {
				ToastUtils.showL(context, "验证码不能为空");
			} else
				if (session.isEmpty()) {
					ToastUtils.showL(context, "请先获取验证码");
				} else {
					DialogUtils.loadingStart(context, "正在绑定手机号.....");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("phone", phoneNum);
					params.put("code", code);
					params.put("sessionid", session);
					String aesStr = RequestUtils.aesEcb(GsonHelper.object2JsonStr(params));
					// Unlike changePassword, this passes KyzhSpDatas.TOKEN, read at call time, so
					// the token must be set before this runs.
					Call<Code<String>> call = NetCon.httpQuery().stringResult(KyzhHttpUrl.bindPhone,aesStr, KyzhSpDatas.TOKEN);
					call.enqueue(new Callback<Code<String>>() {
						@Override
						public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
							DialogUtils.dismissLoadingDialog();
							if (response.body() == null) {
								ToastUtils.showL(context, "绑定手机失败,请稍后重试");
								return;
							}
							ToastUtils.showL(context, response.body().message);
							if (response.body().code == 1) {
								// The caller's listener fires only on code 1, after the message
								// toast.
								listener.notice();
							}
						}

						@Override
						public void onFailure(Call<Code<String>> call, Throwable t) {
							DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
							DialogUtils.dismissLoadingDialog();
						}
					});
				}
	}

	/**
	 * 解绑手机号
	 */
	public static void unbindPhone(final Activity context, String phoneNum, String code,
								 String session,final EmptyListener listener) {
		// Only code and session are checked here; phoneNum is passed through as given.
		if (code.isEmpty()) {
			ToastUtils.showL(context, "验证码不能为空");
		} else
			if (session.isEmpty()) {
				ToastUtils.showL(context, "请先获取验证码");
			} else {
				DialogUtils.loadingStart(context, "正在解除绑定.....");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("phone", phoneNum);
				params.put("code", code);
				params.put("sessionid", session);
				String aesStr = RequestUtils.aesEcb(GsonHelper.object2JsonStr(params));
				Call<Code<String>> call = NetCon.httpQuery().stringResult(KyzhHttpUrl.unbindPhone,aesStr, KyzhSpDatas.TOKEN);
				call.enqueue(new Callback<Code<String>>() {
					@Override
					public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
						DialogUtils.dismissLoadingDialog();
						if (response.body() == null) {
							ToastUtils.showL(context, "解除绑定失败,请稍后重试");
							return;
						}
						ToastUtils.showL(context, response.body().message);
						if (response.body().code == 1) {
							listener.notice();
						}
					}

					@Override
					public void onFailure(Call<Code<String>> call, Throwable t) {
						DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
						DialogUtils.dismissLoadingDialog();
					}
				});
			}
	}

	/**
	 * 客服球
	 */
	public static void getBallContent(final Activity context,final BallListener ballListener) {
		// Sends only the token. The response data is an AES-encrypted JSON string, which is
		// decoded and parsed into BallInfo before the listener gets it.
		Call<Code<String>> call = NetCon.httpQuery().tokenToStringResult(KyzhHttpUrl.ball, KyzhSpDatas.TOKEN);
		call.enqueue(new Callback<Code<String>>() {
			@Override
			public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
				DialogUtils.dismissLoadingDialog();
				// A missing body finishes the activity after the toast. A non-1 code only shows
				// the message and leaves the activity open.
				if (response.body() == null) {
					ToastUtils.showL(context, "加载失败,请重新进入");
					context.finish();
				} else
				if (response.body().code == 1) {
					BallInfo ballInfo = GsonHelper.convertEntity(RequestUtils.aesEcbDecode(response.body().data), BallInfo.class);
					ballListener.ball(ballInfo);
				} else {
					ToastUtils.showL(context, response.body().message);
				}
			}

			@Override
			public void onFailure(Call<Code<String>> call, Throwable t) {
				// The exception dialog is given a listener that finishes the activity, so a
				// network failure can also close this screen once that listener is notified.
				DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", new EmptyListener() {
					@Override
					public void notice() {
						context.finish();
					}
				});
			}
		});
	}

	/**
	 * 用户中心
	 */
	public static void getUserCenterInfo(final Activity context, final BallListener ballListener) {
		// Same flow as getBallContent; only the URL differs.
		Call<Code<String>> call = NetCon.httpQuery().tokenToStringResult(KyzhHttpUrl.userCenter, KyzhSpDatas.TOKEN);
		call.enqueue(new Callback<Code<String>>() {
			@Override
			public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
				DialogUtils.dismissLoadingDialog();
				if (response.body() == null) {
					ToastUtils.showL(context, "加载失败,请重新进入");
					context.finish();
				} else
				if (response.body().code == 1) {
					BallInfo ballInfo = GsonHelper.convertEntity(RequestUtils.aesEcbDecode(response.body().data), BallInfo.class);
					ballListener.ball(ballInfo);
				} else {
					ToastUtils.showL(context, response.body().message);
				}
			}

			@Override
			public void onFailure(Call<Code<String>> call, Throwable t) {
				DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", new EmptyListener() {
					@Override
					public void notice() {
						context.finish();
					}
				});
			}
		});
	}

	/**
	 * 获取用户信息
	 */
	public static void getUserInfo(Context context, final BallListener ballListener) {
		// Uses PRE_TOKEN rather than TOKEN and shows no UI. Every path that returns normally calls
		// the two-argument ball callback once. Any failure passes a fresh empty BallInfo with
		// false, so callers can branch on the flag alone.
		Call<Code<String>> call = NetCon.httpQuery().tokenToStringResult(KyzhHttpUrl.userCenter, KyzhSpDatas.PRE_TOKEN);
		call.enqueue(new Callback<Code<String>>() {
			@Override
			public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
				if (response.body() == null) {
					ballListener.ball(new BallInfo(), false);
					return;
				} else
				if (response.body().code == 1) {
					// Only the Gson conversion sits inside the try. An exception thrown by
					// aesEcbDecode is not caught here, and no callback is made for it.
					String json = RequestUtils.aesEcbDecode(response.body().data);
					try {
						BallInfo ballInfo = GsonHelper.convertEntity(json, BallInfo.class);
						ballListener.ball(ballInfo, true);
					} catch (Exception e) {
						ballListener.ball(new BallInfo(), false);
					}
				} else
					ballListener.ball(new BallInfo(), false);
			}

			@Override
			public void onFailure(Call<Code<String>> call, Throwable t) {
				ballListener.ball(new BallInfo(), false);
			}
		});

	}

	/** 实名认证 */
	public static void verify(final Activity context, final String name, final String number,
							  EmptyListener emptyListener) {
		// Checks run on name emptiness, then ID number emptiness, then length. The length test
		// only rejects fewer than 18 characters: a 17-character number shows the format toast,
		// while 18 or more passes, and the characters themselves are not checked.
		if (name.isEmpty()) {
			ToastUtils.showL(context, "姓名不能为空");
		} else
			if (number.isEmpty()) {
				ToastUtils.showL(context, "身份证号不能为空");
			} else
				if (number.length() < 18) {
					ToastUtils.showL(context, "身份证号格式不对");
				} else {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("name", name);
					params.put("idcard", number);
					String aesStr = RequestUtils.aesEcb(GsonHelper.object2JsonStr(params));
					Call<Code<String>> call = NetCon.httpQuery().stringResult(KyzhHttpUrl.verify, aesStr, KyzhSpDatas.TOKEN);
					call.enqueue(new Callback<Code<String>>() {
						@Override
						public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
							if (response.body() == null) {
								ToastUtils.showL(context, "实名认证失败,请重试");
								// A missing body is reported to the host through the SDK callback
								// as CERTIFY_CANCEL with empty fields. A non-1 code, by contrast,
								// only shows the toast and sends no certify callback.
								KWPluginSDK.getInstance().getSDKCallback().onCertifyResult(KWSDKResultCode.CERTIFY_CANCEL, "", "", 0, "");
								return;
							}
							ToastUtils.showL(context, response.body().message);
							if (response.body().code == 1) {
								// Success runs three steps in order: the host gets the submitted
								// ID number and name, the shared IDCARD_VERIFY flag is set, and
								// then the caller's listener runs.
								KWPluginSDK.getInstance().getSDKCallback().onCertifyResult(KWSDKResultCode.CERTIFY_SUCCESS, number, name, 0, "");
								KyzhSpDatas.IDCARD_VERIFY = true;
								emptyListener.notice();
							}
						}

						@Override
						public void onFailure(Call<Code<String>> call, Throwable t) {
							DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
						}
					});
				}
	}

	/** 支付历史 */
	public static void getPayHistory(final Activity context, final int page,final PayHistoryListener payHistoryListener) {
		// page is passed straight through. On code 1 the listener receives the count, money,
		// current page p, last page max_p and the list, all read from data, so data must be
		// non-null whenever code is 1.
		Call<Code<PayHistory>> call = NetCon.httpQuery().payHistory(KyzhHttpUrl.payhistory, KyzhSpDatas.TOKEN,KyzhSpDatas.APP_ID,page);
		call.enqueue(new Callback<Code<PayHistory>>() {
			@Override
			public void onResponse(Call<Code<PayHistory>> call, Response<Code<PayHistory>> response) {
				if (response.body() == null) {
					ToastUtils.showL(context, "获取数据失败");
					return;
				} else
				if (response.body().code == 1) {
					payHistoryListener.payHistory(response.body().data.num, response.body().data.money,response.body().data.p,response.body().data.max_p,response.body().data.list);
				} else {
					ToastUtils.showL(context, response.body().message);
				}
			}

			@Override
			public void onFailure(Call<Code<PayHistory>> call, Throwable t) {
				DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
			}
		});

	}

	/** 资讯列表 */
	public static void getNews(final Activity context, int page , final NewsListener newsListener) {
		// The argument order differs from payHistory: APP_ID and page come before the token. On
		// code 1 the listener gets the current page p, the last page max_p and the items.
		Call<Code<NewsListItem>> call = NetCon.httpQuery().news(KyzhHttpUrl.news,KyzhSpDatas.APP_ID,page, KyzhSpDatas.TOKEN);
		call.enqueue(new Callback<Code<NewsListItem>>() {
			@Override
			public void onResponse(Call<Code<NewsListItem>> call, Response<Code<NewsListItem>> response) {
				if (response.body() == null) {
					ToastUtils.showL(context, "获取数据失败");
					return;
				} else
				if (response.body().code == 1) {
					newsListener.listener(response.body().data.p,response.body().data.max_p,response.body().data.list);
				} else {
					ToastUtils.showL(context, response.body().message);
				}
			}

			@Override
			public void onFailure(Call<Code<NewsListItem>> call, Throwable t) {
				DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
			}
		});

	}

	/** 资讯详情 */
	public static void getNewsDetail(final Activity context, String id,final NewListener newListener) {
		// Fetches one item by id and hands the parsed NewsListItem.News to the listener unchanged
		// on code 1.
		Call<Code<NewsListItem.News>> call = NetCon.httpQuery().newsDetail(KyzhHttpUrl.newsDetail,id,KyzhSpDatas.TOKEN);
		call.enqueue(new Callback<Code<NewsListItem.News>>() {
			@Override
			public void onResponse(Call<Code<NewsListItem.News>> call, Response<Code<NewsListItem.News>> response) {
				if (response.body() == null) {
					ToastUtils.showL(context, "获取数据失败");
					return;
				} else
				if (response.body().code == 1) {
					newListener.getNew(response.body().data);
				} else {
					ToastUtils.showL(context, response.body().message);
				}
			}

			@Override
			public void onFailure(Call<Code<NewsListItem.News>> call, Throwable t) {
				DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
			}
		});

	}

	/** 客服中心 */
	public static void getService(final Activity context, final ServiceListener serviceListener) {
		// Parsed Service data goes to the listener only on code 1; any other code just shows the
		// server message.
		Call<Code<Service>> call = NetCon.httpQuery().getService(KyzhHttpUrl.service, KyzhSpDatas.TOKEN);
		call.enqueue(new Callback<Code<Service>>() {
			@Override
			public void onResponse(Call<Code<Service>> call, Response<Code<Service>> response) {
				if (response.body() == null) {
					ToastUtils.showL(context, "获取数据失败");
					return;
				} else
				if (response.body().code == 1) {
					serviceListener.getService(response.body().data);
				} else {
					ToastUtils.showL(context, response.body().message);
				}
			}

			@Override
			public void onFailure(Call<Code<Service>> call, Throwable t) {
				DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
			}
		});

	}

	/** 礼包列表 */
	public static void getGift(final Activity context, final GiftListListener adapter) {
		// The loading dialog opened here is dismissed first in both callbacks, before any toast or
		// dialog appears.
		DialogUtils.loadingStart(context,"正在获取礼包,请稍后...");
		Call<Codes<Gift>> call = NetCon.httpQuery().gift(KyzhHttpUrl.gift,KyzhSpDatas.APP_ID, KyzhSpDatas.TOKEN);
		call.enqueue(new Callback<Codes<Gift>>() {
			@Override
			public void onResponse(Call<Codes<Gift>> call, Response<Codes<Gift>> response) {
				DialogUtils.dismissLoadingDialog();
				if (response.body() == null) {
					ToastUtils.showL(context, "获取数据失败");
					return;
				} else
				if (response.body().code == 1) {
					adapter.getListGift(response.body().data);
				} else {
					// On a non-1 code the adapter receives null, so it must accept null as an
					// empty result. A missing body, however, returns without calling the adapter
					// at all.
					adapter.getListGift(null);
					ToastUtils.showL(context, response.body().message);
				}
			}

			@Override
			public void onFailure(Call<Codes<Gift>> call, Throwable t) {
				DialogUtils.dismissLoadingDialog();
				DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
			}
		});

	}

	/** 领取礼包 */
	public static void getGiftCode(final Activity context, String giftId) {
		DialogUtils.loadingStart(context,"正在获取礼包,请稍后...");
		// On code 1 the returned data string is shown in a gift dialog rather than passed back to
		// a caller.
		Call<Code<String>> call = NetCon.httpQuery().getGift(KyzhHttpUrl.getGift, KyzhSpDatas.TOKEN, giftId);
		call.enqueue(new Callback<Code<String>>() {
			@Override
			public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
				DialogUtils.dismissLoadingDialog();
				if (response.body() == null) {
					ToastUtils.showL(context, "获取数据失败");
					return;
				} else
				if (response.body().code == 1) {
					DialogUtils.showGiftDialog(context,response.body().data);
				} else {
					ToastUtils.showL(context, response.body().message);
				}
			}

			@Override
			public void onFailure(Call<Code<String>> call, Throwable t) {
				DialogUtils.dismissLoadingDialog();
				DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
			}
		});

	}

	/** 优惠券列表 */
	public static void coupon(final Activity context,Boolean showLoading,final CouponListListener adapter) {
		// showLoading is a boxed Boolean, so passing null throws on unboxing. Both callbacks call
		// dismissLoadingDialog whether or not a dialog was opened here.
		if (showLoading)
			DialogUtils.loadingStart(context, "正在查询代金券,请稍后...");
		Call<Codes<Coupon>> call = NetCon.httpQuery().coupon(KyzhHttpUrl.coupon, KyzhSpDatas.TOKEN, KyzhSpDatas.APP_ID);
		call.enqueue(new Callback<Codes<Coupon>>() {
			@Override
			public void onResponse(Call<Codes<Coupon>> call, Response<Codes<Coupon>> response) {
				DialogUtils.dismissLoadingDialog();
				if (response.body() == null) {
					ToastUtils.showL(context, "获取数据失败");
					return;
				} else
				if (response.body().code == 1) {
					adapter.getCouponList(response.body().data);
				} else {
					ToastUtils.showL(context, response.body().message);
				}
			}

			@Override
			public void onFailure(Call<Codes<Coupon>> call, Throwable t) {
				DialogUtils.dismissLoadingDialog();
				DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
			}
		});
	}

	/** 领取优惠券 */
	public static void getCoupon(final Activity context,String couponCode,final EmptyListener listener) {
		DialogUtils.loadingStart(context, "正在领取代金券,请稍后...");
		// The listener runs only on code 1, and no success toast is shown, so any feedback on
		// success is up to the listener.
		Call<Code<String>> call = NetCon.httpQuery().getCoupon(KyzhHttpUrl.getCoupon, KyzhSpDatas.TOKEN, couponCode,KyzhSpDatas.APP_ID);
		call.enqueue(new Callback<Code<String>>() {
			@Override
			public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
				DialogUtils.dismissLoadingDialog();
				if (response.body() == null) {
					ToastUtils.showL(context, "获取数据失败");
					return;
				} else
				if (response.body().code == 1) {
					listener.notice();
				} else {
					ToastUtils.showL(context, response.body().message);
				}
			}

			@Override
			public void onFailure(Call<Code<String>> call, Throwable t) {
				DialogUtils.dismissLoadingDialog();
				DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
			}
		});
	}

	/** 上传游戏角色信息 */
	public static void pushRoleInfo(String uid, String roleName, String charId, String level,
									String power, String serverId, String serverName,
									final GuestLoginListener listener) {
		// Validation stops at the first empty value, in the order uid, role name, role id, level,
		// server id, server name, and reports it through listener.error. power is not checked.
		if (TextUtils.isEmpty(uid)) {
			listener.error("uid不能为空");
		} else
		if (TextUtils.isEmpty(roleName)) {
			listener.error("角色名不能为空");
		} else
		if (TextUtils.isEmpty(charId)) {
			listener.error("角色Id不能为空");
		} else
			if (TextUtils.isEmpty(level)) {
				listener.error("等级不能为空");
			} else if (TextUtils.isEmpty(serverId)) {
				listener.error("区服ID不能为空");
			} else if (TextUtils.isEmpty(serverName)) {
				listener.error("区服名不能为空");
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				// APP_ID is read from shared state at call time. uid is not put in the map and
				// only enters the signature below.
				params.put("appid", KyzhSpDatas.APP_ID);
				params.put("role_name", roleName);
				params.put("charid", charId);
				params.put("level", level);
				params.put("power", power);
				params.put("serverid",serverId);
				params.put("servername", serverName);

				// The sign is MD5 over uid, charId, level, power and LOGIN_KEY concatenated in
				// that order with no separators. Under Java string concatenation, a null power
				// becomes the text null in the hashed string.
				String sign = RequestUtils.md5(uid + charId + level + power + KyzhSpDatas.LOGIN_KEY);
				params.put("sign", sign);
				String aesStr = RequestUtils.aesEcb(GsonHelper.object2JsonStr(params));
				Call<Code<String>> call = NetCon.httpQuery().stringResult(KyzhHttpUrl.pushRole, aesStr, KyzhSpDatas.TOKEN);
				call.enqueue(new Callback<Code<String>>() {
					@Override
					public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
						if (response.body() == null) {
							listener.error("网络原因,上传失败");
							return;
						} else
							if (response.body().code == 1) {
								listener.success();
							} else {
								listener.error(response.body().message);
							}
					}

					@Override
					public void onFailure(Call<Code<String>> call, Throwable t) {
						// The throwable's localized message, which can be null, is the only error
						// text the listener gets on failure.
						listener.error(t.getLocalizedMessage());
					}
				});
			}
	}

	/** 获取用户信息 */
	public static void getUserInfo(final UserInfoListener listener) {
		// The third argument is the fixed string 1 on every call.
		Call<Code<String>> call = NetCon.httpQuery().getUserInfo(KyzhHttpUrl.userInfo, KyzhSpDatas.TOKEN,"1");
		call.enqueue(new Callback<Code<String>>() {
			@Override
			public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
				if (response.body() == null) {
					listener.error("获取失败");
					return;
				} else
					if (response.body().code == 1) {
						// The uid from the decoded UserInfo is stored in the shared
						// KyzhSpDatas.UID before listener.success runs, so the listener can read
						// it from either place.
						UserInfo userInfo = GsonHelper.convertEntity(RequestUtils.aesEcbDecode(response.body().data), UserInfo.class);
						KyzhSpDatas.UID = userInfo.uid;
						listener.success(userInfo.uid);
					} else {
						listener.error(response.body().message);
					}
			}

			@Override
			public void onFailure(Call<Code<String>> call, Throwable t) {
				listener.error(t.getLocalizedMessage());
			}
		});
	}

	/**
	 * 发送邮箱验证码
	 */
	public static void sendEmailCode(final Activity context, String email,final StringListener stringListener) {
		// The loading dialog is opened before the request is queued and closed at the start of
		// each callback.
		DialogUtils.loadingStart(context,"正在发送邮箱验证码......");
		Call<Code<String>> call = NetCon.httpQuery().sendEmailCode(KyzhHttpUrl.sendEmailCode, email,KyzhSpDatas.TOKEN);
		call.enqueue(new Callback<Code<String>>() {
			@Override
			public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
				DialogUtils.dismissLoadingDialog();
				if (response.body() == null) {
					ToastUtils.showL(context, "发送失败");
					return;
				}
				ToastUtils.showL(context,response.body().message);
				if (response.body().code == 1) {
					// The message toast appears for any non-null body, but the data string reaches
					// StringListener.token only on code 1.
					stringListener.token(response.body().data);
				}
			}

			@Override
			public void onFailure(Call<Code<String>> call, Throwable t) {
				DialogUtils.dismissLoadingDialog();
				DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
			}
		});
	}

	/**
	 * 绑定邮箱
	 */
	public static void bindEmail(final Activity context, String email, String code,
								 String sessionId,final EmptyListener listener) {
		// Checks email, then code, then session id; only the first empty one is reported.
		if (email.isEmpty()) {
			ToastUtils.showL(context, "邮箱不能为空");
		}else if (code.isEmpty()) {
			ToastUtils.showL(context, "验证码不能为空");
		} else
			if (sessionId.isEmpty()) {
				ToastUtils.showL(context, "请先获取验证码");
			} else {
				DialogUtils.loadingStart(context,"正在绑定邮箱......");
				HashMap<String, String> params = new HashMap<String, String>();
				// The address is sent under the key phone, so the payload has the same three keys
				// as bindPhone.
				params.put("phone", email);
				params.put("code", code);
				params.put("sessionid", sessionId);
				String aesStr = RequestUtils.aesEcb(GsonHelper.object2JsonStr(params));
				Call<Code<String>> call = NetCon.httpQuery().stringResult(KyzhHttpUrl.bindEmail,aesStr,KyzhSpDatas.TOKEN);
				call.enqueue(new Callback<Code<String>>() {
					@Override
					public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
						DialogUtils.dismissLoadingDialog();
						if (response.body() == null) {
							ToastUtils.showL(context, "发送失败");
							return;
						}
						ToastUtils.showL(context,response.body().message);
						if (response.body().code == 1) {
							listener.notice();
						}
					}

					@Override
					public void onFailure(Call<Code<String>> call, Throwable t) {
						DialogUtils.dismissLoadingDialog();
						DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
					}
				});
			}
	}

	/**
	 * 解绑邮箱
	 */
	public static void unbindEmail(final Activity context, String email, String code,
								 String session,final EmptyListener listener) {
		// As in unbindPhone, only code and session are checked; email is sent as given.
		if (code.isEmpty()) {
			ToastUtils.showL(context, "验证码不能为空");
		} else
		if (session.isEmpty()) {
			ToastUtils.showL(context, "请先获取验证码");
		} else {
			DialogUtils.loadingStart(context, "正在解除绑定......");
			HashMap<String, String> params = new HashMap<String, String>();
			// Uses the same phone key as bindEmail, so the encrypted payload has the same keys as
			// the unbind-phone request and only the URL differs.
			params.put("phone", email);
			params.put("code", code);
			params.put("sessionid", session);
			String aesStr = RequestUtils.aesEcb(GsonHelper.object2JsonStr(params));
			Call<Code<String>> call = NetCon.httpQuery().stringResult(KyzhHttpUrl.unBindEmail,aesStr, KyzhSpDatas.TOKEN);
			call.enqueue(new Callback<Code<String>>() {
				@Override
				public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
					DialogUtils.dismissLoadingDialog();
					if (response.body() == null) {
						ToastUtils.showL(context, "解除绑定失败,请稍后重试");
						return;
					}
					ToastUtils.showL(context, response.body().message);
					if (response.body().code == 1) {
						listener.notice();
					}
				}

				@Override
				public void onFailure(Call<Code<String>> call, Throwable t) {
					DialogUtils.dismissLoadingDialog();
					DialogUtils.showExceptionDialog(context, t.toString(), "UnKnown", null);
				}
			});
		}
	}
}
