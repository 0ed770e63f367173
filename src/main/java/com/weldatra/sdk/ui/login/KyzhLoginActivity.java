/*
 * Shows a login screen with three panels: account login, quick registration and phone-code login.
 * setLayoutType switches between the panels and records the visible one in showType. onCreate
 * first loads the saved account list from SPUtils as JSON into memberUserBean, then initView wires
 * the listeners and initData sets up the country-code picker; the list must be loaded first
 * because initPop reads it. Results go out through the static KyzhLib.accountListener:
 * success(token, uid) or error, usually followed by finish. The decision reads shared static state
 * in KyzhSpDatas (TOKEN, UID, PRE_TOKEN, IDCARD_VERIFY) after each request callback.
 */
package com.weldatra.sdk.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.entity.BallInfo;
import com.weldatra.sdk.entity.MemberUserBean;
import com.weldatra.sdk.entity.PhoneCode;
import com.weldatra.sdk.entity.browser.MyWebSetting;
import com.weldatra.sdk.entity.browser.XWebSetting;
import com.weldatra.sdk.http.KyzhHttpUrl;
import com.weldatra.sdk.http.request.LoginRequest;
import com.weldatra.sdk.http.request.SmsRequest;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.KyzhLib;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.browser.H5WebViewActivity;
import com.weldatra.sdk.ui.usercenter.password.KyzhChangePasswordActivity;
import com.weldatra.sdk.utils.DialogUtils;
import com.weldatra.sdk.utils.ImageUtils;
import com.weldatra.sdk.utils.KyzhLoginUtils;
import com.weldatra.sdk.utils.MyCountDownTimer;
import com.weldatra.sdk.utils.SPUtils;
import com.weldatra.sdk.widget.listener.AccountListener;
import com.weldatra.sdk.widget.listener.BallListener;
import com.weldatra.sdk.widget.listener.CountryNumListener;
import com.weldatra.sdk.widget.listener.EmptyListener;
import com.weldatra.sdk.widget.listener.GuestLoginListener;
import com.weldatra.sdk.widget.listener.IntListener;
import com.weldatra.sdk.widget.listener.LoginListener;
import com.weldatra.sdk.widget.listener.StringListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KyzhLoginActivity extends BaseActivity {


    private EditText etAccount;
    private EditText etAccountPassword;
    private EditText etPhone;
    private EditText etPhoneCode;
    private EditText etRegister;
    private EditText etRegisterPassword;
    private EditText etRegisterPassword2;
    private TextView tvGetCode;
    private TextView tvCountryNum;
    private TextView tvAppLogin;
    private TextView tvForget;
    private TextView tvGuest;
    private TextView tvPhoneLogin;
    private ImageView ivAccountDropdown;
    private ImageView ivRegisterDelete;
    private ImageView ivPhoneDelete;
    private Button btAccountLogin;
    private Button btAccountRegister;
    private Button btPhoneLogin;
    private Button btLogin;
    private Button btRegister;
    /**
     * Assigned during construction, so it is this activity; later code casts it back to Activity
     * when showing the verification dialog.
     */
    private Context context = this;


    /**
     * Saved accounts as name and password pairs, stored as JSON under KYZH_MEMBER. Login callbacks
     * change this list in place and then rewrite the whole JSON.
     */
    private MemberUserBean memberUserBean;

    /**
     * Created on the first tap of the dropdown and reused afterwards; its adapter is replaced on
     * every tap.
     */
    private ListPopupWindow mListPop;
    private String member;
    private SPUtils spUtils;
    private Gson gson;


    /**
     * SMS token from the sendSms callback, passed to smsLogin; it stays "" until a code has been
     * requested.
     */
    private String token = "";
    private RelativeLayout rev_login;
    private RelativeLayout rev_regist;
    private RelativeLayout rev_phone;
    private ImageView ivClose;
    private LinearLayout linAppLogin;
    private ImageView ivAppLogin;
    private ImageView ivAppIcon;
    private TextView tvLoginAgreement;
    private TextView tvRegisterAgreement;
    private TextView tvPhoneAgreement;

    /**
     * Holds the visible panel as 0, 1 or 2, which tvPhoneLogin reads to decide its toggle target.
     */
    private int showType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain every id looked up below. findViewById returns null for a
        // missing id, and the later setOnClickListener calls would then throw.
        if (KWPluginSDK.getInstance().isHorizontalScreen) {
            setContentView(R.layout.kyzh_activity_login_land);
        } else {
            setContentView(R.layout.kyzh_activity_login);
        }

        ivClose = findViewById(R.id.ivClose);
        tvGetCode = findViewById(R.id.tvGetCode);
        etAccount = findViewById(R.id.etAccount);
        btAccountLogin = findViewById(R.id.btAccountLogin);
        etAccountPassword = findViewById(R.id.etAccountPassword);
        tvGuest = findViewById(R.id.tvGuest);
        etPhone = findViewById(R.id.etPhone);
        ivAppIcon = findViewById(R.id.iv1);
        ivAppLogin = findViewById(R.id.ivAppLogin);
        btPhoneLogin = findViewById(R.id.btPhoneLogin);
        etPhoneCode = findViewById(R.id.etPhoneCode);
        btAccountRegister = findViewById(R.id.btAccountRegister);
        etRegister = findViewById(R.id.etRegister);
        etRegisterPassword = findViewById(R.id.etRegisterPassword);
        etRegisterPassword2 = findViewById(R.id.etRegisterPassword2);
        tvAppLogin = findViewById(R.id.tvAppLogin);
        tvForget = findViewById(R.id.tvForget);
        btLogin = findViewById(R.id.btLogin);
        btRegister = findViewById(R.id.btRegister);
        tvPhoneLogin = findViewById(R.id.tvPhoneLogin);
        rev_login = findViewById(R.id.rev_login);
        // The view with the ivAccountDelete id opens the saved-account popup in initPop; it does
        // not clear text.
        ivAccountDropdown = findViewById(R.id.ivAccountDelete);
        rev_regist = findViewById(R.id.rev_regist);
        ivRegisterDelete = findViewById(R.id.ivRegisterDelete);
        rev_phone = findViewById(R.id.rev_phone);
        ivPhoneDelete = findViewById(R.id.ivPhoneDelete);
        linAppLogin = findViewById(R.id.linAppLogin);
        tvLoginAgreement = findViewById(R.id.tv11);
        tvRegisterAgreement = findViewById(R.id.tv4);
        tvPhoneAgreement = findViewById(R.id.tv10);
        tvCountryNum = findViewById(R.id.tvCountryNum);

        spUtils = new SPUtils(this);
        gson = new Gson();
        // The default is "". Gson's fromJson returns null for empty input, so on first run the
        // null branch below creates the bean.
        member = spUtils.getString(SPUtils.KYZH_MEMBER, "");
        memberUserBean = new Gson().fromJson(member, MemberUserBean.class);

        // From here on memberUserBean is non-null and holds a list, so the login callbacks can add
        // to it directly.
        if (memberUserBean == null) {
            memberUserBean = new MemberUserBean();
            memberUserBean.setMemberUserBeans(new ArrayList<MemberUserBean.MemberUser>());
        }

        // initView runs initPop, which uses memberUserBean, so this call must stay after the load
        // above. linAppLogin is then hidden no matter what initView decided from PACKGAE_NAME.
        initView();
        initData();
        setLayoutType(0);
        linAppLogin.setVisibility(View.GONE);
    }

    /**
     * Offers a country-code picker only when KyzhSpDatas.showGuoji is true; otherwise the code
     * view is removed from the layout.
     */
    private void initData() {
        if (KyzhSpDatas.showGuoji) {
            tvCountryNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap fetches the code list again. Rows read "code, spaces, name", and
                    // the picked index maps back into the same codes list. As a result
                    // tvCountryNum holds only the code, which is what sendSms reads later.
                    SmsRequest.getPhoneCode(KyzhLoginActivity.this, new CountryNumListener() {
                        @Override
                        public void getNumData(final ArrayList<PhoneCode> codes) {
                            tvCountryNum.setVisibility(View.VISIBLE);
                            String[] strings = new String[codes.size()];
                            for (int i = 0; i < codes.size(); i++) {
                                strings[i] = codes.get(i).code + "       " + codes.get(i).name;
                            }
                            DialogUtils.showListDialog(KyzhLoginActivity.this, strings, new IntListener() {
                                @Override
                                public void whichCheck(int which) {
                                    tvCountryNum.setText(codes.get(which).code);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            tvCountryNum.setVisibility(View.GONE);
        }

    }

    /**
     * tvPhoneLogin acts as a toggle: from panel 0 or 1 it opens panel 2, and from panel 2 it
     * returns to panel 0. So a tap from the register panel goes to phone login, not back to
     * register.
     */
    private void initChange() {//0账号登录  1快速注册  2手机登录
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLayoutType(0);
            }
        });
        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLayoutType(1);
            }
        });
        tvPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showType != 2) {
                    setLayoutType(2);
                } else {
                    setLayoutType(0);
                }

            }
        });
    }

    /**
     * Shows exactly one of the three RelativeLayouts, restyles the two tab buttons, sets the
     * toggle's label and top drawable, and stores the type in showType. Any value other than 0, 1
     * or 2 matches no case, so nothing changes and showType keeps its old value.
     */
    private void setLayoutType(int type) {
        switch (type) {
            case 0://账号登录
                rev_login.setVisibility(View.VISIBLE);
                rev_regist.setVisibility(View.GONE);
                rev_phone.setVisibility(View.GONE);
                tvPhoneLogin.setText("手机登录");
                // Each button gets both a background colour and a background tint list;
                // setBackgroundTintList needs API 21 or later.
                btLogin.setTextColor(getResources().getColor(R.color.textColor));
                btLogin.setBackgroundColor(context.getResources().getColor(R.color.white));
                btLogin.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                btRegister.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.login_normal_bg_color)));
                btRegister.setTextColor(getResources().getColor(R.color.login_normal_textcolor));
                btRegister.setBackgroundColor(getResources().getColor(R.color.login_normal_bg_color));
                tvPhoneLogin.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.kyzh_shoujidenglu), null, null);
                showType = 0;
                break;
            // In this case several properties are set twice, and the last call wins. btRegister's
            // background goes white, then login_normal_bg_color; its tint goes
            // login_normal_bg_color, then white. btLogin ends with normal text colour and a
            // login_normal_bg_color tint.
            case 1:
                rev_login.setVisibility(View.GONE);
                rev_phone.setVisibility(View.GONE);
                rev_regist.setVisibility(View.VISIBLE);
                tvPhoneLogin.setText("手机登录");
                btLogin.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                btRegister.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.login_normal_bg_color)));
                btRegister.setTextColor(getResources().getColor(R.color.textColor));
                tvPhoneLogin.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.kyzh_shoujidenglu), null, null);
                btRegister.setBackgroundColor(getResources().getColor(R.color.white));
                btLogin.setTextColor(getResources().getColor(R.color.login_normal_textcolor));
                btRegister.setBackgroundColor(getResources().getColor(R.color.login_normal_bg_color));
                btLogin.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.login_normal_bg_color)));
                btRegister.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                showType = 1;
                break;
            case 2:
                rev_login.setVisibility(View.GONE);
                rev_regist.setVisibility(View.GONE);
                rev_phone.setVisibility(View.VISIBLE);
                tvPhoneLogin.setText("账号登录");
                btLogin.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                btRegister.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.login_normal_bg_color)));
                btRegister.setTextColor(getResources().getColor(R.color.login_normal_textcolor));
                btRegister.setBackgroundColor(getResources().getColor(R.color.login_normal_bg_color));
                btLogin.setTextColor(getResources().getColor(R.color.textColor));
                btLogin.setBackgroundColor(context.getResources().getColor(R.color.white));
                tvPhoneLogin.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.kyzh_zhanghaodenglu), null, null);
                showType = 2;
                break;

        }


    }

    /**
     * Makes two fixed character ranges of the view's current text clickable, one for each web
     * page, and enables link clicks.
     */
    private void setSpan(TextView textView) {
        String string = textView.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        ClickableSpan agreementSpan = new ClickableSpan() {


            @Override
            public void onClick(View view) {
                // Opens KyzhHttpUrl.yonghu in H5WebViewActivity with fresh setting objects on each
                // click.
                H5WebViewActivity.invoke(KyzhHttpUrl.yonghu, new XWebSetting(), new MyWebSetting());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the link text with textColor and turns off the underline ClickableSpan
                // draws by default.
                ds.setColor(getResources().getColor(R.color.textColor));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {


            @Override
            public void onClick(View view) {
                H5WebViewActivity.invoke(KyzhHttpUrl.yinsi, new XWebSetting(), new MyWebSetting());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.textColor));
                ds.setUnderlineText(false);
            }
        };

        // The offsets are fixed: characters 6 to 9 and 13 to 16, since the end index is exclusive.
        // Each of the three agreement texts must be at least 17 characters long with the link
        // words at these positions. Otherwise setSpan throws IndexOutOfBoundsException or marks
        // the wrong words.
        builder.setSpan(agreementSpan, 6, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(privacySpan, 13, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(builder);
        // Without LinkMovementMethod, touches never reach a ClickableSpan's onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initView() {
        setSpan(tvLoginAgreement);
        setSpan(tvRegisterAgreement);
        setSpan(tvPhoneAgreement);
        initPop();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing counts as a failed login for the caller. KyzhLib.accountListener must be
                // set before this screen opens, or this call throws.
                KyzhLib.accountListener.error("登录失败");
                finish();
            }
        });
        ivRegisterDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etRegister.setText("");
            }
        });
        ivPhoneDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPhone.setText("");
            }
        });
        //读取已保存的预登录用户数据
        SPUtils spUtils = new SPUtils(this);
        // The stored pre-token and uid are read only when both in-memory values are empty. If just
        // one is set, neither is reloaded, and the check below then skips the pre-login.
        if (TextUtils.isEmpty(KyzhSpDatas.PRE_TOKEN) && TextUtils.isEmpty(KyzhSpDatas.UID)) {
            KyzhSpDatas.PRE_TOKEN = spUtils.getString(SPUtils.KYZH_PRE_TOKEN, "");
            KyzhSpDatas.UID = spUtils.getString(SPUtils.KYZH_UID, "");
        }
        // The pre-login offer needs both values. It works through getUserInfo, then a confirmation
        // view, then the same verify-or-finish decision the other logins use.
        if (!TextUtils.isEmpty(KyzhSpDatas.PRE_TOKEN) && !TextUtils.isEmpty(KyzhSpDatas.UID)) {
            // Only a successful result does anything; on failure the screen stays for manual
            // login. The single-argument ball overload is left empty.
            UserRequest.getUserInfo(this, new BallListener() {
                @Override
                public void ball(final BallInfo ballInfo, Boolean success) {
                    if (success) {
                        DialogUtils.showpreLoginView(KyzhLoginActivity.this, ballInfo, new EmptyListener() {
                            @Override
                            public void notice() {
                                // showVerify becomes true only when idcard_verify is exactly "1".
                                KyzhSpDatas.showVerify = TextUtils.equals(ballInfo.user.idcard_verify, "1");

                                // The pre-token becomes the active TOKEN before the decision
                                // below.
                                KyzhSpDatas.TOKEN = KyzhSpDatas.PRE_TOKEN;
                                // TOKEN was checked non-empty at the offer, so normally this
                                // branch runs. If showVerify is false, the verification dialog
                                // opens and the activity stays. If it is true, the inner check
                                // reports success and finishes.
                                if (!TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                    if (!KyzhSpDatas.showVerify) {//判断是否登录是否需要验证
                                        DialogUtils.showVerify((Activity) KyzhLoginActivity.this.context);
                                    } else {
                                        if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                            KyzhLib.accountListener.error("登录失败");
                                        } else {
                                            KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                                        }
                                        finish();
                                    }
                                } else {
                                    if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                        KyzhLib.accountListener.error("登录失败");
                                    } else {
                                        KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                                    }
                                    finish();
                                }
                            }
                        });
                    }
                }

                @Override
                public void ball(BallInfo ballInfo) {

                }
            });
        }

        //账号登陆
        btAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, so a field holding only spaces counts as empty.
                final String userName = etAccount.getText().toString().trim();
                final String password = etAccountPassword.getText().toString().trim();
                if (userName.isEmpty() || password.isEmpty()) {
                    Toast.makeText(context, "请检查是否有未填写的项", Toast.LENGTH_SHORT).show();
                } else {
                    //login
                    LoginRequest.accountLogin(context, userName, password, new LoginListener() {
                        @Override
                        public void login(Boolean isLogin) {
                            // On success, the saved-account list is updated before the login
                            // decision is made.
                            if (isLogin) {

                                // Set to 1 when the name is already saved; 0 means the account
                                // must be appended.
                                int result = 0;
                                MemberUserBean.MemberUser newMemberUser = new MemberUserBean.MemberUser();
                                // Every entry with the same name gets the new password, and the
                                // JSON is rewritten once per match.
                                for (MemberUserBean.MemberUser memberUser : memberUserBean.getMemberUserBeans()) {
                                    if (TextUtils.equals(memberUser.getName(), userName)) {
                                        result = 1;
                                        memberUser.setPassword(password);
                                        spUtils.putString(SPUtils.KYZH_MEMBER, gson.toJson(memberUserBean));
                                    }
                                }
                                // A new name is appended and then the whole list is reversed. For
                                // example, [A, B] plus C gives [A, B, C], then [C, B, A]; adding D
                                // next gives [C, B, A, D], then [D, A, B, C].
                                if (result == 0) {
                                    newMemberUser.setName(userName);
                                    newMemberUser.setPassword(password);
                                    memberUserBean.getMemberUserBeans().add(newMemberUser);
                                    Collections.reverse(memberUserBean.getMemberUserBeans());
                                    spUtils.putString(SPUtils.KYZH_MEMBER, gson.toJson(memberUserBean));
                                }
                                // Kept in static KyzhSpDatas fields so they outlive this activity.
                                KyzhSpDatas.USERNAME = userName;
                                KyzhSpDatas.PASSWORD = password;

                                Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                                //登录判断
                                if (!TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                    // TOKEN is read from KyzhSpDatas after accountLogin reports
                                    // success. IDCARD_VERIFY false opens the verification dialog
                                    // without finishing; true reports success and finishes. An
                                    // empty TOKEN goes to the outer else, which reports an error
                                    // and finishes.
                                    if (!KyzhSpDatas.IDCARD_VERIFY) {//判断是否登录是否需要验证
                                        DialogUtils.showVerify((Activity) KyzhLoginActivity.this.context);
                                    } else {
                                        if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                            KyzhLib.accountListener.error("登录失败");
                                        } else {
                                            KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                                        }
                                        finish();
                                    }
                                } else {
                                    if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                        KyzhLib.accountListener.error("登录失败");
                                    } else {
                                        KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                                    }
                                    finish();
                                }
                            } else {//失败删除
                                // Ends at the last index whose name matches, and only that one
                                // entry is removed. For [A, B, A] with A failing, result is 2,
                                // leaving [A, B].
                                int result = -1;
                                for (int i = 0; i < memberUserBean.getMemberUserBeans().size(); i++) {
                                    if (TextUtils.equals(memberUserBean.getMemberUserBeans().get(i).getName(), userName)) {
                                        result = i;
                                    }
                                }
                                if (result != -1) {
                                    memberUserBean.getMemberUserBeans().remove(result);
                                    // Persisting the removal means the dropdown stops offering
                                    // that account the next time the activity is created.
                                    spUtils.putString(SPUtils.KYZH_MEMBER, gson.toJson(memberUserBean));
                                }

                                Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
            }
        });
        //游客登陆
        tvGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest success goes through the same TOKEN and IDCARD_VERIFY decision as
                // account login.
                LoginRequest.guestLogin(KyzhLoginActivity.this, new GuestLoginListener() {
                    @Override
                    public void success() {
                        //登录判断
                        if (!TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                            if (!KyzhSpDatas.IDCARD_VERIFY) {//判断是否登录是否需要验证
                                DialogUtils.showVerify((Activity) KyzhLoginActivity.this.context);
                            } else {
                                if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                    KyzhLib.accountListener.error("登录失败");
                                } else {
                                    KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                                }
                                finish();
                            }
                        } else {
                            if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                KyzhLib.accountListener.error("登录失败");
                            } else {
                                KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                            }
                            finish();
                        }
                    }

                    @Override
                    public void error(String msg) {

                        // The error message is written into the account input field itself, not
                        // shown as a toast.
                        etAccount.setText(msg);
                    }
                });
            }
        });

        //获取验证码
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is not checked here; it goes to sendSms with the code text from
                // tvCountryNum and the LOGIN_BY_PHONE type.
                String phone = etPhone.getText().toString().trim();
                SmsRequest.sendSms(KyzhLoginActivity.this, phone, tvCountryNum.getText().toString().trim(), SmsRequest.LOGIN_BY_PHONE, new StringListener() {
                    @Override
                    public void token(String token) {
                        // Stored for the phone-login button. The countdown on tvGetCode starts
                        // only after a token arrives; 6000L ms in total with 1000L ms ticks is six
                        // seconds.
                        KyzhLoginActivity.this.token = token;
                        //倒计时
                        new MyCountDownTimer(KyzhLoginActivity.this, tvGetCode, 6000L, 1000L).start();
                    }
                });

            }
        });
        //应用icon
        try {
            // Puts this app's own launcher icon into the view with id iv1. On
            // NameNotFoundException only the stack trace is printed, and the view keeps its layout
            // image.
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
            ivAppIcon.setImageDrawable(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //app登陆图片
        ImageUtils.loadImage(this, KyzhSpDatas.BASEURL + "/static/app_login.png", ivAppLogin);

        //手机登陆
        btPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever token is held at tap time; if no code was requested in this
                // session, that is "".
                LoginRequest.smsLogin(KyzhLoginActivity.this, etPhone.getText().toString().trim(), etPhoneCode.getText().toString().trim(), token);
            }
        });
        //快速注册
        btAccountRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both password fields are passed as typed; this method does no comparison or
                // empty check.
                LoginRequest.accountRegister(KyzhLoginActivity.this, etRegister.getText().toString().trim(), etRegisterPassword.getText().toString().trim(), etRegisterPassword2.getText().toString().trim());
            }
        });

        //通过其他App登录
        if (TextUtils.isEmpty(KyzhSpDatas.PACKGAE_NAME)) {
            // Hidden when no package name is configured; onCreate hides the row again afterwards
            // in every case.
            linAppLogin.setVisibility(View.GONE);
        }
        linAppLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result of the app-based login comes back through onActivityResult.
                KyzhLoginUtils.loginByApp(KyzhLoginActivity.this);
            }
        });

        //忘记密码
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KyzhChangePasswordActivity.start(KyzhLoginActivity.this);
            }
        });

        // Tab and toggle listeners are wired last, after every panel's own controls are set up.
        initChange();
    }

    /**
     * The icon's visibility is decided once, from the list as loaded in onCreate. Accounts added
     * or removed during this session do not show or hide it.
     */
    private void initPop() {
        if (memberUserBean == null || memberUserBean.getMemberUserBeans() == null || memberUserBean.getMemberUserBeans().size() == 0) {
            ivAccountDropdown.setVisibility(View.GONE);
        }
        ivAccountDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberUserBean == null || memberUserBean.getMemberUserBeans() == null || memberUserBean.getMemberUserBeans().size() == 0) {
                } else {
                    // This is the live list, and the names are rebuilt on each tap. Entries added
                    // or removed by earlier login callbacks therefore appear in the next popup.
                    final List<MemberUserBean.MemberUser> memberUserBeans = memberUserBean.getMemberUserBeans();
                    List<String> list = new ArrayList<>();
                    for (MemberUserBean.MemberUser memberUser : memberUserBeans) {
                        list.add(memberUser.getName());
                    }
                    if (mListPop == null) {
                        mListPop = new ListPopupWindow(KyzhLoginActivity.this);
                    }
                    mListPop.setAdapter(new ArrayAdapter<String>(KyzhLoginActivity.this,
                            android.R.layout.simple_list_item_1, list));
                    mListPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mListPop.setAnchorView(etAccount); // 以etAccount为基准弹出
                    mListPop.setModal(true);
                    mListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Fills in both the saved name and its stored password, so the user
                            // can log in straight away.
                            etAccount.setText(memberUserBeans.get(position).getName());
                            etAccountPassword.setText(memberUserBeans.get(position).getPassword());
                            mListPop.dismiss();
                        }
                    });

                    mListPop.show();
                }


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KyzhLoginUtils.getLoginByAppUid(this, requestCode, resultCode, data, new AccountListener() {
            @Override
            public void success(String token, String uid) {
                KyzhLib.accountListener.success(token, uid);
                Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
