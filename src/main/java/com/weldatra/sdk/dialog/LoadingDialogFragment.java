/*
 * Shows a full-screen loading dialog with an optional message, opened through the static show
 * helpers and closed by hide, which dismisses each LoadingDialogFragment in the list returned by
 * BaseDialogFragment.getFragmentList.
 */
package com.weldatra.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldatra.sdk.base.mvp.BaseDialogFragment;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.utils.StringUtil;

public class LoadingDialogFragment extends BaseDialogFragment {

    @Override
    protected void initView(View view) {
        TextView tvContent = view.findViewById(R.id.tv_content);
        Bundle arguments = getArguments();
        // Without arguments, or with an empty message, the layout's default text stays.
        if (arguments != null) {
            String msg = arguments.getString(MSG_TAG);
            if (!StringUtil.isEmpty(msg)) {
                tvContent.setText(msg);
            }
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        this.manager = manager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the style here, before the dialog is built, gives a frameless full-screen window
        // with no title bar.
        setStyle(DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

    private static final String MSG_TAG = "msg";

    /**
     * The context must be an Activity; any other Context fails the cast with ClassCastException.
     */
    public static void show(Context context) {
        LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
        loadingDialogFragment.show(((Activity) context).getFragmentManager());
    }

    public static void show(Context context, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString(MSG_TAG, msg);
        LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
        loadingDialogFragment.setArguments(bundle);
        loadingDialogFragment.show(((Activity) context).getFragmentManager());
    }

    public static void hide() {
        // Dismisses every match rather than the first, so repeated show calls are all closed by
        // one hide.
        for (DialogFragment dialogFragment : BaseDialogFragment.getFragmentList()) {
            if (dialogFragment instanceof LoadingDialogFragment) {
                dialogFragment.dismiss();
            }
        }
    }
}
