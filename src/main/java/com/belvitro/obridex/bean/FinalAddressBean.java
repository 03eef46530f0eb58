/*
 * Holds seven public address and contact strings and implements Parcelable, so the bean can be
 * written into a Parcel and rebuilt from it.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FinalAddressBean implements Parcelable {

    public String address;
    public String areaName;
    public String cityName;
    public String contactName;
    public String phoneNumber;
    public String postId;
    public String provinceName;

    public FinalAddressBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly,
        // because a Parcel stores values by position, not by name. Swapping two lines would
        // silently put each value into the wrong field.
        dest.writeString(this.address);
        dest.writeString(this.areaName);
        dest.writeString(this.cityName);
        dest.writeString(this.contactName);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.postId);
        dest.writeString(this.provinceName);
    }

    /**
     * Reads the strings back in the same order they were written; a null that was written comes
     * back as null.
     */
    protected FinalAddressBean(Parcel in) {
        this.address = in.readString();
        this.areaName = in.readString();
        this.cityName = in.readString();
        this.contactName = in.readString();
        this.phoneNumber = in.readString();
        this.postId = in.readString();
        this.provinceName = in.readString();
    }

    public static final Parcelable.Creator<FinalAddressBean> CREATOR = new Parcelable.Creator<FinalAddressBean>() {
        @Override
        public FinalAddressBean createFromParcel(Parcel source) {
            return new FinalAddressBean(source);
        }

        @Override
        public FinalAddressBean[] newArray(int size) {
            return new FinalAddressBean[size];
        }
    };
}
