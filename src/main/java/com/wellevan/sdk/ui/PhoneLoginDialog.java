/*
 * Logs the user in with a phone number and an SMS code. The get-code control checks the agreement
 * box and an 11-character number, then posts the number to the send-SMS endpoint. On success it
 * counts down about a minute on the button before enabling it again. The login control checks the
 * same inputs plus a non-empty code, posts them to the login endpoint, and passes the returned
 * token to AuthLoginUtil.startAuthLogin. The countdown is kept in a field so onDestroyView can
 * cancel it when the view goes away.
 */
package com.wellevan.sdk.ui;

import android.app.FragmentManager;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevan.sdk.WelleVanSdkUtil;
import com.wellevan.sdk.R;
import com.wellevan.sdk.base.BaseDialogFragment;
import com.wellevan.sdk.common.AuthLoginUtil;
import com.wellevan.sdk.net.CallBack;
import com.wellevan.sdk.net.RequestManager;
import com.wellevan.sdk.net.bean.PhoneLoginApiGsonBean;
import com.wellevan.sdk.util.GsonHelper;
import com.wellevan.sdk.util.LoadResourceUtil;
import com.wellevan.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginDialog extends BaseDialogFragment {

    /**
     * Holds the running resend countdown; it stays null until a code has been sent successfully.
     */
    private CountDownTimer countDownTimer;

    public static void newInstance() {
        new PhoneLoginDialog().show(WelleVanSdkUtil.activity.getFragmentManager());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.com_wellevan_sdk_dialog_phone_login;
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initView(View view) {
        LoadResourceUtil.findViewById(view, R.id.root).setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_bg_white_r12));

        ImageView backImg = (ImageView) LoadResourceUtil.findViewById(view, R.id.backImg);
        backImg.setImageDrawable(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_ic_back_img));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View phoneLayout = LoadResourceUtil.findViewById(view,R.id.phoneLayout);
        phoneLayout.setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_bg_f4f6fa_r50));
        ImageView phoneSelecter = (ImageView) LoadResourceUtil.findViewById(view,R.id.phoneSelecter);
        phoneSelecter.setImageDrawable(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_ic_account_tip_iamge));

        View codeLayout = LoadResourceUtil.findViewById(view,R.id.codeLayout);
        codeLayout.setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_bg_f4f6fa_r50));
        TextView tvLogin = (TextView) LoadResourceUtil.findViewById(view,R.id.tvLogin);
        tvLogin.setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_bg_green_rectangle_corner_r26));

        Drawable unCheckDrawable = LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_ic_uncheck);
        Drawable checkDrawable = LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_ic_checked);

        CheckBox checkBox = (CheckBox) LoadResourceUtil.findViewById(view,R.id.box);
        checkBox.setBackground(unCheckDrawable);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBox.setBackground(isChecked ? checkDrawable : unCheckDrawable);
            }
        });
        // Tapping the agreement text toggles the box just like tapping the box itself.
        LoadResourceUtil.findViewById(view,R.id.boxText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
                checkBox.setBackground(checkBox.isChecked() ? checkDrawable : unCheckDrawable);
            }
        });


        EditText phoneInput = (EditText) LoadResourceUtil.findViewById(view,R.id.phoneInput);
        TextView tvGetCode = (TextView) LoadResourceUtil.findViewById(view,R.id.getCode);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No code is requested until the agreement is accepted.
                if(!checkBox.isChecked()){
                    Toast.makeText(getActivity(), "请先同意用户协议与隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }
                String phone = phoneInput.getText().toString().trim();
                if(StringUtil.isEmpty(phone)){
                    Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                }else if(phone.length() != 11){
                    Toast.makeText(getActivity(), "请输入完整手机号", Toast.LENGTH_SHORT).show();
                }else {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone",phone);
                    // The button is disabled while the send is pending, so a second tap sends no
                    // second code; a failed request enables it again for a retry.
                    tvGetCode.setEnabled(false);
                    RequestManager.getInstance().doRequest("/v3/api/send_sms", null, params, new CallBack() {
                        @Override
                        public void onSuccess(String serverData) {
                            // The timer lasts 61000 ms with 1000 ms ticks, and the button stays
                            // disabled for the whole countdown. onFinish restores the label and
                            // enables the button again.
                            countDownTimer = new CountDownTimer(61000, 1000){
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Integer division drops the fraction, so 45,300 ms left shows
                                    // as "45s".
                                    tvGetCode.setText(millisUntilFinished/1000+"s");
                                }

                                @Override
                                public void onFinish() {
                                    tvGetCode.setEnabled(true);
                                    tvGetCode.setText("获取验证码");
                                }
                            }.start();
                        }

                        @Override
                        public void onFailure(String msg) {
                            super.onFailure(msg);
                            // Re-enabling the button here is what allows a retry after a failed
                            // send. The toast uses the application context rather than the
                            // dialog's activity.
                            tvGetCode.setEnabled(true);
                            Toast.makeText(WelleVanSdkUtil.application, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        EditText codeInput = (EditText) LoadResourceUtil.findViewById(view,R.id.codeInput);

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same checks run again at login because the fields can be edited after a code
                // was sent.
                if(!checkBox.isChecked()){
                    Toast.makeText(getActivity(), "请先同意用户协议与隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }
                String phone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                if(StringUtil.isEmpty(phone)){
                    Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                }else if(phone.length() != 11){
                    Toast.makeText(getActivity(), "请输入完整手机号", Toast.LENGTH_SHORT).show();
                }else if(StringUtil.isEmpty(code)){
                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                }else {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone",phone);
                    params.put("code",code);
                    RequestManager.getInstance().doRequest("/v3/api/phone_code_login", null, params, new CallBack() {
                        @Override
                        public void onSuccess(String serverData) {
                            // The reply is parsed into PhoneLoginApiGsonBean, and its data.token
                            // starts the same SDK login that the app hand-off in AuthLoginDialog
                            // uses.
                            PhoneLoginApiGsonBean phoneLoginApiGsonBean = GsonHelper.convertEntity(serverData, PhoneLoginApiGsonBean.class);
                            AuthLoginUtil.startAuthLogin(phoneLoginApiGsonBean.data.token);
                        }

                        @Override
                        public void onFailure(String msg) {
                            super.onFailure(msg);
                            // The server or network message is shown as a toast through the
                            // application context.
                            Toast.makeText(WelleVanSdkUtil.application, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer exists only after a successful send, so it may still be null here. Cancelling
        // it stops ticks that would otherwise update a view that is no longer shown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Stores the fragment manager in the inherited manager field after showing.
        this.manager = manager;
    }
}
