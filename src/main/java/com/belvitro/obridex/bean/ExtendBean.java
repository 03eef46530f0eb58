/*
 * Holds extra item flags and values (two bol flags, item and market codes, and a price difference)
 * and passes them between components as a Parcelable.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtendBean implements Parcelable {

    /**
     * The bol-prefixed flags are strings, so callers decide true or false by comparing text.
     */
    public String bolShowStudentToCredit;
    public String itemId;
    public String marketCode;
    public String bolShowMarketToCredit;
    public String amtItemPriceDiffer;

    public ExtendBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * There are five strings in declaration order. The Parcel constructor must read them in the
     * same order, or the values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bolShowStudentToCredit);
        dest.writeString(this.itemId);
        dest.writeString(this.marketCode);
        dest.writeString(this.bolShowMarketToCredit);
        dest.writeString(this.amtItemPriceDiffer);
    }

    protected ExtendBean(Parcel in) {
        this.bolShowStudentToCredit = in.readString();
        this.itemId = in.readString();
        this.marketCode = in.readString();
        this.bolShowMarketToCredit = in.readString();
        this.amtItemPriceDiffer = in.readString();
    }

    public static final Creator<ExtendBean> CREATOR = new Creator<ExtendBean>() {
        @Override
        public ExtendBean createFromParcel(Parcel source) {
            return new ExtendBean(source);
        }

        @Override
        public ExtendBean[] newArray(int size) {
            return new ExtendBean[size];
        }
    };
}
