/*
 * Carries one attribute entry of six public strings and implements Parcelable so an entry can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the same
 * six fields in the same order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AttrListBean implements Parcelable {

    public String attrId;
    public String attrValue;
    public String imgUrl;
    public String itemId;
    public String nameEn;
    public String nameLocal;

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-arg constructor.
     */
    public AttrListBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attrId);
        dest.writeString(this.attrValue);
        dest.writeString(this.imgUrl);
        dest.writeString(this.itemId);
        dest.writeString(this.nameEn);
        dest.writeString(this.nameLocal);
    }

    protected AttrListBean(Parcel in) {
        this.attrId = in.readString();
        this.attrValue = in.readString();
        this.imgUrl = in.readString();
        this.itemId = in.readString();
        this.nameEn = in.readString();
        this.nameLocal = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding an entry from a parcel.
     * newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<AttrListBean> CREATOR = new Creator<AttrListBean>() {
        @Override
        public AttrListBean createFromParcel(Parcel source) {
            return new AttrListBean(source);
        }

        @Override
        public AttrListBean[] newArray(int size) {
            return new AttrListBean[size];
        }
    };
}
