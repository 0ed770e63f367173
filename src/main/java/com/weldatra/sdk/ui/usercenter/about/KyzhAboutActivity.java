/*
 * Shows a contact-details screen. It picks a portrait or landscape layout from the SDK's
 * orientation flag, labels each InfoView, then asks UserRequest.getService for a Service and fills
 * the views in its callback. The two linkable rows keep their target strings as view tags rather
 * than visible text. A tap reads the tag back and passes it to jump, which opens it through the
 * system. Until the callback arrives the tags are unset, so taps in that window only show a toast.
 */
package com.weldatra.sdk.ui.usercenter.about;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.entity.Service;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.ImageUtils;
import com.weldatra.sdk.utils.ToastUtils;
import com.weldatra.sdk.widget.InfoView;
import com.weldatra.sdk.widget.TitleView;
import com.weldatra.sdk.widget.listener.ServiceListener;

public class KyzhAboutActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, KyzhAboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen once here, and both layouts are expected to contain every id looked
        // up below.
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_activity_about_land : R.layout.kyzh_activity_about);
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("关于我们");

        final InfoView weixin = findViewById(R.id.weixin);
        final InfoView website = findViewById(R.id.website);
        InfoView infoPhone = findViewById(R.id.infoPhone);
        InfoView infoEmail = findViewById(R.id.infoEmail);
        InfoView infoAddress = findViewById(R.id.infoAddress);
        TextView tvBq = findViewById(R.id.tvBq);
        ImageView ivLogo = findViewById(R.id.iv1);

        weixin.setTitle("官方微信");
        weixin.setEdit(">");
        weixin.onEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag and a whitespace-only tag both count as unconfigured. A null tag
                // means the service has not loaded or sent no value. For example, a tag of "  "
                // trims to empty, so the toast shows instead of calling jump.
                if (weixin.getTag() == null || TextUtils.isEmpty(weixin.getTag().toString().trim())) {
                    ToastUtils.showL(KyzhAboutActivity.this, "未配置");
                    return;
                }
                jump(weixin.getTag().toString().trim());
            }
        });

        website.setTitle("官方网站");
        website.setEdit(">");
        website.onEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (website.getTag() == null || TextUtils.isEmpty(website.getTag().toString().trim())) {
                    ToastUtils.showL(KyzhAboutActivity.this, "未配置");
                    return;
                }
                jump(website.getTag().toString().trim());
            }
        });
        infoPhone.setTitle("客服电话");
        infoEmail.setTitle("公司邮箱");
        infoAddress.setTitle("公司地址");
        infoAddress.setColor(getResources().getColor(R.color.white));
        infoEmail.setColor(getResources().getColor(R.color.white));
        infoPhone.setColor(getResources().getColor(R.color.white));
        website.setColor(getResources().getColor(R.color.white));
        weixin.setColor(getResources().getColor(R.color.white));
        // This callback is the only place the tags read by the two click handlers are set, so
        // those handlers depend on this request having completed.
        UserRequest.getService(this, new ServiceListener() {
            @Override
            public void getService(Service service) {
                infoPhone.setInfo(service.phone);
                infoEmail.setInfo(service.email);
                infoAddress.setInfo(service.add);
                website.setTag(service.url);
                weixin.setTag(service.weixin);
                // Joins the two text fields with a newline so they show as two lines in one
                // TextView. By Java string concatenation, a null field appears as the text null.
                tvBq.setText(service.banquan1 + "\n" + service.banquan2);
                ImageUtils.loadImage(KyzhAboutActivity.this, service.logo_s, ivLogo);
            }
        });
    }


    /**
     * Hands the string to the system with ACTION_VIEW, which picks the handler for the URI's
     * scheme. Both callers pass a trimmed, non-empty value; when no app handles it, a toast
     * says it cannot be opened.
     */
    public void jump(String url) {

        Intent intent = new Intent();
        // This literal is the value of Intent.ACTION_VIEW.
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        try {
            // Catching ActivityNotFoundException turns an unhandled scheme into a toast instead of
            // an uncaught exception.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showL(this, "无法打开");
        }
    }
}
