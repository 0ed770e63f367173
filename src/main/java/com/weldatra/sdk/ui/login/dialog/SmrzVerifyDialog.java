/*
 * Shows a form with name and number fields and a submit button. On submit the trimmed field values
 * go to UserRequest.verify; when that calls back through EmptyListener.notice, the dialog
 * dismisses itself and then notifies the optional SureListener. The listener is set by newInstance
 * before show and is kept only in a field, not in the fragment arguments.
 */
package com.weldatra.sdk.ui.login.dialog;

import android.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldatra.sdk.base.mvp.BaseDialogFragment;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.widget.listener.EmptyListener;

public class SmrzVerifyDialog extends BaseDialogFragment {

    public interface SureListener{
        void sureListener();
    }

    private SureListener sureListener;

    public void setSureListener(SureListener sureListener) {
        this.sureListener = sureListener;
    }

    /**
     * Sets the listener before showing, so it is in place before any submit can happen.
     */
    public static void newInstance(FragmentManager manager, SureListener sureListener){
        SmrzVerifyDialog dialog = new SmrzVerifyDialog();
        dialog.setSureListener(sureListener);
        dialog.show(manager);
    }


    @Override
    protected int getLayoutId() {
        return  R.layout.kyzh_dialog_verify;
    }

    @Override
    protected void initView(View rootView) {
        Button btSubmit = rootView.findViewById(R.id.btSubmit);
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are looked up and read on each click, so the values sent are the ones
                // present at submit time; empty input is passed on as is, with no check here.
                EditText etname = rootView.findViewById(R.id.etName);
                EditText etNum = rootView.findViewById(R.id.etNum);
                String name = etname.getText().toString().trim();
                String num = etNum.getText().toString().trim();
                UserRequest.verify(SmrzVerifyDialog.this.getActivity(), name, num, new EmptyListener() {
                    @Override
                    public void notice() {
                        // Dismisses first, then calls the listener, so the listener runs once the
                        // dialog is already closing.
                        SmrzVerifyDialog.this.dismiss();
                        if(sureListener != null){
                            sureListener.sureListener();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected boolean isStopBack() {
        return true;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    protected void setListener() {

    }
}
