/*
 * Collects a real name and an ID number and submits them for identity verification. onCreate picks
 * a landscape or portrait layout from the SDK's isHorizontalScreen flag, so both layouts must
 * define titleView, etName, etNum and btSubmit. The submit button trims both fields and passes
 * them to UserRequest.verify with this activity as context. The activity closes only when the
 * request calls the listener's notice callback.
 */
package com.weldatra.sdk.ui.usercenter.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.widget.TitleView;
import com.weldatra.sdk.widget.listener.EmptyListener;

/**
 * 实名认证
 */
public class KyzhVerifyActivity extends BaseActivity {

    private EditText etName;
    private EditText etNum;
    private Button btSubmit;

    public static void start(Context context) {
        Intent intent = new Intent(context, KyzhVerifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen once, at creation, so a later change of the flag does not affect a
        // screen that is already open.
        if (KWPluginSDK.getInstance().isHorizontalScreen){
            setContentView(R.layout.kyzh_activity_verify_land);
        }else {
            setContentView(R.layout.kyzh_activity_verify);

        }
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("实名认证");

        etName = findViewById(R.id.etName);
        etNum = findViewById(R.id.etNum);
        btSubmit = findViewById(R.id.btSubmit);

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is checked here: an empty field is passed on as an empty string.
                UserRequest.verify(KyzhVerifyActivity.this, etName.getText().toString().trim(),
                        etNum.getText().toString().trim(), new EmptyListener() {
                            @Override
                            public void notice() {
                                finish();
                            }
                        });
            }
        });

    }



}
