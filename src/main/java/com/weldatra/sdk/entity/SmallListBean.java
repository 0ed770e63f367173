/*
 * Holds one account record, filled from JSON through Gson's field-name annotations and passed
 * between Android components as a Parcelable. The parcel constructor reads the seven fields in
 * exactly the order writeToParcel writes them, so a new field must take the same slot on both
 * sides or every later field is read wrongly.
 */
package com.weldatra.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SmallListBean implements Parcelable {
    @SerializedName("uid") public String uid;
    @SerializedName("user_name") public String userName;
    @SerializedName("pid") public String pid;
    @SerializedName("appid") public String appid;
    @SerializedName("reg_time") public String regTime;
    //主号
    @SerializedName("zhu") public int zhu;
    //小号单独token
    @SerializedName("token") public String token;

    /**
     * Builds an entry with only uid and name set; the other strings stay null and zhu stays 0, so
     * such an entry is never marked as the main account.
     */
    public SmallListBean(String uid, String userName) {
        this.uid = uid;
        this.userName = userName;
    }

    protected SmallListBean(Parcel in) {
        uid = in.readString();
        userName = in.readString();
        pid = in.readString();
        appid = in.readString();
        regTime = in.readString();
        // zhu is read with readInt between the strings, matching the writeInt in writeToParcel.
        zhu = in.readInt();
        token = in.readString();
    }

    public static final Creator<SmallListBean> CREATOR = new Creator<SmallListBean>() {
        @Override
        public SmallListBean createFromParcel(Parcel in) {
            return new SmallListBean(in);
        }

        @Override
        public SmallListBean[] newArray(int size) {
            return new SmallListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(userName);
        dest.writeString(pid);
        dest.writeString(appid);
        dest.writeString(regTime);
        dest.writeInt(zhu);
        dest.writeString(token);
    }
}
