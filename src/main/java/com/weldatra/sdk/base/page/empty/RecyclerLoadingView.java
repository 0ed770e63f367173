/*
 * Builds a loading-state panel by inflating a text layout into this RelativeLayout, hiding the
 * label when the text is empty.
 */
package com.weldatra.sdk.base.page.empty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.StringUtil;

public class RecyclerLoadingView extends RelativeLayout {

    public RecyclerLoadingView(Context context, String text, OnRootViewClickListener listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recycler_loading, this);
        tvText = findViewById(R.id.tv_text);
        if (StringUtil.isEmpty(text)) {
            tvText.setVisibility(GONE);
        } else {
            tvText.setText(text);
            tvText.setVisibility(VISIBLE);
        }
        findViewById(R.id.root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here listener is the constructor parameter captured by the click handler, so it
                // is fixed for the view's life; there is no setter.
                if (listener != null) {
                    listener.onLoadingViewClick(view);
                }
            }
        });
    }

    private TextView tvText;

    public TextView getTvText() {
        // Re-shows the label before returning it, as the constructor hides it for empty text.
        tvText.setVisibility(VISIBLE);
        return tvText;
    }

    public interface OnRootViewClickListener {
        void onLoadingViewClick(View view);
    }
}
