/*
 * Holds three strings, a phone number, an avatar URL and a nickname, and makes them Parcelable;
 * writeToParcel and the Parcel constructor must keep the same order, and CREATOR ties that
 * constructor to Android's unparceling.
 */
package com.belvitro.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChangeAccountBean implements Parcelable {
    /**
     * 手机
     * */
    private String phoneNumber;
    /**
     * 头像
     * */
    private String headerUrl;
    /**
     * 昵称
     * */
    private String nickName;

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public static final Creator<ChangeAccountBean> CREATOR = new Creator<ChangeAccountBean>() {
        @Override
        public ChangeAccountBean createFromParcel(Parcel source) {
            return new ChangeAccountBean(source);
        }

        @Override
        public ChangeAccountBean[] newArray(int size) {
            return new ChangeAccountBean[size];
        }
    };

    public ChangeAccountBean( ) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from the getter and setter order; the constructor below mirrors this
     * order, and changing only one side would put, for example, the nickname into headerUrl.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeString(headerUrl);
        dest.writeString(nickName);
    }

    protected ChangeAccountBean(Parcel in) {
        this.phoneNumber = in.readString();
        this.headerUrl = in.readString();
        this.nickName = in.readString();
    }

}
