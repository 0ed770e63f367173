/*
 * Unbinds the phone number passed to start in the "phone" extra: it shows the number masked, sends
 * an SMS code to that number, then submits the number, the typed code and the session token. On
 * success it opens KyzhBindphoneActivity and closes itself, so unbinding leads straight into
 * binding a new number. The country-code picker works as on the bind screen, and the picked code's
 * text goes with the SMS request. onDestroy dismisses the loading dialog that DialogUtils holds.
 */
package com.weldatra.sdk.ui.usercenter.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
 * 解绑手机号
 */
public class KyzhUnbindphoneActivity extends BaseActivity {
    private TextView tvPhone;
    /**
     * Declared as a TextView although it is bound to the code input; only its text is read.
     */
    private TextView etPhoneCode;
    private TextView tvGetCode;
    private TextView btSubmit;
    private TextView tvCountryNum;
    /**
     * Filled from the intent in initData and used for both the SMS and the unbind request, so the
     * number cannot be edited on this screen.
     */
    private String phone = "";
    /**
     * Token from the latest successful sendSms, sent with unbindPhone; it starts empty, so a
     * submit before any send sends an empty value.
     */
    private String sessionId = "";//验证码id

    /**
     * initData reads the "phone" extra with substring, so callers must pass a number at least
     * seven characters long.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, KyzhUnbindphoneActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen?R.layout.kyzh_activity_unbindphone_land:R.layout.kyzh_activity_unbindphone);
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("解绑手机号");
        tvPhone = findViewById(R.id.etPhone);
        tvGetCode = findViewById(R.id.tvGetCode);
        btSubmit = findViewById(R.id.btSubmit);
        etPhoneCode = findViewById(R.id.etPhoneCode);
        tvCountryNum = findViewById(R.id.tvCountryNum);

        initData();

    }


    private void initData() {
        phone = getIntent().getStringExtra("phone");
        // Keeps the first three and everything from index 7: "13812345678" becomes "138" + "****"
        // + "5678", i.e. "138****5678".
        String phone_mi = phone.substring(0, 3) + "****" + phone.substring(7);
        tvPhone.setText("解绑当前手机号 " + phone_mi);

        // showGuoji is read once here; when it is off, the hidden tvCountryNum still supplies its
        // layout text to sendSms.
        if(KyzhSpDatas.showGuoji){
            tvCountryNum.setVisibility(View.VISIBLE);
            tvCountryNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SmsRequest.getPhoneCode(KyzhUnbindphoneActivity.this, new CountryNumListener() {
                        @Override
                        public void getNumData(final ArrayList<PhoneCode> codes) {
                            tvCountryNum.setVisibility(View.VISIBLE);
                            String[] strings = new String[codes.size()];
                            for (int i = 0; i < codes.size(); i++) {
                                // The labels follow the order of codes, so the index the dialog
                                // reports maps straight back to that list.
                                strings[i] = codes.get(i).code + "       " + codes.get(i).name;
                            }
                            DialogUtils.showListDialog(KyzhUnbindphoneActivity.this, strings, new IntListener() {
                                @Override
                                public void whichCheck(int which) {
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

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code goes to the stored phone, not to any editable field.
                SmsRequest.sendSms(KyzhUnbindphoneActivity.this, phone, tvCountryNum.getText().toString().trim(),SmsRequest.UNBIND, new StringListener() {
                    @Override
                    public void token(String token) {
                        sessionId = token;
                        // The countdown starts only after a token arrives, with the same 6000 and
                        // 1000 arguments the bind screen uses.
                        new MyCountDownTimer(KyzhUnbindphoneActivity.this, tvGetCode, 6000, 1000).start();
                    }
                });
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRequest.unbindPhone(KyzhUnbindphoneActivity.this, phone, etPhoneCode.getText().toString().trim(), sessionId, new EmptyListener() {
                    @Override
                    public void notice() {
                        // The bind screen is started before finish so that it is launched from
                        // this still-live activity.
                        KyzhBindphoneActivity.start(KyzhUnbindphoneActivity.this);
                        KyzhUnbindphoneActivity.this.finish();
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the shared loading dialog in case a request started here still shows it when
        // the screen closes.
        DialogUtils.dismissLoadingDialog();
    }
}
