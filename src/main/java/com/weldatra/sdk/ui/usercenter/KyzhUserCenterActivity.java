/*
 * Builds the account centre screen. onCreate picks a portrait or landscape layout from the SDK's
 * orientation flag and binds the row widgets, and each onResume calls initView to set fixed labels
 * and request fresh user data. When the BallListener callback delivers BallInfo, the rows get the
 * user's name, email, phone and avatar, the navigation grid is rebuilt from the nav list, and
 * initState sets each row's action label and click handler from the returned verification flags.
 * NavAdapter draws the grid items using a view holder.
 */
package com.weldatra.sdk.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.entity.BallInfo;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.usercenter.about.KyzhAboutActivity;
import com.weldatra.sdk.ui.usercenter.about.KyzhServiceActivity;
import com.weldatra.sdk.ui.usercenter.coupon.KyzhCouponActivity;
import com.weldatra.sdk.ui.usercenter.email.KyzhBindEmailActivity;
import com.weldatra.sdk.ui.usercenter.email.KyzhUnbindemailActivity;
import com.weldatra.sdk.ui.usercenter.gift.KyzhGiftActivity;
import com.weldatra.sdk.ui.usercenter.news.KyzhNewsActivity;
import com.weldatra.sdk.ui.usercenter.password.KyzhChangePasswordActivity;
import com.weldatra.sdk.ui.usercenter.phone.KyzhBindphoneActivity;
import com.weldatra.sdk.ui.usercenter.phone.KyzhUnbindphoneActivity;
import com.weldatra.sdk.ui.usercenter.safe.LogoffActivity;
import com.weldatra.sdk.ui.usercenter.verify.KyzhVerifyActivity;
import com.weldatra.sdk.utils.ImageUtils;
import com.weldatra.sdk.utils.ToastUtils;
import com.weldatra.sdk.widget.InfoView;
import com.weldatra.sdk.widget.listener.BallListener;

import java.util.ArrayList;

public class KyzhUserCenterActivity extends BaseActivity {

    private InfoView infoVersion, accountSecurityInfo, infoVerify, infoPhone, infoPassword, infoEmail;
    private InfoView infoAbout,infoService;
    private ImageView ivHead;
    private GridView gvNav;
    private String userName;

