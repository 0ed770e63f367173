/*
 * Feeds a ListView with account rows, drawing each from one inflated layout. setData replaces the
 * adapter's own list and asks the list to redraw. getView then gives each row one of two looks: an
 * entry whose uid and token are both empty (per StringUtil.isEmpty) is drawn as an add-account row
 * with an icon, and any other entry as a normal account row, with the tag shown only when zhu is 1
 * and the right-side view visible.
 */
package com.weldatra.sdk.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.sdk.entity.SmallListBean;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectSmallAdapter extends BaseAdapter {
    /**
     * Owned list: setData clears it and refills it, so later changes to the caller's list don't
     * reach the view until setData runs again.
     */
    private List<SmallListBean> originList = new ArrayList<>();
    private Context context;

    public SelectSmallAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SmallListBean> data) {
        this.originList.clear();
        if (data != null) {
            this.originList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return originList == null ? 0 : originList.size();
    }

    @Override
    public SmallListBean getItem(int position) {
        return originList == null ? null : originList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmallListBean account = getItem(position);
        if (convertView == null) {
            // A recycled row is reused when given, so every branch below sets each view's
            // visibility itself; otherwise a row last used for the add entry could keep its icon
            // or hidden tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.kyzh_item_select_account, parent, false);
        }
        TextView tvAccount = convertView.findViewById(R.id.tvAccount);
        TextView tvTag = convertView.findViewById(R.id.tvTag);
        ImageView ivUser = convertView.findViewById(R.id.ivUser);
        // Both fields empty marks the add-account entry that SmallListDialog appends at the end of
        // the list.
        if (StringUtil.isEmpty(account.uid) && StringUtil.isEmpty(account.token)) {
            tvAccount.setText(account.userName);
            tvTag.setVisibility(View.GONE);
            ivUser.setVisibility(View.VISIBLE);
            ivUser.setImageResource(R.drawable.com_wellevan_sdk_ic_add_account);
            convertView.findViewById(R.id.tvRight).setVisibility(View.GONE);
        } else {
            tvAccount.setText(account.userName);
            if (account.zhu == 1) {
                tvTag.setVisibility(View.VISIBLE);
            } else {
                tvTag.setVisibility(View.GONE);
            }
            ivUser.setVisibility(View.GONE);
            convertView.findViewById(R.id.tvRight).setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
