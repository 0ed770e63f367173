/*
 * Shows the user's coupons in a ListView and lets the user claim them. onCreate picks the portrait
 * or landscape layout from KWPluginSDK, wires the empty view, then calls initData. initData
 * attaches a fresh CouponAdapter and asks UserRequest.coupon for the list, and the listener hands
 * that list to the adapter. A row whose remaining count is not "0" has a button that calls
 * UserRequest.getCoupon. Its notice callback calls initData(false), so the counts are fetched
 * again rather than changed on the device.
 */
package com.weldatra.sdk.ui.usercenter.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.entity.Coupon;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.widget.TitleView;
import com.weldatra.sdk.widget.listener.EmptyListener;
import com.weldatra.sdk.widget.listener.CouponListListener;

import java.util.ArrayList;

public class KyzhCouponActivity extends BaseActivity {

    /**
     * No extras are set, so the screen needs nothing but the launching context.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, KyzhCouponActivity.class);
        mContext.startActivity(intent);
    }

    private ListView rvCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_activity_coupon_land : R.layout.kyzh_activity_coupon);

        ((TitleView) findViewById(R.id.titleView)).setText("代金券");
        rvCoupon = findViewById(R.id.rvCoupon);
        View rl_empty = findViewById(R.id.rl_empty);
        // The empty view shows whenever getCount returns 0, which includes the time before the
        // first reply because beans starts as null.
        rvCoupon.setEmptyView(rl_empty);

        initData(true);
    }

    /**
     * Each call installs a new, empty adapter before the request. A reload therefore clears the
     * list until the new data arrives. The flag showLoading is passed unchanged to UserRequest.coupon.
     */
    private void initData(boolean showLoading) {
        CouponAdapter adapter = new CouponAdapter(this);
        rvCoupon.setAdapter(adapter);



        // The callback writes into the adapter created by this same call. A reply to an earlier
        // request that arrives after a reload therefore fills an adapter no longer attached to the
        // list.
        UserRequest.coupon(this, showLoading, new CouponListListener() {
            @Override
            public void getCouponList(ArrayList<Coupon> couponData) {
                adapter.setData(couponData);
            }
        });
    }

    private class CouponAdapter extends BaseAdapter {
        /**
         * Null until setData runs; getCount treats null as an empty list.
         */
        ArrayList<Coupon> beans;

        Context context;
        private LayoutInflater mInflater;

        public CouponAdapter(Context context) {
            super();
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        public void setData(ArrayList<Coupon> couponData) {
            this.beans = couponData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, so an id only names the same coupon until the
            // next setData.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // 如果持有的View是空的,说明没有布局
            if (view == null) {
                // 调用方法 加载布局
                view = mInflater.inflate(R.layout.kyzh_item_coupon, null, false);
                holder = new ViewHolder();
                holder.btGet = view.findViewById(R.id.btGet);
                holder.tvJian = view.findViewById(R.id.tv2);
                holder.tvName = view.findViewById(R.id.tv3);
                holder.tvNum = view.findViewById(R.id.tv4);
                holder.tvEndTime = view.findViewById(R.id.tv5);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every holder field is rewritten on each call because a recycled view still shows the
            // row it last displayed.
            final Coupon item = beans.get(i);
            holder.tvJian.setText(item.jian);
            holder.tvName.setText(item.name);
            holder.tvNum.setText("剩余可领取" + item.num + " 次");
            holder.tvEndTime.setText("有效期至" + item.end_time);

            // TextUtils.equals accepts null, so a coupon whose num is null counts as claimable.
            // Example: num "0" gives the grey button with no listener, while num "3" shows a count
            // of 3 and a gradient button that claims the coupon.
            if(TextUtils.equals(item.num,"0")){
                holder.btGet.setBackgroundColor(getResources().getColor(R.color.bgF5));
                // This replaces the coupon name shown in tvName.
                holder.tvName.setText("已领取");
                holder.btGet.setTextColor(getResources().getColor(R.color.textColor));
                // a recycled row may still carry another coupon's click handler
                holder.btGet.setOnClickListener(null);
            }else{
                // The background and text colour are reset because a recycled row may still show
                // the grey style of a coupon that was already taken.
                holder.btGet.setBackgroundResource(R.drawable.kyzh_login_button_bg_l_to_r);
                holder.btGet.setTextColor(getResources().getColor(R.color.white));
                holder.btGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserRequest.getCoupon(KyzhCouponActivity.this, item.id, new EmptyListener() {
                            @Override
                            public void notice() {
                                // This reloads without the loading flag. The new adapter leaves
                                // the list empty until the reply arrives, and the claimed coupon's
                                // count then comes from the server.
                                initData(false);
                            }
                        });
                    }
                });
            }

            return view;
        }

        class ViewHolder {
            TextView btGet;
            TextView tvJian;
            TextView tvName;
            TextView tvNum;
            TextView tvEndTime;
        }

    }

}
