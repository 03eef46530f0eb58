/*
 * Describes one display item with three text fields and an optional position, and parcels them in
 * field order. index is an Integer rather than an int so that it can be absent. The parcel format
 * records whether it is present with a marker byte placed before the value.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlusBenefitBean implements Parcelable {

    private String logo;
    private String name;
    private String desc;
    /**
     * Nullable; writeToParcel and the Parcel constructor encode whether it is present explicitly.
     */
    private Integer index;

    public String getDesc() {
        return desc;
    }

    public Integer getIndex() {
        return index;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PlusBenefitBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.logo);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        // A Parcel int cannot carry null, so a byte of 0 means absent and a byte of 1 means an int
        // follows. For example, index 3 writes 1 and then 3, while null writes only 0.
        if (this.index == null) {
            dest.writeByte((byte)0);
        } else {
            dest.writeByte((byte)1);
            dest.writeInt(this.index);
        }
    }

    protected PlusBenefitBean(Parcel in) {
        this.logo = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        // Reads the marker first; any non-zero byte counts as present, and the next int is then
        // consumed.
        if (in.readByte() == 0) {
            this.index = null;
        } else {
            this.index = in.readInt();
        }
    }

    public static final Parcelable.Creator<PlusBenefitBean> CREATOR = new Parcelable.Creator<PlusBenefitBean>() {
        @Override
        public PlusBenefitBean createFromParcel(Parcel source) {
            return new PlusBenefitBean(source);
        }

        @Override
        public PlusBenefitBean[] newArray(int size) {
            return new PlusBenefitBean[size];
        }
    };
}
