/*
 * Builds an error-state panel by inflating a text layout into this RelativeLayout, hiding the
 * label when the text is empty. A tap on the root view goes to a listener that setListener can
 * replace after construction.
 */
package com.weldatra.sdk.base.page.empty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.StringUtil;

public class RecyclerErrorView extends RelativeLayout {

    public RecyclerErrorView(Context context, String text, OnRootViewClickListener listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recycler_error, this);
        tvText = findViewById(R.id.tv_text);
        if (StringUtil.isEmpty(text)) {
            tvText.setVisibility(GONE);
        } else {
            tvText.setText(text);
            tvText.setVisibility(VISIBLE);
        }
        this.listener = listener;
        findViewById(R.id.root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The qualified field is read on each tap, so whichever listener is current gets
                // it; null means the tap is ignored.
                if (RecyclerErrorView.this.listener != null) {
                    RecyclerErrorView.this.listener.onErrorViewClick(view);
                }
            }
        });
    }

    private TextView tvText;

    public TextView getTvText() {
        // Makes the label visible again before handing it out, since the constructor may have
        // hidden it.
        tvText.setVisibility(VISIBLE);
        return tvText;
    }

    private OnRootViewClickListener listener;

    public void setListener(OnRootViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnRootViewClickListener {
        void onErrorViewClick(View view);
    }
}
