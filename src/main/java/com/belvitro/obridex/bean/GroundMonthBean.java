/*
 * Carries four monthly values as strings and can travel through an Android Parcel. writeToParcel
 * emits thisMonthPrizeAmt, canWithDrawAmt, vatAmt and thisMonthScore in that order, and the Parcel
 * constructor reads them in the same order. Reordering one side without the other shifts every
 * value into the wrong field.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroundMonthBean implements Parcelable {
    private String thisMonthPrizeAmt;
    private String canWithDrawAmt;
    private String vatAmt;
    private String thisMonthScore;

    /**
     * Empty constructor for building the bean with setters; all fields start null.
     */
    public GroundMonthBean() {

    }

    public String getCanWithDrawAmt() {
        return canWithDrawAmt;
    }

    public String getThisMonthPrizeAmt() {
        return thisMonthPrizeAmt;
    }

    public String getThisMonthScore() {
        return thisMonthScore;
    }

    public String getVatAmt() {
        return vatAmt;
    }

    public void setCanWithDrawAmt(String canWithDrawAmt) {
        this.canWithDrawAmt = canWithDrawAmt;
    }

    public void setThisMonthPrizeAmt(String thisMonthPrizeAmt) {
        this.thisMonthPrizeAmt = thisMonthPrizeAmt;
    }

    public void setThisMonthScore(String thisMonthScore) {
        this.thisMonthScore = thisMonthScore;
    }

    public void setVatAmt(String vatAmt) {
        this.vatAmt = vatAmt;
    }

    /**
     * Zero means the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thisMonthPrizeAmt);
        dest.writeString(this.canWithDrawAmt);
        dest.writeString(this.vatAmt);
        dest.writeString(this.thisMonthScore);
    }

    /**
     * Null strings round-trip as null, since writeString and readString both handle null.
     */
    protected GroundMonthBean(Parcel in) {
        this.thisMonthPrizeAmt = in.readString();
        this.canWithDrawAmt = in.readString();
        this.vatAmt = in.readString();
        this.thisMonthScore = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances and arrays when the Parcel is read.
     */
    public static final Parcelable.Creator<GroundMonthBean> CREATOR = new Parcelable.Creator<GroundMonthBean>() {
        @Override
        public GroundMonthBean createFromParcel(Parcel source) {
            return new GroundMonthBean(source);
        }

        @Override
        public GroundMonthBean[] newArray(int size) {
            return new GroundMonthBean[size];
        }
    };
}
