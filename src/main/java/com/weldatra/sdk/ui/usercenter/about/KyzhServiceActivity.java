/*
 * Shows customer-service contact details. It picks a layout from the SDK's orientation flag,
 * titles three InfoView rows, then fills them and two images from the Service returned by
 * UserRequest.getService. Unlike the about screen, nothing here is clickable. The Service's weixin
 * field is loaded as an image into ivWeixin rather than opened as a link.
 */
package com.weldatra.sdk.ui.usercenter.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.entity.Service;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.ImageUtils;
import com.weldatra.sdk.widget.InfoView;
import com.weldatra.sdk.widget.TitleView;
import com.weldatra.sdk.widget.listener.ServiceListener;

public class KyzhServiceActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, KyzhServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_activity_service_land : R.layout.kyzh_activity_service);
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("联系客服");
        final ImageView ivLogo = findViewById(R.id.iv1);
        // The ids iv2 to iv5 are not in row order: time is iv2, phone iv3, the image iv4 and QQ
        // iv5. The variable names, not the ids, tell which view holds which field.
        final InfoView infoTime = findViewById(R.id.iv2);
        final InfoView infoPhone = findViewById(R.id.iv3);
        final InfoView infoQq = findViewById(R.id.iv5);
        final ImageView ivWeixin = findViewById(R.id.iv4);

        infoQq.setTitle("客服QQ");
        infoPhone.setTitle("客服电话");
        infoTime.setTitle("工作时间");

        infoTime.setColor(getResources().getColor(R.color.white));
        infoPhone.setColor(getResources().getColor(R.color.white));
        infoQq.setColor(getResources().getColor(R.color.white));

        // Until this callback runs, the rows show only their titles. Each field is written to its
        // view exactly as received.
        UserRequest.getService(this, new ServiceListener() {
            @Override
            public void getService(Service service) {
                ImageUtils.loadImage(KyzhServiceActivity.this,service.logo_s,ivLogo);
                ImageUtils.loadImage(KyzhServiceActivity.this,service.weixin,ivWeixin);

                infoTime.setInfo(service.time);
                infoPhone.setInfo(service.phone);
                infoQq.setInfo(service.qq);
            }
        });
    }

}
