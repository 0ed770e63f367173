/*
 * Lists the user's gift packs and lets the user request a pack's code. onCreate picks the portrait
 * or landscape layout, attaches one GiftAdapter and asks UserRequest.getGift for the list. The
 * callback passes that list to setData, which redraws the rows. Each row loads its header image
 * through ImageUtils and wires its button to UserRequest.getGiftCode with that row's gift id. No
 * callback is passed there, so this screen does not change after the request.
 */
package com.weldatra.sdk.ui.usercenter.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseActivity;
import com.weldatra.sdk.entity.Gift;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.ImageUtils;
import com.weldatra.sdk.widget.TitleView;
import com.weldatra.sdk.widget.listener.GiftListListener;

import java.util.ArrayList;

public class KyzhGiftActivity extends BaseActivity{

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, KyzhGiftActivity.class);
        mContext.startActivity(intent);
    }

    private ListView rvGift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KWPluginSDK.getInstance().isHorizontalScreen ? R.layout.kyzh_activity_gift_land : R.layout.kyzh_activity_gift);
        rvGift = findViewById(R.id.rvGift);
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setText("礼包");
        View rl_empty = findViewById(R.id.rl_empty);
        // The empty view stays visible while beans is null or empty, so it shows until the list
        // arrives.
        rvGift.setEmptyView(rl_empty);

        // Unlike KyzhCouponActivity, the adapter is created only once, because the list is loaded
        // only in onCreate.
        GiftAdapter adapter = new GiftAdapter(this);
        rvGift.setAdapter(adapter);

        UserRequest.getGift(this, new GiftListListener() {
            @Override
            public void getListGift(ArrayList<Gift> giftData) {
                adapter.setData(giftData);
            }
        });

    }

    private class GiftAdapter extends BaseAdapter {
        /**
         * Null until setData runs; getCount reports 0 for null.
         */
        ArrayList<Gift> beans;

        Context context;
        private LayoutInflater mInflater;

        public GiftAdapter(Context context) {
            super();
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        public void setData(ArrayList<Gift> giftData) {
            this.beans = giftData;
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
            // The position is used as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // 如果持有的View是空的,说明没有布局
            if (view == null) {
                // 调用方法 加载布局
                view = mInflater.inflate(R.layout.kyzh_item_gift, null, false);
                holder = new ViewHolder();
                holder.ivHeader = view.findViewById(R.id.iv1);
                holder.tvName = view.findViewById(R.id.tv1);
                holder.tvContent = view.findViewById(R.id.tv2);
                holder.btGet = view.findViewById(R.id.btGet);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Gift item = beans.get(i);
            // The cast holds because the only context passed in is this activity, given in
            // onCreate.
            ImageUtils.loadImage((Activity) context,item.header,holder.ivHeader);
            holder.tvName.setText(item.cardname);
            holder.tvContent.setText(item.content);
            // A new listener is set on every bind. A recycled row's button therefore requests the
            // code of the gift it now shows, not the one it showed before.
            holder.btGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserRequest.getGiftCode((Activity)context,item.id);
                }
            });

            return view;
        }

        class ViewHolder {
            ImageView ivHeader;
            TextView tvName;
            TextView tvContent;
            Button btGet;
        }

    }

}
