/*
 * Shows a login dialog where the user must first accept the user agreement and privacy policy.
 * From there they can hand off to the app named by CommonConstants.MK_PACKAGENAME, switch to
 * phone-code login, or trigger the customer-service and other-login callbacks. For the hand-off,
 * authMkLogin opens a deep link in that app, and the click handler records in gotoAuth whether the
 * link was started. When the dialog becomes visible again, onVisible reads the result row that app
 * left in a content provider, starts the login with its token, deletes the row and clears
 * gotoAuth.
 */
package com.wellevan.sdk.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellevan.sdk.WelleVanSdkUtil;
import com.wellevan.sdk.R;
import com.wellevan.sdk.base.BaseDialogFragment;
import com.wellevan.sdk.common.AuthLoginUtil;
import com.wellevan.sdk.common.CommonConstants;
import com.wellevan.sdk.common.UserUtil;
import com.wellevan.sdk.net.bean.AuthLoginContentResolverBean;
import com.wellevan.sdk.util.AppUtils;
import com.wellevan.sdk.util.LoadResourceUtil;
import com.wellevan.sdk.util.LogUtil;
import com.wellevan.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  AuthLoginDialog extends BaseDialogFragment {

    /**
     * Needs WelleVanSdkUtil.activity to be set, because the dialog is shown on that activity's
     * fragment manager.
     */
    public static void newInstance() {
        new AuthLoginDialog().show(WelleVanSdkUtil.activity.getFragmentManager());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.com_wellevan_sdk_dialog_auth_login;
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initView(View view) {
        LoadResourceUtil.findViewById(view, R.id.root).setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_bg_white_r12));

        ((ImageView)LoadResourceUtil.findViewById(view, R.id.kefuImg)).setImageDrawable(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_ic_kefu));
        ((ImageView)LoadResourceUtil.findViewById(view, R.id.iv_mk_logo)).setImageDrawable(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_mk_app_icon_white));
        // Both drawables are captured by the listeners below, so the check box background follows
        // its checked state.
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
        // Tapping the label text toggles the box, so the label behaves as part of the check box.
        LoadResourceUtil.findViewById(view,R.id.boxText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
                checkBox.setBackground(checkBox.isChecked() ? checkDrawable : unCheckDrawable);
            }
        });
        LoadResourceUtil.findViewById(view,R.id.xiyiText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.newInstance(getActivity(), CommonConstants.USER_AGREEMENT).show();
            }
        });
        LoadResourceUtil.findViewById(view,R.id.yinsiText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog.newInstance(getActivity(), CommonConstants.PRIVACY_PROTOCOL).show();
            }
        });
        LoadResourceUtil.findViewById(view, R.id.layoutKefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelleVanSdkUtil.getJump2ThridLogin().customerService();
            }
        });
        LoadResourceUtil.findViewById(view, R.id.tvOtherLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelleVanSdkUtil.getJump2ThridLogin().otherLogin();
            }
        });
        View mkAuthLogo = LoadResourceUtil.findViewById(view,R.id.mkAuthLogo);
        mkAuthLogo.setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_bg_green_rectangle_corner_r12));
        mkAuthLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hand-off is blocked until the agreement box is checked.
                if(!checkBox.isChecked()){
                    Toast.makeText(getActivity(), "请先同意用户协议与隐私政策", Toast.LENGTH_SHORT).show();
                }else {
                    // gotoAuth becomes true only when the deep-link activity was started. That
                    // arms onVisible to read the result when the user comes back.
                    gotoAuth = authMkLogin();
                }
            }
        });
        LoadResourceUtil.findViewById(view,R.id.phoneLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneLoginDialog.newInstance();
            }
        });
    }

    /**
     * Set by the hand-off click and cleared by onVisible after every check. The provider is
     * therefore queried once per hand-off, not on every return to the dialog.
     */
    private boolean gotoAuth = false;

    /**
     * 去auth登录
     */
    public static boolean authMkLogin(){
        // Returns true only when the deep link was started. Every other path returns false: the
        // app is missing, no activity matches the link, or an exception is thrown.
        boolean isGoto = false;
        Activity activity = WelleVanSdkUtil.activity;
        // Without the target app installed no hand-off is possible, so the user is sent to the
        // download and false is returned.
        if (!AppUtils.isInstallMk()) {
            Toast.makeText(activity, "请先下载萌客游戏APP", Toast.LENGTH_SHORT).show();
            //跳转浏览器下载
            AppUtils.jump2Browser(CommonConstants.MK_APP_DOWNLOAD);
            return isGoto;
        }
        try {
            Intent intent = new Intent();
            // The deep link passes this game's package name, app id and game name as query
            // parameters, in the form packageName=<package>&appId=<id>&appName=<name>.
            intent.setData( Uri.parse("mengke://auth_login?packageName="+ AppUtils.getPackageName() +
                            "&appId="+UserUtil.getAppId()+
                            "&appName="+UserUtil.getGameName()));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Limiting the intent to the target package keeps other apps that handle the same
            // scheme from receiving it.
            intent.setPackage(CommonConstants.MK_PACKAGENAME);
            //判断是否可以唤醒
            PackageManager pm = activity.getPackageManager();
            // An installed app with no activity matching this link is treated as too old. A toast
            // asks for an update, the app is opened through its launcher intent instead, and false
            // is returned.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if ((list != null && list.size() != 0)) {
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "当前萌客游戏APP版本过低，请先更新", Toast.LENGTH_SHORT).show();
                //启动萌客APP
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(CommonConstants.MK_PACKAGENAME);
                launchIntent.setPackage(null);
                activity.startActivity(launchIntent);
                return isGoto;
            }
            // Reached only after startActivity returned without throwing.
            isGoto = true;
        } catch (Exception e) {
            // Any exception, such as the activity failing to start, is printed and leaves the
            // result false.
            e.printStackTrace();
        }
        return isGoto;
    }

    @Override
    protected void onVisible(String lifecycle) {
        super.onVisible(lifecycle);
        // There is nothing to read unless a hand-off was started from this dialog instance.
        if(!gotoAuth){
            return;
        }
        try {
            ContentResolver resolver = getActivity().getContentResolver();
            // Queries the provider with no projection, selection or sort order; only the first row
            // is used.
            Cursor cursor = resolver.query(AuthLoginContentResolverBean.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Map<String, String> queryMap = new HashMap<>();
                    // Copies every column of the first row into a map keyed by column name, so the
                    // code below looks values up by the names in AuthLoginContentResolverBean.
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        queryMap.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    LogUtil.e("queryMap:" + queryMap);
                    cursor.close();
                    String appToken = queryMap.get(AuthLoginContentResolverBean.appToken);
                    // An empty or missing appToken is reported as the user refusing authorization.
                    // Otherwise the token starts the SDK login.
                    if (StringUtil.isEmpty(appToken)) {
                        Toast.makeText(getActivity(), "您拒绝了授权", Toast.LENGTH_SHORT).show();
                    } else {
                        AuthLoginUtil.startAuthLogin(appToken);
                    }
                    //删除数据
                    String packageName = queryMap.get(AuthLoginContentResolverBean.gamePackageName);
                    // Rows are deleted by their gamePackageName value whether or not a token was
                    // present, so this result is not read again after a later hand-off.
                    resolver.delete(AuthLoginContentResolverBean.CONTENT_URI, AuthLoginContentResolverBean.gamePackageName +"=?",
                            new String[]{packageName});
                    gotoAuth = false;
                } else {
                    cursor.close();
                }
            }
        } catch (Exception e){
            // A failed query, login start or delete shows the exception message. The finally block
            // still clears gotoAuth, so the next return to the dialog does not query again.
            e.printStackTrace();
            Toast.makeText(WelleVanSdkUtil.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }finally {
            gotoAuth = false;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Stores the fragment manager in the inherited manager field after the dialog is shown.
        this.manager = manager;
    }
}
