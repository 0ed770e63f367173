/*
 * Shows a privacy-consent dialog whose body text holds two tappable links, and whose two buttons
 * decide whether the player may go on. The static newInstance creates the dialog, stores the
 * caller's SureListener and shows it. Declining shows a toast, closes the dialog and logs the user
 * out through the plugin SDK. Agreeing records that the policy was read, closes the dialog, then
 * notifies the listener.
 */
package com.weldatra.sdk.ui.login.dialog;

import android.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.sdk.base.mvp.BaseDialogFragment;
import com.weldatra.sdk.entity.browser.MyWebSetting;
import com.weldatra.sdk.entity.browser.XWebSetting;
import com.weldatra.sdk.helper.UserHelper;
import com.weldatra.sdk.http.KyzhHttpUrl;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.browser.H5WebViewActivity;
import com.qihoo360.replugin.RePlugin;

public class AgreementConfirmDialog extends BaseDialogFragment {

    private TextView tvClose;
    private TextView tvAgree;
    /**
     * Runs only after the agree button is tapped; it may be null, in which case agreeing just
     * saves the flag and closes.
     */
    private SureListener sureListener;

    public void setSureListener(SureListener sureListener) {
        this.sureListener = sureListener;
    }

    /**
     * Returns nothing: it builds, configures and shows the dialog at once, so the listener has to
     * be given here.
     */
    public static void newInstance(FragmentManager fragmentManager, SureListener sureListener) {
        AgreementConfirmDialog pactDialog = new AgreementConfirmDialog();
        pactDialog.setSureListener(sureListener);
        pactDialog.show(fragmentManager);
    }

    @Override
    protected void initView(View view) {
        TextView tvTitle = view.findViewById(R.id.tv1);
        TextView tvContent = view.findViewById(R.id.tvContent);
        tvClose = view.findViewById(R.id.tv2);
        tvAgree = view.findViewById(R.id.tv3);

        // 创建一个SpannableStringBuilder来构建具有样式的文本
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String contentText = "首先感谢您的信任和使用。\n" +
                "当您使用前请仔细阅读《用户注册协议》和《隐私政策》，了解我们对您个人信息的处理规则及申请权限的目的。\n" +
                "我们深知个人隐私的重要性，在您使用我们的产品和服务时所提供的个人信息将只用于本《隐私政策》中规定的用途。" +
                "为了您更好的使用本产品，请您在使用前仔细阅读并确认您已充分理解本《隐私政策》";
        ssb.append(contentText);

        // 设置可点击的部分
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                H5WebViewActivity.invoke(KyzhHttpUrl.yonghu, new XWebSetting(), new MyWebSetting());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文本的颜色
                ds.setColor(RePlugin.getPluginContext().getResources().getColor(R.color.textColor));
                //去掉超链接形式的下划线
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                H5WebViewActivity.invoke(KyzhHttpUrl.yinsi, new XWebSetting(), new MyWebSetting());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文本的颜色
                ds.setColor(RePlugin.getPluginContext().getResources().getColor(R.color.textColor));
                //去掉超链接形式的下划线
                ds.setUnderlineText(false);
            }
        };

        // 《用户注册协议》 和第一个 《隐私政策》 在文本中的位置
        ssb.setSpan(agreementSpan, 23, 31, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(privacySpan, 32, 38, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // 设置 TextView 的文本
        tvContent.setText(ssb);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());// 允许 TextView 处理点击事件
    }

    @Override
    protected void setListener() {
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining closes the dialog and ends the session through the SDK logout; the
                // listener is not called.
                Toast.makeText(getActivity(), "请先同意隐私协议后继续游戏", Toast.LENGTH_SHORT).show();
                dismiss();
                KWPluginSDK.getInstance().logout();
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The acceptance is saved before the callback runs, so code the callback starts
                // already sees the flag.
                UserHelper.savePrivacyPolicyRead();
                dismiss();
                if (sureListener != null) sureListener.sureListener();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzh_dialog_pact;
    }

    public interface SureListener {
        void sureListener();
    }
}
