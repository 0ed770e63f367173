/*
 * Builds the SDK's modal dialogs: an item picker, a notice, a guest-login card, a quick pre-login
 * card, an identity form and a gift-code copy dialog. The AlertDialog-based ones share the static
 * mAlertDialog field. Each show method overwrites that field, and each click handler dismisses
 * whatever the field holds when the click happens, so handlers act on the most recently shown
 * dialog. Layouts are inflated from the RePlugin plugin context so that plugin resources resolve,
 * while the dialogs themselves use the caller's context. Fragment-based dialogs attach to the
 * fragment manager of KWPluginSDK's invoking activity rather than to the context passed in.
 */
package com.weldatra.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.dialog.CommonDialogFragment;
import com.weldatra.sdk.entity.AccountLogin;
import com.weldatra.sdk.entity.BallInfo;
import com.weldatra.sdk.http.request.LoginRequest;
import com.weldatra.sdk.http.request.UserRequest;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.KyzhLib;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.widget.listener.EmptyListener;
import com.weldatra.sdk.widget.listener.GuestLoginListener;
import com.weldatra.sdk.widget.listener.IntListener;
import com.weldatra.sdk.widget.listener.LoginListener;
import com.weldatra.sdk.widget.listener.OnPositiveButtonClickListener;
import com.qihoo360.replugin.RePlugin;

public class DialogUtils {
    /**
     * Holds the one AlertDialog currently managed here. Every show method replaces it, and
     * listeners read it lazily at click time rather than capturing it.
     */
    private static AlertDialog mAlertDialog;

    public static void loadingStart(Context context, String msg) {
        BoxUtils.showLoadingDialog(context, msg);
    }

    public static void dismissLoadingDialog() {
        BoxUtils.dismissLoadingDialog();
    }

