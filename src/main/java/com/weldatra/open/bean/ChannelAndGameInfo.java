/*
 * Holds the channel and game identifiers as one lazily created shared instance. The constructor
 * loads each value once from FileUtil, and each getter fills a field that is still empty from the
 * KWPluginSDK map on first use, then keeps that value. Calling onDestory drops the shared
 * instance, so the next getInstance builds a new one and reads FileUtil again.
 */
package com.weldatra.open.bean;

import com.weldatra.open.bean.game_file.FileUtil;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.utils.StringUtil;

public class ChannelAndGameInfo {
    private static ChannelAndGameInfo instance;

    /**
     * Creates the instance on the first call and returns that same object until onDestory clears
     * it.
     */
    public static ChannelAndGameInfo getInstance(){
        if(instance == null){
            instance = new ChannelAndGameInfo();
        }
        return instance;
    }

    public void onDestory(){
        instance = null;
    }

    private ChannelAndGameInfo(){
        FileUtil fileUtil = new FileUtil();

        channelId = fileUtil.getPromoteId();
        channelName = fileUtil.getPromoteAccount();
        gameId = fileUtil.getGameId();
        gameName = fileUtil.getGameName();
        gameAppId = fileUtil.getGameAppId();
    }

    public static final String KEY_CHANNEL_ID = "paysdk_promoteid";
    public static final String KEY_CHANNEL_NAME = "paysdk_promotename";
    public static final String KEY_GAME_ID = "paysdk_gameid";
    public static final String KEY_GAME_NAME = "paysdk_gamename";
    public static final String KEY_GAME_APP_ID = "paysdk_gameappid";
    public static final String KEY_SIGNKEY = "paysdk_signkey";

    private String channelId;
    private String channelName;
    private String gameId;
    private String gameName;
    private String gameAppId;

    public String getChannelId(){
        // A value from FileUtil takes precedence. The map is consulted only when the field is
        // empty, and whatever it returns is stored in the field.
        if(StringUtil.isEmpty(channelId)){
            channelId = KWPluginSDK.getInstance().getMap().get(KEY_CHANNEL_ID);
        }
        return channelId;
    }

    public String getChannelName(){
        if(StringUtil.isEmpty(channelName)){
            channelName = KWPluginSDK.getInstance().getMap().get(KEY_CHANNEL_NAME);
        }
        // When neither source supplies a name, a fixed literal is stored and returned. Callers
        // therefore get that literal instead of an empty value.
        if(StringUtil.isEmpty(channelName)){
            channelName = "自然注册";
        }
        return channelName;
    }

    public String getGameId() {
        if(StringUtil.isEmpty(gameId)){
            gameId = KWPluginSDK.getInstance().getMap().get(KEY_GAME_ID);
        }
        return gameId;
    }

    public String getGameName() {
        if(StringUtil.isEmpty(gameName)){
            gameName = KWPluginSDK.getInstance().getMap().get(KEY_GAME_NAME);
        }
        return gameName;
    }

    public String getGameAppId(){
        if(StringUtil.isEmpty(gameAppId)){
            gameAppId = KWPluginSDK.getInstance().getMap().get(KEY_GAME_APP_ID);
        }
        return gameAppId;
    }

    /**
     * Unlike the other values, the sign key is read from the map on every call, never cached, and
     * never taken from FileUtil.
     */
    public String getSignKey(){
        return KWPluginSDK.getInstance().getMap().get(KEY_SIGNKEY);
    }

    @Override
    public String toString() {
        // Goes through the getters rather than the fields, so printing the object can fill empty
        // fields from the map.
        return "ChannelAndGameInfo{" +
                "channelId='" + getChannelId() + '\'' +
                ", channelName='" + getChannelName() + '\'' +
                ", gameId='" + getGameId() + '\'' +
                ", gameName='" + getGameName() + '\'' +
                ", gameAppId='" + getGameAppId() + '\'' +
                '}';
    }
}
