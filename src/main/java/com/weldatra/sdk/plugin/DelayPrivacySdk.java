/*
 * Starts analytics, crash reporting and device-identifier collection in two stages tied to privacy
 * consent. privacyFalse only pre-initialises the analytics SDK with the key and channel name.
 * privacyTrue returns early unless the privacy policy has been read. Otherwise it performs the
 * full analytics and crash setup, registers the OAID library and has the device helper read the
 * OAID, then asks for storage and phone-state permissions.
 */
package com.weldatra.sdk.plugin;

import android.content.Context;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.OAIDLog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.weldatra.open.bean.ChannelAndGameInfo;
import com.weldatra.sdk.helper.DeviceHelper;
import com.weldatra.sdk.helper.UserHelper;
import com.weldatra.sdk.utils.DeviceUtil;
import com.weldatra.sdk.utils.LogUtil;
import com.weldatra.sdk.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import java.util.List;

public class DelayPrivacySdk {
    /**
     * Analytics app key shared by the pre-init and full init calls.
     */
    public static final String UMENG_KEY = "YOUR_UMENG_APPKEY";
    /**
     * 同意
     *
     * @param context
     */
    public static void privacyTrue(Context context) {

        // Guards against full initialisation before consent, so calling this early does nothing.
        if (!UserHelper.getPrivacyPolicyRead()) {return;}
        String umeng_channel = ChannelAndGameInfo.getInstance().getChannelName();
        LogUtil.e("initCommon：初始化友盟：" + umeng_channel);
        //友盟初始化
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(context, UMENG_KEY, umeng_channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);//支持多进程打点
        //崩溃统计设置版本
        UMCrash.setAppVersion(KWPluginSDK.getInstance().getMCSdkVersion(), ChannelAndGameInfo.getInstance().getGameId(), DeviceUtil.getAppName());
        //设置使用的游戏引擎
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
        //OAID初始化
        OAIDLog.enable();
        // Registers the identifier library with the plugin application before the device helper
        // reads the OAID on the next line.
        DeviceIdentifier.register(PluginApplication.getInstance());
        DeviceHelper.initOaid();
        //动态权限
        gotoPermissions(context);
    }

    /**
     * Requests three permissions in one prompt. If any is denied without the don't-ask-again flag,
     * a toast explains the need and this method calls itself again. The prompt therefore repeats
     * until the user grants the permissions or chooses don't ask again.
     */
    private static void gotoPermissions(Context context) {
        //动态权限

        XXPermissions.with(context)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_PHONE_STATE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        LogUtil.e("权限有同意的:"+allGranted+"--"+permissions.toString());
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        LogUtil.e("权限有失败的:"+doNotAskAgain+"--"+permissions.toString());
                        if (!doNotAskAgain) {
                            ToastUtils.showL(context, "我们需要此权限保存一些必要数据且严格遵守相关政策，请同意授权");
                            gotoPermissions(context);
                        }
                    }
                });
    }

    /**
     * 不同意
     *
     * @param context
     */
    public static void privacyFalse(Context context) {
        LogUtil.e("doInit：未同意隐私政策，友盟延迟加载");
        UMConfigure.setLogEnabled(true);
        String umeng_channel = ChannelAndGameInfo.getInstance().getChannelName();
        // preInit receives only the key and channel. Full init is left to privacyTrue after
        // consent.
        UMConfigure.preInit(context, UMENG_KEY, umeng_channel);
        LogUtil.e("umeng 预初始化：umeng_appkey=" + UMENG_KEY + ",umeng_channel=" + umeng_channel);

    }

}