    /**
     * Shows the strings as a titled list. The tapped index (0-based) goes to intListener before
     * the dialog is dismissed, so the listener runs while the dialog is still on screen.
     */
    public static void showListDialog(Context context, String[] strings, final IntListener intListener) {
        mAlertDialog = new AlertDialog.Builder(context).setTitle("请选择区号").setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                intListener.whichCheck(which);
                mAlertDialog.dismiss();
            }
        }).create();
        mAlertDialog.show();
    }

    /**
     * The OK button dismisses the fragment first and then calls emptyListener only if it is
     * non-null, so callers may pass null when nothing needs to follow.
     */
    public static void showExceptionDialog(Context context, String msg, String code, final EmptyListener emptyListener) {
        final CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(
                "提示", msg, "",
                "确定", false);
        commonDialogFragment.setPositiveListener(new OnPositiveButtonClickListener() {
            @Override
            public void onClick() {
                commonDialogFragment.dismiss();
                if (emptyListener != null) {
                    emptyListener.notice();
                }
            }
        });
        commonDialogFragment.show(KWPluginSDK.getInstance().getInvokeActivity().getFragmentManager());


    }

    /**
     * If bean.token is empty, the login button runs a network login with the shown credentials. On
     * success the dialog closes and listener.success() runs. On failure listener.error receives
     * the user name and the dialog stays open for another try. If a token exists, no request is
     * made and the stored session is adopted directly.
     */
    public static void showGuestLoginView(final Context context, final AccountLogin bean, final GuestLoginListener listener) {
        View root = View.inflate(RePlugin.getPluginContext(), KWPluginSDK.getInstance().isHorizontalScreen ?
                R.layout.kyzh_dialog_guest_login_view_land : R.layout.kyzh_dialog_guest_login_view, null);
        TextView tvUserName = root.findViewById(R.id.tvUserName);
        TextView tvPassword = root.findViewById(R.id.tvPassword);
        Button btLogin = root.findViewById(R.id.btLogin);
        tvUserName.setText(bean.user_name);
        tvPassword.setText(bean.passwd);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(bean.token)) {

                    LoginRequest.accountLogin(context, bean.user_name, bean.passwd, new LoginListener() {
                        @Override
                        public void login(Boolean success) {
                            if (success) {
                                mAlertDialog.dismiss();
                                listener.success();
                            } else {
                                listener.error(bean.user_name);
                            }
                        }
                    });


                } else {

                    // IDCARD_VERIFY is true only when idcard_verify equals exactly 1. Copying it
                    // into showVerify makes a later showVerify call return early for an already
                    // verified account.
                    KyzhSpDatas.TOKEN = bean.token;
                    KyzhSpDatas.PRE_TOKEN = bean.token;
                    KyzhSpDatas.IDCARD_VERIFY =  bean.idcard_verify == 1 ? true : false;
                    KyzhSpDatas.showVerify  =  KyzhSpDatas.IDCARD_VERIFY;

                    SPUtils spUtils = new SPUtils(context);
                    KyzhSpDatas.UID = bean.login_uid;
                    KyzhSpDatas.GUEST_PASSWORD = bean.passwd;
                    KyzhSpDatas.GUEST_USERNAME = bean.user_name;
                    ToastUtils.showL(context, "登录成功");
                    // Only the pre-token and the uid are persisted through SPUtils. The guest name
                    // and password stay in the static fields only.
                    spUtils.putString(SPUtils.KYZH_PRE_TOKEN, KyzhSpDatas.PRE_TOKEN);
                    spUtils.putString(SPUtils.KYZH_UID, KyzhSpDatas.UID);

                    mAlertDialog.dismiss();
                    listener.success();
                }
            }
        });

        // The dialog is not cancelable, so the login button is the only way out. The click
        // listener was attached before this assignment, but it reads mAlertDialog when clicked and
        // so finds this dialog.
        mAlertDialog = new AlertDialog.Builder(context, R.style.kyzhGuestLoginDialog).setView(root).setCancelable(false).create();

        mAlertDialog.show();
    }

    /**
     * ballInfo.user must be non-null. The login button dismisses the dialog and then calls
     * listener.notice(). The switch-account text only dismisses, so the listener is not called on
     * that path.
     */
    public static void showpreLoginView(final Activity context, final BallInfo ballInfo, final EmptyListener listener) {
        View root = View.inflate(RePlugin.getPluginContext(), R.layout.kyzh_dialog_prelogin, null);
        ImageView ivHead = root.findViewById(R.id.iv1);
        TextView tvUserName = root.findViewById(R.id.tv2);
        TextView tvSwitchAccount = root.findViewById(R.id.tv3);
        Button btLogin = root.findViewById(R.id.btLogin);
        tvUserName.setText(ballInfo.user.user_name);
        ImageUtils.loadImage(context, ballInfo.user.head, ivHead);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                listener.notice();
            }
        });

        tvSwitchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog = new AlertDialog.Builder(context, R.style.kyzhPreLoginDialog).setView(root).create();
        mAlertDialog.show();
    }

    /**
     * Returns without showing anything once showVerify is true, which happens after a verified
     * guest login or after a completed verification here.
     */
    public static void showVerify(final Activity context) {

        if (KyzhSpDatas.showVerify) {
            return;
        }

        final View root = View.inflate(RePlugin.getPluginContext(), R.layout.kyzh_dialog_verify, null);

        Button btSubmit = root.findViewById(R.id.btSubmit);

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are read when Submit is clicked, not when the dialog is built, so the
                // text typed at that moment is what gets sent.
                EditText etName = root.findViewById(R.id.etName);
                EditText etNum = root.findViewById(R.id.etNum);
                String name = etName.getText().toString().trim();
                String num = etNum.getText().toString().trim();

                // When verification completes, the flag is set so the form is not offered again.
                // The current TOKEN is then reported to KyzhLib.accountListener, as an error if
                // empty and as success with the uid otherwise, and the activity is finished.
                UserRequest.verify(context, name, num, new EmptyListener() {
                    @Override
                    public void notice() {
                        DialogUtils.dismissLoadingDialog();
                        KyzhSpDatas.showVerify  = true;

                        if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                            KyzhLib.accountListener.error("登录失败");
                        } else {
                            KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                        }

                        context.finish();
                    }
                });
            }
        });

        // Not cancelable, so Submit is the only exit.
        mAlertDialog = new AlertDialog.Builder(context, R.style.kyzhGuestLoginDialog).setCancelable(false).setView(root).create();
        mAlertDialog.show();
    }


    /**
     * The Copy button puts data on the system clipboard as plain text, labelled with the current
     * epoch time in seconds (for example 1700000000000 ms gives the label "1700000000"), then
     * shows a toast and dismisses the dialog.
     */
    public static void showGiftDialog(final Activity context,final String data) {
        final CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(
                "礼包码", data, "",
                "复制", false);
        commonDialogFragment.setPositiveListener(new OnPositiveButtonClickListener() {
            @Override
            public void onClick() {
                //系统剪切板
                ClipboardManager clipboard = (ClipboardManager) KWPluginSDK.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                //数据
                ClipData clipData = ClipData.newPlainText(System.currentTimeMillis() / 1000 + "", data);
                clipboard.setPrimaryClip(clipData);
                ToastUtils.showL(context,"礼包码复制成功,请进入游戏使用");
                commonDialogFragment.dismiss();
            }
        });
        commonDialogFragment.show(KWPluginSDK.getInstance().getInvokeActivity().getFragmentManager());
    }

}
