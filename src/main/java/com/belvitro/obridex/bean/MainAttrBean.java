/*
 * Holds one attribute as a name, a value and an image URL, and parcels the three Strings in that
 * fixed order, which the Parcel constructor reads back the same way. CREATOR is the entry point
 * Android uses to rebuild it.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MainAttrBean implements Parcelable {
    public String attrName;
    public String attValue;
    public String attImgUrl;

    public MainAttrBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the three may be null; writeString and readString carry null through unchanged.
        dest.writeString(this.attrName);
        dest.writeString(this.attValue);
        dest.writeString(this.attImgUrl);
    }

    protected MainAttrBean(Parcel in) {
        this.attrName = in.readString();
        this.attValue = in.readString();
        this.attImgUrl = in.readString();
    }

    public static final Creator<MainAttrBean> CREATOR = new Creator<MainAttrBean>() {
        @Override
        public MainAttrBean createFromParcel(Parcel source) {
            return new MainAttrBean(source);
        }

        @Override
        public MainAttrBean[] newArray(int size) {
            return new MainAttrBean[size];
        }
    };
}
