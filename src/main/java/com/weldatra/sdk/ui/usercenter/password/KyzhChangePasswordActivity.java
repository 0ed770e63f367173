/*
 * Collects a phone number, SMS code and new password, then submits a password change. A country
 * code picker appears only when KyzhSpDatas.showGuoji is set. Sending the SMS stores the returned
 * token in sessionId and starts a countdown on the get-code button. Submit then sends that
 * sessionId with the entered fields, so the SMS step is expected before submit. When a phone
 * number is passed to start, the phone field is filled and locked.
 */
package com.weldatra.sdk.ui.usercenter.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.entity.PhoneCode;
import com.weldatra.sdk.http.request.SmsRequest;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.DialogUtils;
import com.weldatra.sdk.utils.MyCountDownTimer;
import com.weldatra.sdk.widget.TitleView;
import com.weldatra.sdk.widget.listener.CountryNumListener;
import com.weldatra.sdk.widget.listener.IntListener;
import com.weldatra.sdk.widget.listener.StringListener;

import java.util.ArrayList;

public class KyzhChangePasswordActivity extends BaseActivity {
    private EditText etPhone, etPhoneCode, etPassword;
    /**
     * 获取验证码
     */
    private TextView tvGetCode, tvCountryNum;
    private Button btSubmit;
    /**
     * Empty until sendSms hands back a token; submitting before that sends the empty string.
     */
    private String sessionId = "";

    private Context context = this;

    /**
     * With this overload, initView fills the phone field from the "phone" extra and makes it
     * non-editable.
     */
    public static void start(Context context, String phone) {
        Intent starter = new Intent(context, KyzhChangePasswordActivity.class);
        starter.putExtra("phone", phone);
        context.startActivity(starter);
    }

    /**
     * Without the extra, the phone field starts empty and stays editable.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, KyzhChangePasswordActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_activity_change_password_land : R.layout.kyzh_activity_change_password);
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("修改密码");

        etPhone = findViewById(R.id.etPhone);
        etPhoneCode = findViewById(R.id.etPhoneCode);
        tvGetCode = findViewById(R.id.tvGetCode);
        etPassword = findViewById(R.id.etPassword);
        btSubmit = findViewById(R.id.btSubmit);
        tvCountryNum = findViewById(R.id.tvCountryNum);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog DialogUtils left open when this screen is destroyed.
        DialogUtils.dismissLoadingDialog();
    }

    private void initView() {
        //获取手机号
        String phone = getIntent().getStringExtra("phone");
        // TextUtils.isEmpty treats null and "" alike, so both the no-phone overload and an empty
        // phone string reach this branch.
        if (TextUtils.isEmpty(phone)) {
            etPhone.setFocusable(true);
            etPhone.requestFocus();
            etPhone.setFocusableInTouchMode(true);
        } else {
            etPhone.setText(phone);
            // Both focus flags are cleared so the prefilled number cannot be edited by touch or
            // keyboard.
            etPhone.setFocusable(false);
            etPhone.setFocusableInTouchMode(false);
        }
        if (KyzhSpDatas.showGuoji) {
            tvCountryNum.setVisibility(View.VISIBLE);
            tvCountryNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The country code list is requested again on every tap of the code view;
                    // nothing is cached.
                    SmsRequest.getPhoneCode(KyzhChangePasswordActivity.this, new CountryNumListener() {
                        @Override
                        public void getNumData(final ArrayList<PhoneCode> codes) {
                            tvCountryNum.setVisibility(View.VISIBLE);
                            // Each entry is the code, several spaces, then the name; the dialog
                            // returns an index into the same order, so picking row 2 sets the text
                            // to codes.get(2).code.
                            String[] strings = new String[codes.size()];
                            for (int i = 0; i < codes.size(); i++) {
                                strings[i] = codes.get(i).code + "       " + codes.get(i).name;
                            }
                            DialogUtils.showListDialog(KyzhChangePasswordActivity.this, strings, new IntListener() {
                                @Override
                                public void whichCheck(int whichCheck) {
                                    tvCountryNum.setText(codes.get(whichCheck).code);
                                }
                            });
                        }
                    });

                }
            });
        } else {
            tvCountryNum.setVisibility(View.GONE);
        }
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The country code text is sent even when its view is hidden, and phone and code
                // are trimmed first.
                SmsRequest.sendSms(
                        KyzhChangePasswordActivity.this,
                        etPhone.getText().toString().trim(),
                        tvCountryNum.getText().toString().trim(),
                        SmsRequest.CHANGE_PASSWORD,
                        new StringListener() {
                            @Override
                            public void token(String token) {
                                sessionId = token;
                                // The countdown starts only once a token comes back, with 6000L
                                // and 1000L passed as its two durations and the code button as its
                                // target.
                                new MyCountDownTimer(KyzhChangePasswordActivity.this, tvGetCode, 6000L, 1000L).start();
                            }
                        });

            }
        });
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Argument order is phone, password, SMS code, sessionId; trimming also drops
                // leading or trailing spaces typed into the password.
                UserRequest.changePassword(KyzhChangePasswordActivity.this,
                        etPhone.getText().toString().trim(),
                        etPassword.getText().toString().trim(),
                        etPhoneCode.getText().toString().trim(),
                        sessionId);
            }
        });
    }

    private void initData() {

    }
}
