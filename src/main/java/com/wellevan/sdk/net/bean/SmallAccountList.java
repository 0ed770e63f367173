/*
 * Gson model of a server reply that carries a code, a message, a timestamp and a list of account
 * entries. Each entry is a Parcelable, so it can be passed between Android components.
 * writeToParcel and the Parcel constructor move the same seven fields in the same order, and
 * CREATOR rebuilds entries from a parcel through that constructor.
 */
package com.wellevan.sdk.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SmallAccountList {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public List<DataDTO> data;
    @SerializedName("msg")
    public String msg;
    @SerializedName("timestamp")
    public String timestamp;

    public static class DataDTO implements Parcelable {

        @SerializedName("nickname")
        public String nickname;
        @SerializedName("account")
        public String account;
        @SerializedName("head_icon")
        public String head_icon;
        @SerializedName("auth_id")
        public String authId;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("auth_type")
        public String authType;

        /**
         * Not set by the public constructor, so it starts false unless Gson or a parcel fills it.
         */
        @SerializedName("is_select")
        public boolean isSelect;

        public DataDTO(String nickname, String account, String head_icon, String authId, String userId, String authType) {
            this.nickname = nickname;
            this.account = account;
            this.head_icon = head_icon;
            this.authId = authId;
            this.userId = userId;
            this.authType = authType;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
         * field means changing both methods, or every later field gets the wrong value.
         */
        protected DataDTO(Parcel in) {
            nickname = in.readString();
            account = in.readString();
            head_icon = in.readString();
            authId = in.readString();
            userId = in.readString();
            authType = in.readString();
            // The boolean travels as a single byte. Any nonzero byte reads back as true, and
            // writeToParcel only ever writes 1 or 0.
            isSelect = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nickname);
            dest.writeString(account);
            dest.writeString(head_icon);
            dest.writeString(authId);
            dest.writeString(userId);
            dest.writeString(authType);
            dest.writeByte((byte) (isSelect ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataDTO> CREATOR = new Creator<DataDTO>() {
            @Override
            public DataDTO createFromParcel(Parcel in) {
                return new DataDTO(in);
            }

            @Override
            public DataDTO[] newArray(int size) {
                return new DataDTO[size];
            }
        };
    }
}
