/*
 * Shows the player's sub-accounts from the arguments bundle in a list, with one extra create row
 * at the end, and reports the picked account through ClickListener before closing. newInstance
 * copies the list into the arguments and shows the dialog. initView then reads the list, appends
 * the create row and wires the click handler. A row whose account and userId are both blank counts
 * as the create row: tapping it calls the auth-token endpoint, and on success refreshAccountList
 * fetches the list again and swaps it into the shared mAdapter. Both requests send the stored
 * token as a header and channel and game data as a JSON param.
 */
package com.wellevan.sdk.ui;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.wellevan.sdk.WelleVanSdkUtil;
import com.wellevan.sdk.R;
import com.wellevan.sdk.base.BaseDialogFragment;
import com.wellevan.sdk.common.UserUtil;
import com.wellevan.sdk.net.CallBack;
import com.wellevan.sdk.net.RequestManager;
import com.wellevan.sdk.net.bean.ApiInterceptorBean;
import com.wellevan.sdk.net.bean.SmallAccountList;
import com.wellevan.sdk.util.DisplayUtil;
import com.wellevan.sdk.util.GsonHelper;
import com.wellevan.sdk.util.LoadResourceUtil;
import com.wellevan.sdk.util.StringUtil;
import com.wellevan.sdk.weight.SelectAccountAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSmallDialog extends BaseDialogFragment {

    /**
     * Created in initView and reused by refreshAccountList, so a refresh only works after the view
     * has been built.
     */
    private SelectAccountAdapter mAdapter;
    public static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * The list is copied into a new ArrayList before bundling, so adding the create row in
     * initView never changes the caller's list. The dialog is shown at once on
     * WelleVanSdkUtil.activity, which must already be set.
     */
    public static void newInstance(List<SmallAccountList.DataDTO>  data,ClickListener clickListener){
        SelectSmallDialog dialog = new SelectSmallDialog();
        // The listener goes into a field, not the bundle; only the account list is stored as
        // arguments.
        dialog.clickListener = clickListener;

        Bundle bundle = new Bundle() ;
        bundle.putParcelableArrayList(EXTRA_DATA,new ArrayList<SmallAccountList.DataDTO>(data));
        dialog.setArguments(bundle);
        dialog.show(WelleVanSdkUtil.activity.getFragmentManager());

    }

    @Override
    protected int getLayoutId() {
        // Landscape screens get the _land variant of the same layout, and both variants must
        // contain the root and listview ids used in initView.
        return WelleVanSdkUtil.isHorizontalScreen()?R.layout.com_wellevan_sdk_select_small_account_land:R.layout.com_wellevan_sdk_select_small_account;
    }

    @Override
    protected void initView(View view) {
        // This is the copy made in newInstance, so appending to it leaves the caller's list alone.
        List<SmallAccountList.DataDTO>dataDTOS = getArguments().getParcelableArrayList(EXTRA_DATA);
        // Appended last, so the create row always sits at the bottom of the list.
        dataDTOS.add(new SmallAccountList.DataDTO("创建小号","","","","","2"));
        LoadResourceUtil.findViewById(view,R.id.root).setBackground(LoadResourceUtil.getDrawable(R.drawable.com_wellevan_sdk_bg_gray_r12));

        final ListView listView = (ListView) LoadResourceUtil.findViewById(view,R.id.listview);
        mAdapter = new SelectAccountAdapter(listView.getContext());
        listView.setDivider(null);
        // Order matters: setDivider resets the divider height from the drawable (to 0 for null),
        // so the 16dp gap between rows has to be set after it.
        listView.setDividerHeight(DisplayUtil.dip2px(16));
        mAdapter.setData(dataDTOS);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            SmallAccountList.DataDTO dataDTO = mAdapter.getItem(position);
           // StringUtil.isEmpty also treats whitespace-only strings as empty. The dialog stays
           // open while the account is being created.
           if(StringUtil.isEmpty(dataDTO.account)&& StringUtil.isEmpty(dataDTO.userId)){
               //创建小号
               createAccount();
           }else {
               if(clickListener!=null){
                   clickListener.click(dataDTO);
               }
               // Closes after the callback runs; the allowing-state-loss variant avoids an
               // exception if the host's state was already saved.
               dismissAllowingStateLoss();
           }

        });
    }

    @Override
    protected void setListener() {

    }

    /**
     * 创建游戏小号
     */
    private void createAccount(){
        Map<String, String> headers = new HashMap<>();
        headers.put("token",UserUtil.getAppToken());
        Map<String, String> params = new HashMap<>();
        // Only this request carries app_id and auth_type; refreshAccountList sends just
        // transparent_params.
        params.put("app_id", UserUtil.getAppId());
        params.put("auth_type","2");

        params.put("transparent_params",GsonHelper.object2JsonStr(new ApiInterceptorBean(UserUtil.getChannel(), UserUtil.getZdyParm1(), UserUtil.getGameName())));
        RequestManager.getInstance().doRequest("/v3/api/getAuthToken", headers, params , new CallBack() {
            @Override
            public void onSuccess(String json) {
                // The response body is not read; success only shows a toast and reloads the list
                // so the new account appears above the create row.
                Toast.makeText(WelleVanSdkUtil.application,"游戏小号创建成功",Toast.LENGTH_SHORT).show();

                refreshAccountList();
            }
            @Override
            public void onFailure(String msg) {
                // The base handler runs first, then the server message is shown as is.
                super.onFailure(msg);
                Toast.makeText(WelleVanSdkUtil.application,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Keeps the manager in the inherited field after the base show call.
        this.manager = manager;
    }


    /**
     *  刷新小号列表
     */
    public void refreshAccountList(){
        Map<String, String> headers = new HashMap<>();
        headers.put("token",UserUtil.getAppToken());
        Map<String, String> params = new HashMap<>();

        params.put("transparent_params",GsonHelper.object2JsonStr(new ApiInterceptorBean(UserUtil.getChannel(), UserUtil.getZdyParm1(), UserUtil.getGameName())));

        RequestManager.getInstance().doRequest("/v3/api/mkAuthUserLists", headers, params , new CallBack() {
            @Override
            public void onSuccess(String json) {
                // convertEntity returns null when parsing throws, which the else branch below
                // reports.
                SmallAccountList result = GsonHelper.convertEntity(json,SmallAccountList.class);
                // A null or empty list leaves the current rows in place and only shows the
                // server's msg, or a parse failure when the answer cannot be read. A non-empty list
                // replaces them, and the create row is appended again because the server list never
                // contains it.
                if(result!=null&&result.data!=null&&result.data.size()!=0){
                    List<SmallAccountList.DataDTO> dataDTOs = result.data;
                    dataDTOs.add(new SmallAccountList.DataDTO("创建小号","","","","","2"));
                    mAdapter.setData(dataDTOs);
                }
                else {
                    Toast.makeText(WelleVanSdkUtil.application,result==null?"数据解析失败":result.msg,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Failures of the list request are shown with a fixed prefix in front of the
                // message.
                Toast.makeText(WelleVanSdkUtil.application,"授权失败2"+msg,Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * May stay null; the click handler checks it before calling.
     */
    public ClickListener clickListener;


    public interface  ClickListener{
        void click(SmallAccountList.DataDTO item);
    }
}
