/*
 * Carries web view display options (a user agent, four boolean flags and an optional map of
 * request headers) and implements Parcelable so instances can be passed between Android
 * components. Setters change one field at a time. writeToParcel writes the fields in a fixed
 * order, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so the two must always change together.
 */
package com.weldatra.sdk.entity.browser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class MyWebSetting implements Parcelable {

    /**
     * 描述：webview的UserAgent
     */
    private String userAgent = "";
    /**
     * 描述：是否显示Topbar，默认显示
     */
    private boolean isShowTopbar = true;
    /**
     * 描述：是否在后台时，显示回到游戏弹框，默认不显示
     */
    private boolean isBackGameDialog = false;

    /**
     * 描述：是否显示滚动条，默认显示
     */
    private boolean isShowScrollBar = true;

    /**
     * 描述：是否等待跳转到其他app的scheme操作完成之后再销毁当前页面。默认false不等待
     */
    private boolean isStartSchemeFinish = false;

    /**
     * 描述：自定义请求头，默认没有
     */
    private Map<String, String> header;

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public boolean isShowTopbar() {
        return isShowTopbar;
    }

    public void setShowTopbar(boolean showTopbar) {
        isShowTopbar = showTopbar;
    }

    public boolean isBackGameDialog() {
        return isBackGameDialog;
    }

    public void setBackGameDialog(boolean backGameDialog) {
        isBackGameDialog = backGameDialog;
    }

    public boolean isShowScrollBar() {
        return isShowScrollBar;
    }

    public void setShowScrollBar(boolean showScrollBar) {
        isShowScrollBar = showScrollBar;
    }

    public boolean isStartSchemeFinish() {
        return isStartSchemeFinish;
    }

    public void setStartSchemeFinish(boolean startSchemeFinish) {
        isStartSchemeFinish = startSchemeFinish;
    }

    /**
     * Returns the stored map itself, which is null unless setHeader was called.
     */
    public Map<String, String> getHeader() {
        return header;
    }

    /**
     * Keeps the caller's map reference, so later changes to that map show up here.
     */
    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    /**
     * Leaves the field defaults: an empty user agent, top bar and scroll bar shown, the other two
     * flags false and the header null.
     */
    public MyWebSetting() {
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly: the string, then four flag
        // bytes, then the map.
        dest.writeString(this.userAgent);
        // Each boolean becomes byte 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isShowTopbar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBackGameDialog ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowScrollBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isStartSchemeFinish ? (byte) 1 : (byte) 0);
        dest.writeMap(this.header);
    }

    protected MyWebSetting(Parcel in) {
        this.userAgent = in.readString();
        this.isShowTopbar = in.readByte() != 0;
        this.isBackGameDialog = in.readByte() != 0;
        this.isShowScrollBar = in.readByte() != 0;
        this.isStartSchemeFinish = in.readByte() != 0;
        // Yields a HashMap that holds the entries writeMap stored.
        this.header = in.readHashMap(Map.class.getClassLoader());
    }

    /**
     * Parcelable requires this static field; createFromParcel delegates to the protected
     * constructor and newArray only allocates.
     */
    public static final Creator<MyWebSetting> CREATOR = new Creator<MyWebSetting>() {
        @Override
        public MyWebSetting createFromParcel(Parcel source) {
            return new MyWebSetting(source);
        }

        @Override
        public MyWebSetting[] newArray(int size) {
            return new MyWebSetting[size];
        }
    };
}
