/*
 * Holds the settings for an IM session and passes three of its four fields through an Android
 * Parcel. The reading constructor must pull the values in the exact order that writeToParcel
 * writes them: trdClientId, then userSig, then sdkAppId.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IMConfigBean implements Parcelable {

    /**
     * This field is marked transient and is never written to the parcel, so a bean rebuilt by
     * CREATOR always has groupId null.
     */
    public transient String groupId;
    public String trdClientId;
    public String userSig;
    public int sdkAppId;

    public String getGroupId() { return groupId; }

    public int getSdkAppId() { return sdkAppId; }

    public String getTrdClientId() { return trdClientId; }

    public String getUserSig() { return userSig; }

    public void setGroupId(String groupId) { this.groupId = groupId; }

    public void setSdkAppId(int sdkAppId) { this.sdkAppId = sdkAppId; }

    public void setTrdClientId(String trdClientId) { this.trdClientId = trdClientId; }

    public void setUserSig(String userSig) { this.userSig = userSig; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.trdClientId);
        dest.writeString(this.userSig);
        dest.writeInt(this.sdkAppId);
    }

    public static final Parcelable.Creator<IMConfigBean> CREATOR = new Parcelable.Creator<IMConfigBean>() {
        @Override
        public IMConfigBean createFromParcel(Parcel source) { return new IMConfigBean(source); }

        @Override
        public IMConfigBean[] newArray(int size) { return new IMConfigBean[size]; }
    };

    /**
     * The two strings are read before the int, and swapping the reads on one side only would hand
     * userSig to trdClientId.
     */
    protected IMConfigBean(Parcel in) {
        this.trdClientId = in.readString();
        this.userSig = in.readString();
        this.sdkAppId = in.readInt();
    }

    public IMConfigBean() { }
}
