/*
 * Shows the signed-in account on the account-security screen and opens a web page where the user
 * can delete that account. The static start method stores the account string in the launch intent
 * under the "amount" key. onCreate reads it back under the same key to fill the first info row.
 * Tapping the second row's edit text builds a request URL from the stored base URL, the current
 * token and the device id, then hands it to H5WebViewActivity.
 */
package com.weldatra.sdk.ui.usercenter.safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.entity.browser.MyWebSetting;
import com.weldatra.sdk.entity.browser.XWebSetting;
import com.weldatra.sdk.helper.DeviceHelper;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.browser.H5WebViewActivity;
import com.weldatra.sdk.widget.InfoView;
import com.weldatra.sdk.widget.TitleView;

/**
 * 账户注销
 */
public class LogoffActivity extends BaseActivity {

    private InfoView accountInfo;//账号
    private InfoView logoffInfo;//注销

    /**
     * The account travels as an intent extra named "amount", which onCreate reads back, so the two
     * keys must change together.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, LogoffActivity.class);
        intent.putExtra("amount", account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kyzh_activity_logoff);

        TitleView titleView = findViewById(R.id.titleView);
        accountInfo = findViewById(R.id.ifv1);
        logoffInfo = findViewById(R.id.ifv2);

        accountInfo.setTitle("账号");
        String account = getIntent().getStringExtra("amount");
        accountInfo.setInfo(account);

        logoffInfo.setTitle("账号注销");
        logoffInfo.setEdit("去注销 >");
        logoffInfo.onEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Token and device id are read when the user taps, not when the screen is created,
                // so the URL carries the values current at that moment.
                String url = KyzhSpDatas.BASEURL +"?ct=zhanwu&ac=userdelete&token=" + KyzhSpDatas.PRE_TOKEN + "&imei=" + DeviceHelper.getDeviceId();
                H5WebViewActivity.invoke(url, new XWebSetting(), new MyWebSetting());
            }
        });

        titleView.setText("账号安全");

    }

}
