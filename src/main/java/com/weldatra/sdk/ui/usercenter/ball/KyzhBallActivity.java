/*
 * Shows a menu overlay. After inflating a portrait or landscape layout, it requests BallInfo from
 * UserRequest.getBallContent. When the result arrives, it hides the progress bar, shows the user's
 * avatar and name, and fills a GridView with the nav entries through BallAdapter. A tapped entry
 * opens its url in H5WebViewActivity; with no url, its numeric type routes to a user-center
 * activity or to logout. The adapter and the click handler read the same ballInfo.nav list, so
 * grid position i maps to the entry at index i.
 */
package com.weldatra.sdk.ui.usercenter.ball;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.entity.BallInfo;
import com.weldatra.sdk.entity.browser.MyWebSetting;
import com.weldatra.sdk.entity.browser.XWebSetting;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.browser.H5WebViewActivity;
import com.weldatra.sdk.ui.usercenter.KyzhUserCenterActivity;
import com.weldatra.sdk.ui.usercenter.about.KyzhServiceActivity;
import com.weldatra.sdk.ui.usercenter.coupon.KyzhCouponActivity;
import com.weldatra.sdk.ui.usercenter.gift.KyzhGiftActivity;
import com.weldatra.sdk.ui.usercenter.news.KyzhNewsActivity;
import com.weldatra.sdk.ui.usercenter.pay.KyzhPayHistoryActivity;
import com.weldatra.sdk.ui.usercenter.verify.KyzhVerifyActivity;
import com.weldatra.sdk.utils.ImageUtils;
import com.weldatra.sdk.utils.ToastUtils;
import com.weldatra.sdk.widget.listener.BallListener;

import java.util.ArrayList;

public class KyzhBallActivity extends BaseActivity {

    /**
     * Full-screen area whose click finishes the activity; its background is set in code below.
     */
    private RelativeLayout rev_closs;
    private ProgressBar pbLoading;
    private ImageView ivHead;
    private TextView tvUserName;
    private GridView gvBall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_activity_ball_land : R.layout.kyzh_activity_ball);
        initView();
    }

    private void initView() {
        rev_closs = findViewById(R.id.rev_closs);
        pbLoading = findViewById(R.id.pbLoading);
        ivHead = findViewById(R.id.ivHead);
        tvUserName = findViewById(R.id.tvUserName);
        gvBall = findViewById(R.id.gvBall);

        rev_closs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set in code after inflation, so this color replaces any background declared in either
        // layout.
        rev_closs.setBackgroundColor(Color.parseColor("#5c262626"));

        // Only the one-argument callback updates the screen. A result delivered through the
        // two-argument ball overload changes nothing.
        UserRequest.getBallContent(this, new BallListener() {
            @Override
            public void ball(final BallInfo ballInfo) {
                pbLoading.setVisibility(View.GONE);
                //头像
                ImageUtils.loadImage(KyzhBallActivity.this, ballInfo.user.head, ivHead);
                //用户名
                tvUserName.setText(ballInfo.user.pet_name);
                // The adapter is attached before setData, and getCount returns 0 until then.
                // setData calls notifyDataSetChanged so the grid redraws with the list.
                BallAdapter adapter = new BallAdapter(KyzhBallActivity.this);
                gvBall.setAdapter(adapter);
                adapter.setData(ballInfo.nav);
                gvBall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The grid position i indexes the same list passed to the adapter.
                        BallInfo.Nav nav = ballInfo.nav.get(i);
                        // A non-empty url takes precedence. The type is consulted only when url is
                        // null or empty.
                        if (TextUtils.isEmpty(nav.url)) {
                            switch (nav.type) {
                                case 0://用户中心
                                    KyzhUserCenterActivity.start(KyzhBallActivity.this);
                                    break;
                                case 1://实名认证
                                    // The shared IDCARD_VERIFY flag gates this entry. When it is
                                    // true, the verify screen is not opened and a toast is shown
                                    // instead.
                                    if (!KyzhSpDatas.IDCARD_VERIFY) {
                                        KyzhVerifyActivity.start(KyzhBallActivity.this);
                                    } else {
                                        ToastUtils.showL(KyzhBallActivity.this, "您已实名,无需重复认证");
                                    }
                                    break;
                                case 2://充值历史
                                    KyzhPayHistoryActivity.start(KyzhBallActivity.this);
                                    break;
                                case 3://我的礼包
                                    KyzhGiftActivity.start(KyzhBallActivity.this);
                                    break;
                                case 4://我的代金券
                                    KyzhCouponActivity.start(KyzhBallActivity.this);
                                    break;
                                case 5://消息中心
                                    KyzhNewsActivity.start(KyzhBallActivity.this);
                                    break;
                                case 6://联系客服
                                    KyzhServiceActivity.start(KyzhBallActivity.this);
                                    break;
                                // Every type outside 0 to 6 lands here; for example, a type of 7
                                // or -1 logs the user out.
                                default://退出登录
                                    KWPluginSDK.getInstance().logout();
                                    break;
                            }
                        } else {
                            // Each web launch passes fresh XWebSetting and MyWebSetting instances.
                            H5WebViewActivity.invoke(nav.url, new XWebSetting(), new MyWebSetting());
                        }
                    }
                });
            }

            @Override
            public void ball(BallInfo info, Boolean status) {
            }
        });
    }

    /**
     * getView casts the stored context to Activity for ImageUtils, so the adapter must be built
     * with an Activity, as it is above.
     */
    private class BallAdapter extends BaseAdapter {
        Context context;
        ArrayList<BallInfo.Nav> beans;
        private LayoutInflater mInflater;

        public BallAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }


        /**
         * Stores the list reference itself, not a copy, so the adapter and the click handler see
         * the same list.
         */
        void setData(ArrayList<BallInfo.Nav> beans) {
            this.beans = beans;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, whether before setData or after setData(null), shows an empty grid.
            if (beans == null) {
                return 0;
            }
            return beans.size();
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is passed in. Its ViewHolder is stored
            // as the tag so later binds skip the findViewById lookups.
            if (view == null) {
                // Inflated with a null parent, so the inflater does not apply the item root's
                // layout params against the GridView.
                view = mInflater.inflate(KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_activity_ball_item_land : R.layout.kyzh_activity_ball_item, null, false);
                holder = new ViewHolder();
                holder.ivIcon = view.findViewById(R.id.iv1);
                holder.tvTitle = view.findViewById(R.id.tv1);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            BallInfo.Nav nav = beans.get(i);
            // The icon load is requested on every bind, including recycled views, so each row asks
            // for its current entry's icon.
            ImageUtils.loadImage((Activity) context, nav.icon, holder.ivIcon);
            holder.tvTitle.setText(nav.title);
            return view;
        }

        class ViewHolder {
            ImageView ivIcon;
            TextView tvTitle;
        }
    }
}
