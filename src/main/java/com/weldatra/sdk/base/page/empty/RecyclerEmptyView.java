/*
 * Builds an empty-state panel by inflating a text-and-image layout into this LinearLayout. The
 * constructor fills or hides the label, and a tap on the layout's root view goes to a listener
 * that setListener can replace.
 */
package com.weldatra.sdk.base.page.empty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.StringUtil;

public class RecyclerEmptyView extends LinearLayout {

    public RecyclerEmptyView(Context context, String text, OnRootViewClickListener listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recycler_empty, this);
        tvText = findViewById(R.id.tv_text);
        ivImage = findViewById(R.id.iv_img);
        // When StringUtil reports the text empty, the label is hidden rather than left blank.
        if (StringUtil.isEmpty(text)) {
            tvText.setVisibility(GONE);
        } else {
            tvText.setText(text);
            tvText.setVisibility(VISIBLE);
        }
        this.listener = listener;
        // The field is read at tap time, so a later setListener call takes effect; with no
        // listener the tap is ignored.
        findViewById(R.id.root).setOnClickListener(view -> {
            if (this.listener != null) {
                this.listener.onEmptyViewClick(view);
            }
        });
    }

    private TextView tvText;
    private ImageView ivImage;

    /**
     * Forces the label visible, undoing any hiding done by the constructor.
     */
    public TextView getTvText() {
        tvText.setVisibility(VISIBLE);
        return tvText;
    }

    public ImageView getIvImage() {
        return ivImage;
    }

    private OnRootViewClickListener listener;

    public void setListener(OnRootViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnRootViewClickListener {
        void onEmptyViewClick(View view);
    }
}
