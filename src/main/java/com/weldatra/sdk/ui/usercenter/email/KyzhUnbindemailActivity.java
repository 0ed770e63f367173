/*
 * Unbinds the email address passed in as the "email" extra and then moves straight to the bind
 * screen. initData shows the address, and tvGetCode asks UserRequest.sendEmailCode to mail a code
 * to that stored address. The token callback keeps the returned string in sessionId and starts a
 * MyCountDownTimer on tvGetCode. btSubmit sends the address, the typed code and sessionId to
 * UserRequest.unbindEmail, and its notice callback opens KyzhBindEmailActivity and finishes this
 * screen.
 */
package com.weldatra.sdk.ui.usercenter.email;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.MyCountDownTimer;
import com.weldatra.sdk.widget.TitleView;
import com.weldatra.sdk.widget.listener.EmptyListener;
import com.weldatra.sdk.widget.listener.StringListener;

public class KyzhUnbindemailActivity extends BaseActivity {

    /**
     * The key "email" must match the one read in initData.
     */
    public static void start(Context mContext, String email) {
        Intent intent = new Intent(mContext, KyzhUnbindemailActivity.class);
        intent.putExtra("email", email);
        mContext.startActivity(intent);
    }

    private String email="";
    private TextView tvEmail;
    private TextView tvGetCode;
    private TextView btSubmit;
    private String sessionId="";
    private TextView etEmailCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_activity_unbindemail_land : R.layout.kyzh_activity_unbindemail);
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("解绑邮箱");

        // The address is shown in the view with id tvPhone. etEmailCode is typed as TextView,
        // which is enough because only getText is used on it.
        tvEmail = findViewById(R.id.tvPhone);
        tvGetCode = findViewById(R.id.tvGetCode);
        btSubmit = findViewById(R.id.btSubmit);
        etEmailCode = findViewById(R.id.etEmailCode);

        initData();
    }

    private void initData() {
        // The address cannot be edited on this screen, so both requests use the value read here.
        email = getIntent().getStringExtra("email");
        tvEmail.setText("解绑当前邮箱 "+email);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRequest.sendEmailCode(KyzhUnbindemailActivity.this,email, new StringListener() {
                    @Override
                    public void token(String result) {
                        sessionId = result;
                        new MyCountDownTimer(KyzhUnbindemailActivity.this, tvGetCode, 6000L, 1000L).start();
                    }
                });
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRequest.unbindEmail(KyzhUnbindemailActivity.this,email,
                        etEmailCode.getText().toString().trim(),
                        sessionId,
                        new EmptyListener() {
                            @Override
                            public void notice() {
                                KyzhBindEmailActivity.start(KyzhUnbindemailActivity.this);
                                // finish is called after start, so pressing back on the bind
                                // screen does not come back to this one.
                                finish();
                            }
                        });
            }
        });
    }
}
