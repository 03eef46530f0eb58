/*
 * Carries one product attribute, made of seven string fields, between Android components through a
 * Parcel.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NonSaleAttrBean implements Parcelable {

    public String bolAloneDisplay;
    public String codAttrIcon;
    public String codAttrId;
    public String codAttrName;
    public String codAttrValue;
    public String codAttrValueId;
    public String codXrefId;

    public NonSaleAttrBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor; inserting a field in
        // only one of the two places shifts every later value.
        dest.writeString(this.bolAloneDisplay);
        dest.writeString(this.codAttrIcon);
        dest.writeString(this.codAttrId);
        dest.writeString(this.codAttrName);
        dest.writeString(this.codAttrValue);
        dest.writeString(this.codAttrValueId);
        dest.writeString(this.codXrefId);
    }

    /**
     * Reads the seven strings in the order writeToParcel wrote them.
     */
    protected NonSaleAttrBean(Parcel in) {
        this.bolAloneDisplay = in.readString();
        this.codAttrIcon = in.readString();
        this.codAttrId = in.readString();
        this.codAttrName = in.readString();
        this.codAttrValue = in.readString();
        this.codAttrValueId = in.readString();
        this.codXrefId = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an attribute, and newArray for arrays of them.
     */
    public static final Parcelable.Creator<NonSaleAttrBean> CREATOR = new Parcelable.Creator<NonSaleAttrBean>() {
        @Override
        public NonSaleAttrBean createFromParcel(Parcel source) {
            return new NonSaleAttrBean(source);
        }

        @Override
        public NonSaleAttrBean[] newArray(int size) {
            return new NonSaleAttrBean[size];
        }
    };
}
