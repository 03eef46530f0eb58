/*
 * Holds the credit-limit figures for an instalment calculation, all as Strings: old and new
 * available limits, a temporary raise, total and fixed targets, and a display flag. It parcels the
 * six fields in one fixed order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CalculateQuotaBean implements Parcelable {
    public String availableLimitNew;
    public String availableLimitOld;
    public String flgShow;//F 不展示TextView
    public String limitTemp;//临时额度加价

    /**
     * Stored as received; nothing here adds limitTemp and availableLimitNew or checks the total.
     */
    public String totalLimit;//本次申请加价总额度(limitTemp+availableLimitNew)
    public String fixedLimit;//固定提额目标额度


    public CalculateQuotaBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order matches the constructor, and a null field is written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.availableLimitNew);
        dest.writeString(this.availableLimitOld);
        dest.writeString(this.flgShow);
        dest.writeString(this.limitTemp);
        dest.writeString(this.totalLimit);
        dest.writeString(this.fixedLimit);
    }

    /**
     * Reads the six fields in the order writeToParcel wrote them.
     */
    protected CalculateQuotaBean(Parcel in) {
        this.availableLimitNew = in.readString();
        this.availableLimitOld = in.readString();
        this.flgShow = in.readString();
        this.limitTemp = in.readString();
        this.totalLimit = in.readString();
        this.fixedLimit = in.readString();
    }

    public static final Creator<CalculateQuotaBean> CREATOR = new Creator<CalculateQuotaBean>() {
        @Override
        public CalculateQuotaBean createFromParcel(Parcel source) {
            return new CalculateQuotaBean(source);
        }

        @Override
        public CalculateQuotaBean[] newArray(int size) {
            return new CalculateQuotaBean[size];
        }
    };
}
