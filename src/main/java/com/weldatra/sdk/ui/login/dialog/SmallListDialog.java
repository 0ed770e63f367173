/*
 * Shows a dialog listing the given accounts plus a trailing create entry, and reports the chosen
 * account to a ClickListener. newInstance puts the token and a copy of the list into the fragment
 * arguments; initView reads them back, appends the create entry and binds SelectSmallAdapter.
 * Tapping the create entry sends a create request with the stored token, and on success
 * refreshAccountList fetches the list again and rebinds it, with the create entry re-appended.
 * Tapping a real account calls the listener and closes the dialog.
 */
package com.weldatra.sdk.ui.login.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.weldatra.sdk.base.mvp.BaseDialogFragment;
import com.weldatra.sdk.entity.Code;
import com.weldatra.sdk.entity.Codes;
import com.weldatra.sdk.entity.SmallListBean;
import com.weldatra.sdk.http.KyzhHttpUrl;
import com.weldatra.sdk.http.NetCon;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.login.SelectSmallAdapter;
import com.weldatra.sdk.utils.DialogUtils;
import com.weldatra.sdk.utils.SizeUtil;
import com.weldatra.sdk.utils.StringUtil;
import com.weldatra.sdk.utils.ToastUtils;
import com.weldatra.sdk.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmallListDialog extends BaseDialogFragment {
    /**
     * Set straight from newInstance and not kept in the arguments, so it is null when the system
     * recreates the fragment; the click handler checks for that.
     */
    public ClickListener clickListener;
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_TOKEN = "EXTRA_TOKEN";
    /**
     * Read from the arguments in initView; createAccount and refreshAccountList send it, so both
     * rely on initView having run first.
     */
    private String token;

    private SelectSmallAdapter mAdapter;

    public static void newInstance(Activity activity, String token, List<SmallListBean> data, ClickListener clickListener) {
        SmallListDialog dialog = new SmallListDialog();
        dialog.clickListener = clickListener;
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TOKEN, token);
        // The copy keeps the create entry that initView appends out of the caller's list.
        bundle.putParcelableArrayList(EXTRA_DATA, new ArrayList<SmallListBean>(data));
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager());
    }

    @Override
    protected int getLayoutId() {
        return KWPluginSDK.getInstance().isHorizontalScreen() ? R.layout.kyzh_dialog_small_list_land : R.layout.kyzh_dialog_small_list;
    }

    @Override
    protected void initView(View rootView) {
        token = getArguments().getString(EXTRA_TOKEN);
        List<SmallListBean> data = getArguments().getParcelableArrayList(EXTRA_DATA);
        // An empty uid together with this label forms the create entry; its token is null, so the
        // empty-uid-and-token test in the adapter and in the click handler picks it out.
        data.add(new SmallListBean("", "创建小号"));
        ListView listView = rootView.findViewById(R.id.listview);
        mAdapter = new SelectSmallAdapter(listView.getContext());
        listView.setDivider(null);
        // Leaves a 16dp gap between rows, converted to pixels for this screen; with the divider
        // set to null the gap is blank space.
        listView.setDividerHeight(SizeUtil.dip2px(getActivity(),16));
        mAdapter.setData(data);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SmallListBean account = mAdapter.getItem(position);
            // The same test as SelectSmallAdapter.getView, so the row drawn as the add entry is
            // the one that starts creation.
            boolean emtpyAccount = StringUtil.isEmpty(account.uid) && StringUtil.isEmpty(account.token);
            if (emtpyAccount) {
                //新增小号
                createAccount();
            } else {
                //点击选中的小号
                if (this.clickListener != null) {
                    this.clickListener.click(account);
                }
                // Allowing state loss keeps the dismiss from throwing if it runs after the
                // activity has saved its state.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected boolean isStopBack() {
        return true;
    }

    @Override
    protected void setListener() {

    }

    /**
     * Shows a loading dialog on the invoking activity, then sends the create request
     * asynchronously through Retrofit; both callbacks close the loading dialog before showing a
     * toast.
     */
    private void createAccount() {
        final Activity context = KWPluginSDK.getInstance().getInvokeActivity();
        DialogUtils.loadingStart(context, "正在创建小号,请稍候......");
        NetCon.httpQuery()
                .createSmall(KyzhHttpUrl.create_small, token, ValueUtils.getAppid(context))
                .enqueue(new Callback<Code<String>>() {
                    @Override
                    public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                        DialogUtils.dismissLoadingDialog();
                        if (response.body() == null) {
                            ToastUtils.showL(context, "创建失败");
                        } else {
                            // Code 1 means success; any other code shows the server's message
                            // instead.
                            if (response.body().code != 1) {
                                ToastUtils.showL(context, response.body().message);
                            } else {
                                ToastUtils.showL(context,"游戏小号创建成功");
                                // The list is fetched again rather than updated locally, because
                                // this response is a Code<String> and holds no account record.
                                refreshAccountList();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Code<String>> call, Throwable t) {
                        DialogUtils.dismissLoadingDialog();
                        ToastUtils.showL(context, t.getMessage());
                    }
                });
    }


    public interface ClickListener {
        void click(SmallListBean bean);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        this.manager = manager;
    }

    /**
     * Fetches the account list for the stored token and replaces all of the adapter's rows; it
     * uses mAdapter, so initView must have run.
     */
    public void refreshAccountList() {
        final Activity context = KWPluginSDK.getInstance().getInvokeActivity();
        NetCon.httpQuery()
                .smallList(KyzhHttpUrl.small_list, token, ValueUtils.getAppid(context))
                .enqueue(new Callback<Codes<SmallListBean>>() {
                    @Override
                    public void onResponse(Call<Codes<SmallListBean>> call, Response<Codes<SmallListBean>> response) {
                        if (response.body() == null) {
                            ToastUtils.showL(context, "登录失败");
                        } else {
                            if (response.body().code != 1) {
                                ToastUtils.showL(context, response.body().message);
                            } else {
                                // No loading dialog is closed on this path, since createAccount's
                                // callback closed it before calling here.
                                List<SmallListBean> data = response.body().data;
                                // The fetched list replaces every row, so the create entry is
                                // appended again to keep it last; the list from the response must
                                // accept add.
                                data.add(new SmallListBean("", "创建小号"));
                                mAdapter.setData(data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Codes<SmallListBean>> call, Throwable t) {
                        DialogUtils.dismissLoadingDialog();
                        ToastUtils.showL(context, t.getMessage());
                    }
                });
    }

}