    public static void start(Context context) {
        context.startActivity(new Intent(context, KyzhUserCenterActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout follows the SDK's isHorizontalScreen flag, while the grid column count and
        // item text colour later follow the actual configuration orientation.
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_activity_user_center_land : R.layout.kyzh_activity_user_center);
        infoEmail = findViewById(R.id.infoEmail);
        ivHead = findViewById(R.id.ivHead);
        infoVersion = findViewById(R.id.ivVersion);
        accountSecurityInfo = findViewById(R.id.ifv1);
        infoPhone = findViewById(R.id.infoPhone);
        infoVerify = findViewById(R.id.infoVerify);
        infoPassword = findViewById(R.id.infoPassword);
        infoAbout = findViewById(R.id.infoAbout);
        infoService = findViewById(R.id.infoService);
        gvNav = findViewById(R.id.gvBall);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calling initView on each resume fetches the user info again, so the result of the bind,
        // unbind or verify screens shows on return; it also sets every click listener again each
        // time.
        initView();
    }

    private void initView() {
        // The version label is a fixed literal and has to be changed here by hand.
        infoVersion.setInfo("V2.1.5");
        accountSecurityInfo.setTitle("账号安全");
        accountSecurityInfo.setEdit(">");
        accountSecurityInfo.setItemViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userName is null until the first response arrives.
                LogoffActivity.start(KyzhUserCenterActivity.this, userName);
            }
        });
        infoPassword.setTitle("密码");
        infoPassword.setEdit("修改");

        infoVerify.setTitle("实名认证");
        // These edit labels show only until the response arrives; initState then replaces the
        // verify, email and phone labels from the returned flags, while the password label stays
        // as set.
        infoVerify.setEdit("已实名");
        infoEmail.setTitle("邮箱");
        infoEmail.setEdit("修改");
        infoPhone.setTitle("手机号");
        infoPhone.setEdit("解绑");
        infoVersion.setTitle("版本号");
        infoService.setTitle("帮助与反馈");
        infoService.setEdit(">");
        infoAbout.setTitle("关于我们");
        infoAbout.setEdit(">");
        // Results are applied only in ball(BallInfo); the two-argument overload is empty, so
        // nothing it reports changes the screen.
        UserRequest.getUserCenterInfo(this, new BallListener() {
            @Override
            public void ball(final BallInfo ballInfo) {
                // Every field is read from ballInfo.user with no null check, so this callback
                // assumes the response carries a user object.
                userName = ballInfo.user.user_name;
                infoEmail.setInfo(ballInfo.user.email);
                accountSecurityInfo.setInfo(ballInfo.user.user_name);
                infoPhone.setInfo(ballInfo.user.mobile);
                ImageUtils.loadImage(KyzhUserCenterActivity.this, ballInfo.user.head, ivHead);
                // A new adapter is built on each response; portrait gets 3 columns and any other
                // orientation 1.
                NavAdapter navAdapter = new NavAdapter(KyzhUserCenterActivity.this);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gvNav.setNumColumns(3);
                } else {
                    gvNav.setNumColumns(1);
                }
                gvNav.setAdapter(navAdapter);
                navAdapter.setData(ballInfo.nav);
                initState(ballInfo.user);
            }

            @Override
            public void ball(BallInfo ballInfo, Boolean success) {
            }
        });
        // The target screen depends on grid position, not on the Nav item's content: 0 opens
        // gifts, 1 opens coupons and every other position opens news, so reordering the server's
        // nav list changes what each tile opens.
        gvNav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        KyzhGiftActivity.start(KyzhUserCenterActivity.this);
                        break;
                    case 1:
                        KyzhCouponActivity.start(KyzhUserCenterActivity.this);
                        break;
                    default:
                        KyzhNewsActivity.start(KyzhUserCenterActivity.this);
                        break;
                }
            }
        });
    }


    /**
     * Only the exact string "1" counts as verified, and null or any other value counts as not
     * verified. The real-name result is also stored in the static KyzhSpDatas.IDCARD_VERIFY, which
     * other code can read after this screen has loaded.
     */
    private void initState(BallInfo.User body) {
        KyzhSpDatas.IDCARD_VERIFY = TextUtils.equals(body.idcard_verify, "1");
        infoVerify.setEdit(TextUtils.equals(body.idcard_verify, "1") ? "已实名" : "去认证");
        infoEmail.setEdit(TextUtils.equals(body.email_verify, "1") ? "已绑定" : "绑定");
        infoPhone.setEdit(TextUtils.equals(body.mobile_verify, "1") ? "解绑" : "绑定");

        // The handlers capture this response's body, so a bind or unbind is reflected only after
        // the next resume fetches the data again.
        infoPhone.onEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.equals(body.mobile_verify, "1")) {
                    KyzhBindphoneActivity.start(KyzhUserCenterActivity.this);
                } else {
                    KyzhUnbindphoneActivity.start(KyzhUserCenterActivity.this, body.mobile);
                }
            }
        });
        infoEmail.onEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.equals(body.email_verify, "1")) {
                    KyzhBindEmailActivity.start(KyzhUserCenterActivity.this);
                } else {
                    KyzhUnbindemailActivity.start(KyzhUserCenterActivity.this, body.email);
                }

            }
        });
        infoVerify.onEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(body.idcard_verify, "1")) {
                    ToastUtils.showL(KyzhUserCenterActivity.this, "您已实名");
                } else {
                    KyzhVerifyActivity.start(KyzhUserCenterActivity.this);
                }

            }
        });
        infoService.Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KyzhServiceActivity.start(KyzhUserCenterActivity.this);
            }
        });
        infoAbout.Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KyzhAboutActivity.start(KyzhUserCenterActivity.this);
            }
        });
        // Changing the password goes through the bound phone: with an empty or null mobile the
        // user is asked to bind a phone first, otherwise the number is passed to the change
        // screen.
        infoPassword.onEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(body.mobile)) {
                    ToastUtils.showL(KyzhUserCenterActivity.this, "请先绑定手机号");
                } else {
                    KyzhChangePasswordActivity.start(KyzhUserCenterActivity.this, body.mobile);
                }

            }
        });
    }


    /**
     * The adapter starts with no list, so getCount returns 0 until setData supplies one, and
     * setData then tells the grid to redraw.
     */
    private class NavAdapter extends BaseAdapter {
        Context context;
        LayoutInflater mInflater;
        ArrayList<BallInfo.Nav> beans;

        public NavAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        public void setData(ArrayList<BallInfo.Nav> beans) {
            this.beans = beans;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (beans == null)
                return 0;
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder kept in a recycled view's tag means findViewById runs only once per
            // inflated item.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.kyzh_activity_usercenter_item, null, false);
                holder.ivIcon = convertView.findViewById(R.id.iv1);
                holder.title = convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BallInfo.Nav nav = beans.get(position);
            // The cast holds because the only adapter is created with the enclosing activity as
            // its context.
            ImageUtils.loadImage((Activity) context, nav.icon, holder.ivIcon);
            holder.title.setText(nav.title);
            // Portrait items use the textColor_33 resource and landscape items use white.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                holder.title.setTextColor(getResources().getColor(R.color.textColor_33));
            } else {
                holder.title.setTextColor(Color.WHITE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView ivIcon;
            TextView title;
        }
    }
}
