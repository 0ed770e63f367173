/*
 * Binds a phone number in two steps: a tap on tvGetCode sends an SMS code to the number in
 * etPhone, and btSubmit sends that number, the typed code and the session token. The sendSms
 * callback stores its token in sessionId and starts a countdown on tvGetCode. bindPhone sends
 * whatever sessionId holds at that moment, so a submit before any code was sent sends the initial
 * empty value. When country codes are enabled, tvCountryNum opens a list of codes fetched from the
 * server, and its text goes out with the SMS request. A successful bind swaps the form for the
 * success panel and hides the keyboard.
 */
package com.weldatra.sdk.ui.usercenter.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.weldatra.sdk.widget.listener.EmptyListener;
import com.weldatra.sdk.widget.listener.IntListener;
import com.weldatra.sdk.widget.listener.StringListener;

import java.util.ArrayList;

/**
 * 绑定手机号
 */
public class KyzhBindphoneActivity extends BaseActivity {
    private EditText etPhone;
    private EditText etPhoneCode;
    private TextView tvGetCode;
    private Button btSubmit;
    private Button btDone;
    private RelativeLayout rev_bind;
    private RelativeLayout rev_bindsucess;
    private TextView tvCountryNum;

    /**
     * Token from the latest successful sendSms; each new send overwrites it, so only the newest
     * code's session reaches bindPhone.
     */
    private String sessionId = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, KyzhBindphoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As on the other user-center screens, the horizontal-screen flag picks the layout, and
        // both variants must define every id used below.
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen?R.layout.kyzh_activity_bindphone_land:R.layout.kyzh_activity_bindphone);
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("绑定手机号");



        rev_bind = findViewById(R.id.rev_bind);
        rev_bindsucess = findViewById(R.id.rev_bindsucess);
        etPhone = findViewById(R.id.etPhone);
        etPhoneCode = findViewById(R.id.etPhoneCode);
        tvGetCode = findViewById(R.id.tvGetCode);
        btSubmit = findViewById(R.id.btSubmit);
        btDone = findViewById(R.id.bt1);
        tvCountryNum = findViewById(R.id.tvCountryNum);

        initView();
        initData();
    }

    private void initView() {
        // showGuoji is read only here, once per creation, so a later change applies only when the
        // screen is created again.
        if(KyzhSpDatas.showGuoji){
            tvCountryNum.setVisibility(View.VISIBLE);
            tvCountryNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each tap fetches the code list again; nothing is cached between taps.
                    SmsRequest.getPhoneCode(KyzhBindphoneActivity.this, new CountryNumListener() {
                        @Override
                        public void getNumData(final ArrayList<PhoneCode> codes) {
                            tvCountryNum.setVisibility(View.VISIBLE);
                            String[] strings = new String[codes.size()];
                            for (int i = 0; i < codes.size(); i++) {
                                // Each label is the code, seven spaces, then the name, so the
                                // dialog order matches codes and the index picked maps straight
                                // back to it.
                                strings[i] = codes.get(i).code + "       " + codes.get(i).name;
                            }
                            DialogUtils.showListDialog(KyzhBindphoneActivity.this, strings, new IntListener() {
                                @Override
                                public void whichCheck(int which) {
                                    // For example, picking the third entry (which == 2) sets
                                    // tvCountryNum to codes.get(2).code, and that text is sent
                                    // with the next SMS request.
                                    tvCountryNum.setText(codes.get(which).code);
                                }
                            });
                        }
                    });

                }
            });
        }else{
            tvCountryNum.setVisibility(View.GONE);
        }
    }

    private void initData() {
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The country text is read even when tvCountryNum is GONE, in which case the
                // request gets whatever text the layout gives the view.
                SmsRequest.sendSms(KyzhBindphoneActivity.this, etPhone.getText().toString().trim(),tvCountryNum.getText().toString().trim(), SmsRequest.BIND, new StringListener() {
                    @Override
                    public void token(String token) {
                        sessionId = token;
                        // The countdown starts only inside the token callback, with tvGetCode as
                        // its target and 6000 and 1000 as its timing arguments.
                        new MyCountDownTimer(KyzhBindphoneActivity.this, tvGetCode, 6000, 1000).start();
                    }
                });
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // etPhone is read again at submit time, along with the trimmed code and the stored
                // sessionId.
                UserRequest.bindPhone(KyzhBindphoneActivity.this, etPhone.getText().toString().trim(), etPhoneCode.getText().toString().trim(), sessionId, new EmptyListener() {
                    @Override
                    public void notice() {
                        // On success the form is swapped for the success panel; btDone on that panel
                        // closes the screen.
                        rev_bind.setVisibility(View.GONE);
                        rev_bindsucess.setVisibility(View.VISIBLE);

                        // The keyboard is hidden only when a view holds focus; getCurrentFocus
                        // returns null otherwise, and the call is skipped.
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager)KyzhBindphoneActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                });
            }
        });

        btDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
