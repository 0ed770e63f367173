/*
 * Shows a row of three labels (title, info and an edit label) inflated from kyzh_info_view into
 * this LinearLayout, and its setters write straight to the bound labels. Only the two-argument
 * constructor, the one used from XML, calls initView, so every setter and click method needs a
 * view built that way.
 */
package com.weldatra.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.sdk.plugin.R;

public class InfoView extends LinearLayout {
    private TextView tvTitle;
    private TextView tvInfo;
    private TextView tvEdit;
    private String title;
    private String info;
    private String edit;
    private int textColor;
    private Boolean editVisibility = true;
    private View itemView;

    public InfoView(Context context) {
        super(context);
        Log.e("TAG", "InfoView1: ");
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this layout itself, so itemView is this view and
        // setItemViewClick and Click set a listener on the same view.
        itemView = LayoutInflater.from(context).inflate(R.layout.kyzh_info_view, this, true);
        tvTitle = itemView.findViewById(R.id.infoTitle);
        tvInfo = itemView.findViewById(R.id.infoInfo);
        tvEdit = itemView.findViewById(R.id.infoEdit);
        tvTitle.setText(title);
        tvInfo.setText(info);
        tvEdit.setText(edit);
        tvEdit.setVisibility(GONE);
        // editVisibility keeps its default true, so the edit label ends up visible after the brief
        // GONE above.
        if (editVisibility) {
            tvEdit.setVisibility(VISIBLE);
        } else {
            tvEdit.setVisibility(GONE);
        }

    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setInfo(String info) {
        tvInfo.setText(info);
    }

    public void setEdit(String edit) {
        // Setting edit text also makes the edit label visible again.
        tvEdit.setVisibility(VISIBLE);
        tvEdit.setText(edit);
    }

    /**
     * Only the title and info take the color; the edit label keeps its own.
     */
    public void setColor(int color) {
        tvTitle.setTextColor(color);
        tvInfo.setTextColor(color);
    }

    public void setItemViewClick(OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }

    public void onEditClick(OnClickListener onClickListener) {
        tvEdit.setOnClickListener(onClickListener);
    }

  public   void  Click(OnClickListener onClickListener){
        this.setOnClickListener(onClickListener);
    }
}
