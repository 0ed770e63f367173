/*
 * Supplies the rows of an account-picker list from a private copy of account entries. setData
 * replaces the copy and refreshes the list. getView then binds each entry to a recycled or freshly
 * inflated row, drawing either an add-account row or a full account row with a round avatar loaded
 * through Glide. Layouts, drawables and view ids in getView are all resolved through
 * LoadResourceUtil.
 */
package com.wellevan.sdk.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.wellevan.sdk.WelleVanSdkUtil;
import com.wellevan.sdk.R;
import com.wellevan.sdk.net.bean.SmallAccountList;
import com.wellevan.sdk.util.LoadResourceUtil;
import com.wellevan.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountAdapter extends BaseAdapter {

    private Context context;
    private List<SmallAccountList.DataDTO> originList = new ArrayList<>();

    public SelectAccountAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SmallAccountList.DataDTO> list){
        // Copies the entries rather than keeping the caller's list, so later changes to that list
        // do not reach the adapter until setData runs again; null yields an empty list.
        originList.clear();
        if (list!=null){
            originList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // originList is assigned only at its declaration, so these null checks do not trigger;
        // getItem still throws for a position outside 0..size-1.
        return originList == null ? 0 : originList.size();
    }

    @Override
    public SmallAccountList.DataDTO getItem(int position) {
        return originList == null ? null : originList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmallAccountList.DataDTO data = getItem(position);
        // Rows are reused, so each branch below resets the visibility of every optional child
        // instead of relying on the inflated defaults.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LoadResourceUtil.getLayout(R.layout.com_wellevan_sdk_item_select_account), parent, false);
        }
        convertView.setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_select_account_item));
        TextView tv_account = (TextView) LoadResourceUtil.findViewById(convertView, R.id.tvAccount);
        TextView tv_user_id = (TextView) LoadResourceUtil.findViewById(convertView, R.id.tvUserId);
        ImageView iv_arrow = (ImageView) LoadResourceUtil.findViewById(convertView, R.id.ivArrow);
        ImageView iv_user = (ImageView) LoadResourceUtil.findViewById(convertView, R.id.ivUser);
        TextView tv_tag = (TextView) LoadResourceUtil.findViewById(convertView, R.id.tvTag);
        // An entry with neither account nor userId is the add-account row, labelled with its
        // nickname alone.
        if (StringUtil.isEmpty(data.account) && StringUtil.isEmpty(data.userId)) {//添加账号
            tv_account.setText(data.nickname);
            tv_user_id.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.GONE);
            // A recycled row may still be loading an avatar, which would replace this icon.
            Glide.with(WelleVanSdkUtil.activity).clear(iv_user);
            iv_user.setImageDrawable(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_ic_add_account));
            tv_tag.setVisibility(View.GONE);
        } else {//账号信息
            // Account "abc" with nickname "Bob" shows as abc（Bob）, and the user id is prefixed by
            // ID：.
            tv_account.setText(data.account + "（" + data.nickname + "）");
            tv_user_id.setText("ID：" + data.userId);
            tv_user_id.setVisibility(View.VISIBLE);
            iv_arrow.setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_ic_arrow_right_grey));
            iv_arrow.setVisibility(View.VISIBLE);
            try {
                // CenterCrop then CircleCrop gives a round avatar; if building that request
                // throws, the load is retried without transforms so a plain image is still shown.
                Glide.with(WelleVanSdkUtil.activity).load(data.head_icon).apply(new RequestOptions().transforms(new CenterCrop(), new CircleCrop())).into(iv_user);
            } catch (Exception e) {
                e.printStackTrace();
                Glide.with(WelleVanSdkUtil.activity).load(data.head_icon).into(iv_user);
            }
            tv_tag.setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_select_account_item_tag));
            // Only authType "1" shows the tag; other values use INVISIBLE, which keeps the tag's
            // space in the layout.
            if (data.authType.equals("1")) {
                tv_tag.setVisibility(View.VISIBLE);
            } else {
                tv_tag.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
}
