/*
 * Holds five boolean web view switches, covering download, scheme and image filtering, a progress
 * bar and a long-press dialog, and passes them between components as a Parcelable. Only
 * showProgress starts true; the others start false. writeToParcel and the Parcel constructor
 * handle the flags as one byte each in the same fixed order, so adding a flag means updating both
 * of them and toString.
 */
package com.weldatra.sdk.entity.browser;

import android.os.Parcel;
import android.os.Parcelable;

public class XWebSetting implements Parcelable {

    /**
     * 描述：是否过滤掉下载链接。默认为false
     */
    private boolean filterDownLoad = false;
    /**
     * 描述：是否过滤掉非http模块
     */
    private boolean filterScheme = false;

    /**
     * 描述：是否过滤掉图片模式
     */
    private boolean filterImage = false;

    /**
     * 描述：是否显示顶部进度条
     */
    private boolean showProgress = true;

    /**
     * 描述：是否显示长按操作弹框。默认不显示false
     */
    private boolean showLongClick = false;

    public boolean isFilterDownLoad() {
        return filterDownLoad;
    }

    public void setFilterDownLoad(boolean filterDownLoad) {
        this.filterDownLoad = filterDownLoad;
    }

    public boolean isFilterScheme() {
        return filterScheme;
    }

    public void setFilterScheme(boolean filterScheme) {
        this.filterScheme = filterScheme;
    }

    public boolean isFilterImage() {
        return filterImage;
    }

    public void setFilterImage(boolean filterImage) {
        this.filterImage = filterImage;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isShowLongClick() {
        return showLongClick;
    }

    public void setShowLongClick(boolean showLongClick) {
        this.showLongClick = showLongClick;
    }

    @Override
    public String toString() {
        // Lists all five flags in field order, which is useful in log output.
        return "XWebSetting{" +
                "filterDownLoad=" + filterDownLoad +
                ", filterScheme=" + filterScheme +
                ", filterImage=" + filterImage +
                ", showProgress=" + showProgress +
                ", showLongClick=" + showLongClick +
                '}';
    }

    public XWebSetting() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five bytes in a fixed order: filterDownLoad, filterScheme, filterImage, showProgress,
        // showLongClick. Reordering them here without changing the constructor would silently mix
        // up the flags.
        dest.writeByte(this.filterDownLoad ? (byte) 1 : (byte) 0);
        dest.writeByte(this.filterScheme ? (byte) 1 : (byte) 0);
        dest.writeByte(this.filterImage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showProgress ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showLongClick ? (byte) 1 : (byte) 0);
    }

    protected XWebSetting(Parcel in) {
        // Reads the bytes back in write order; a nonzero byte means true, so 1 gives true and 0
        // gives false.
        this.filterDownLoad = in.readByte() != 0;
        this.filterScheme = in.readByte() != 0;
        this.filterImage = in.readByte() != 0;
        this.showProgress = in.readByte() != 0;
        this.showLongClick = in.readByte() != 0;
    }

    /**
     * The framework looks up this static field to rebuild instances; it just calls the protected
     * constructor.
     */
    public static final Creator<XWebSetting> CREATOR = new Creator<XWebSetting>() {
        @Override
        public XWebSetting createFromParcel(Parcel source) {
            return new XWebSetting(source);
        }

        @Override
        public XWebSetting[] newArray(int size) {
            return new XWebSetting[size];
        }
    };
}
