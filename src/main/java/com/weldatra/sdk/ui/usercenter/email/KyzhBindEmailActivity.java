/*
 * Binds an email address in two steps. Tapping tvGetCode sends the typed address to
 * UserRequest.sendEmailCode, and its token callback stores the returned string in sessionId and
 * starts a MyCountDownTimer on tvGetCode. Tapping btSubmit sends the address, the typed code and
 * the stored sessionId to UserRequest.bindEmail. Its notice callback swaps the form panel for the
 * success panel and hides the soft keyboard, and btDone then closes the screen.
 */
package com.weldatra.sdk.ui.usercenter.email;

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
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.MyCountDownTimer;
import com.weldatra.sdk.widget.TitleView;
import com.weldatra.sdk.widget.listener.EmptyListener;
import com.weldatra.sdk.widget.listener.StringListener;

public class KyzhBindEmailActivity extends BaseActivity {

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, KyzhBindEmailActivity.class);
        mContext.startActivity(intent);
    }

    private RelativeLayout rev_bind_success;
    private RelativeLayout rev_bind;
    private TextView tvGetCode;
    private EditText etEmail;
    private EditText etPhoneCode;
    private Button btSubmit;
    private Button btDone;
    /**
     * This is replaced each time the token callback of sendEmailCode runs. bindEmail sends
     * whatever value it holds at the moment btSubmit is tapped, so only a requested code brings in
     * a new value.
     */
    private String sessionId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_activity_bindemail_land : R.layout.kyzh_activity_bindemail);
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("绑定邮箱");

        tvGetCode = findViewById(R.id.tvGetCode);
        // The two panels come from the ids rev_login_success and rev_login in this layout, while
        // the fields keep the bind names.
        rev_bind_success = findViewById(R.id.rev_login_success);
        rev_bind = findViewById(R.id.rev_login);
        etEmail = findViewById(R.id.etEmail);
        etPhoneCode = findViewById(R.id.etPhoneCode);
        btSubmit = findViewById(R.id.btSubmit);
        btDone = findViewById(R.id.bt1);

        initView();
        initData();
    }

    private void initView() {
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is trimmed here and again on submit, so both requests carry the same
                // value as long as the field is left unchanged.
                UserRequest.sendEmailCode(KyzhBindEmailActivity.this, etEmail.getText().toString().trim(), new StringListener() {
                    @Override
                    public void token(String result) {
                        sessionId = result;
                        new MyCountDownTimer(KyzhBindEmailActivity.this, tvGetCode, 6000L, 1000L).start();
                    }
                });
            }
        });

        // The form panel starts visible and the success panel hidden. Only the notice callback of
        // bindEmail switches them.
        rev_bind.setVisibility(View.VISIBLE);
        rev_bind_success.setVisibility(View.GONE);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserRequest.bindEmail(KyzhBindEmailActivity.this, etEmail.getText().toString().trim(),
                        etPhoneCode.getText().toString().trim(), sessionId, new EmptyListener() {
                            @Override
                            public void notice() {
                                rev_bind_success.setVisibility(View.VISIBLE);
                                rev_bind.setVisibility(View.GONE);

                                // When no view holds focus there is no window token to pass, so
                                // the keyboard step is skipped.
                                View view = getCurrentFocus();
                                if (view != null) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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

    /**
     * This is empty. onCreate calls it after initView, so anything added here runs once the
     * listeners are set.
     */
    private void initData() {
    }

}
