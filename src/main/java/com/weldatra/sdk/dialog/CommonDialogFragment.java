/*
 * Shows a confirmation dialog whose title, content, button labels and close-icon flag travel in
 * the fragment arguments built by newInstance. initView reads those arguments into the layout's
 * views and hides any button with an empty label, and setListener then wires the views to
 * callbacks, so it needs initView to have run first. Cancel and positive taps only forward to the
 * registered listeners; only the close icon dismisses the dialog.
 */
package com.weldatra.sdk.dialog;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseDialogFragment;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.StringUtil;
import com.weldatra.sdk.widget.listener.OnCancelButtonClickListener;
import com.weldatra.sdk.widget.listener.OnPositiveButtonClickListener;

public class CommonDialogFragment extends BaseDialogFragment {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    public static final String EXTRA_CANCEL_TEXT = "EXTRA_CANCEL_TEXT";
    public static final String EXTRA_POSITIVE_TEXT = "EXTRA_POSITIVE_TEXT";
    public static final String EXTRA_IS_SHOW_CLOSE = "EXTRA_IS_SHOW_CLOSE";

    /**
     * Keeping the values in an arguments Bundle rather than fields lets them survive when the
     * fragment framework recreates the fragment.
     */
    public static CommonDialogFragment newInstance(String title, String content, String cancelText, String positiveText, boolean isShowClose) {
        CommonDialogFragment dialogFragment = new CommonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_CONTENT, content);
        bundle.putString(EXTRA_CANCEL_TEXT, cancelText);
        bundle.putString(EXTRA_POSITIVE_TEXT, positiveText);
        bundle.putBoolean(EXTRA_IS_SHOW_CLOSE, isShowClose);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    private TextView tvTitle;
    private TextView tvContent;
    private Button btnCancel;
    private Button btnPositive;
    /**
     * Public so callers can reach the close icon directly; it is only assigned once initView runs.
     */
    public ImageView closeImage;

    private OnCancelButtonClickListener cancelListener;

    public void setCancelListener(OnCancelButtonClickListener listener) {
        cancelListener = listener;
    }

    private OnPositiveButtonClickListener positiveListener;

    public void setPositiveListener(OnPositiveButtonClickListener listener) {
        positiveListener = listener;
    }

    @Override
    protected void initView(View view) {
        // 初始化布局
        tvTitle = view.findViewById(R.id.tv_title);
        tvContent = view.findViewById(R.id.tv_content);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnPositive = view.findViewById(R.id.btn_positive);
        closeImage = view.findViewById(R.id.closeImage);

        // Arguments are used without a null check, so the fragment must be created through
        // newInstance.
        Bundle arguments = getArguments();
        String cancel = arguments.getString(EXTRA_CANCEL_TEXT);
        String positive = arguments.getString(EXTRA_POSITIVE_TEXT);
        tvTitle.setText(arguments.getString(EXTRA_TITLE));
        tvContent.setText(arguments.getString(EXTRA_CONTENT));
        btnCancel.setText(cancel);
        btnPositive.setText(positive);
        boolean isShowClose = arguments.getBoolean(EXTRA_IS_SHOW_CLOSE);
        // The close icon is hidden unless the flag was true; getBoolean yields false if the key
        // were absent.
        closeImage.setVisibility(isShowClose ? View.VISIBLE : View.GONE);
        // A button whose label is empty is hidden, so passing an empty cancel text gives a
        // single-button dialog.
        if (StringUtil.isEmpty(cancel)) {
            btnCancel.setVisibility(View.GONE);
        }
        if (StringUtil.isEmpty(positive)) {
            btnPositive.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // 取消按钮点击事件
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are read at click time, so setCancelListener or setPositiveListener
                // may be called after showing; with none set the tap does nothing and the dialog
                // stays open.
                if (cancelListener != null) {
                    cancelListener.onClick();
                }
            }
        });
        // 确定按钮点击事件
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });
        // 关闭按钮点击事件
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Records the manager in the inherited field after the base show has run.
        this.manager = manager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    protected boolean isStopBack() {
        return true;
    }
}
