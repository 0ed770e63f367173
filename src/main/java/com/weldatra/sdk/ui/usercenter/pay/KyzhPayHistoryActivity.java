/*
 * Shows a list of payment records and two summary texts, fetched for the page number held in page,
 * which starts at 1. onCreate picks a portrait or landscape layout, binds the header views and the
 * list with its empty view, creates and attaches the adapter, and then fires the request. The
 * request callback writes the totals into the headers and hands the order list to
 * PayHistoryAdapter, which renders each order as a row and reuses row views through a ViewHolder.
 * The adapter must be attached before the request is sent, because the callback writes straight
 * into it.
 */
package com.weldatra.sdk.ui.usercenter.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.entity.PayHistory;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.ImageUtils;
import com.weldatra.sdk.widget.TitleView;
import com.weldatra.sdk.widget.listener.PayHistoryListener;

import java.util.ArrayList;

/**
 * 支付记录
 */
public class KyzhPayHistoryActivity extends BaseActivity {
    /**
     * Page number passed to UserRequest.getPayHistory; nothing shown here changes it after it is
     * set to 1.
     */
    private int page = 1;
    private int max = 2;
    private PayHistoryAdapter adapter;
    private TextView tvMoney;
    private TextView tvNum;
    private ListView rvPayHistory;
    public static void start(Context context){
        Intent intent = new Intent(context,KyzhPayHistoryActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout follows the SDK-wide horizontal-screen flag, so both layouts must define
        // every id looked up below.
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen?R.layout.kyzh_activity_payhistory_land:R.layout.kyzh_activity_payhistory);
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("充值记录");

        tvMoney = findViewById(R.id.tv1);
        tvNum = findViewById(R.id.tv2);
        rvPayHistory = findViewById(R.id.rvPayHistory);
        View rl_empty = findViewById(R.id.rl_empty);
        // The ListView shows rl_empty whenever the adapter reports zero rows: before data arrives,
        // and when the orders are empty or null.
        rvPayHistory.setEmptyView(rl_empty);

        // initView creates the adapter, so it runs before getData, whose callback calls
        // adapter.setData.
        initView();
        initData();
        getData();
    }

    private void getData() {
        UserRequest.getPayHistory(this, page, new PayHistoryListener() {
            @Override
            public void payHistory(String num,String money,int current_page,int last_page, ArrayList<PayHistory.Order> orders) {
                // money fills the first header and num the count text, e.g. a count of 12 shows
                // "共计12 笔".
                tvMoney.setText(money);
                tvNum.setText("共计"+num+" 笔");
                adapter.setData(orders);
            }
        });
    }


    private void initView() {
        adapter = new PayHistoryAdapter(this);
        rvPayHistory.setAdapter(adapter);
    }


    private void initData() {

    }

    /**
     * Keeps the list reference handed to setData rather than a copy, so the rows show that list as
     * it stands at each refresh.
     */
    private class PayHistoryAdapter extends BaseAdapter {
        private ArrayList<PayHistory.Order> beans;
        private Context context;
        private LayoutInflater mInflater;
        public PayHistoryAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Swaps in the new list and notifies the ListView, which then calls getCount and getView
         * again; passing null yields an empty list.
         */
        void setData(ArrayList<PayHistory.Order> datas){
            this.beans = datas;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // beans stays null until the first setData, so the list starts with zero rows and the
            // empty view shows.
            if(beans == null){
                return 0;
            }
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is the id, so ids are not stable across a setData.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            // A new row is inflated only when the ListView has no view to recycle; its children
            // are looked up once and kept in a ViewHolder tag so recycled rows skip findViewById.
            if (view == null) {
                view = mInflater.inflate(R.layout.kyzh_item_payhistory, null, false);
                viewHolder = new ViewHolder();
                viewHolder.ivIcon = view.findViewById(R.id.iv1);
                viewHolder.tvPayment = view.findViewById(R.id.tv1);
                viewHolder.tvMoney = view.findViewById(R.id.tv2);
                viewHolder.tvOrderTime = view.findViewById(R.id.tv3);
                viewHolder.tvStatus = view.findViewById(R.id.tv4);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            PayHistory.Order order = beans.get(position);


            // The cast holds because the activity passes itself as the context in initView.
            ImageUtils.loadImage((Activity) context,order.icon ,viewHolder.ivIcon);
            viewHolder.tvPayment.setText(order.payment);
            viewHolder.tvMoney.setText(order.money);
            viewHolder.tvOrderTime.setText(order.order_time);
            viewHolder.tvStatus.setText(order.status);

            return view;
        }

        class ViewHolder {
            ImageView ivIcon;
            TextView tvPayment,tvMoney,tvOrderTime,tvStatus;
        }
    }


}
