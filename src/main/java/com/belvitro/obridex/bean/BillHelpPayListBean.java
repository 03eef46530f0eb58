/*
 * Holds one repayment-list entry as nine strings and flattens it into an Android Parcel.
 * writeToParcel and the Parcel constructor must move the fields in the same order, because the
 * Parcel stores only values by position. CREATOR is the entry point Android uses to rebuild an
 * instance or an array of them.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BillHelpPayListBean implements Parcelable {

    public String customerId;
    public String cardId;
    public String repaymentId;
    public String amtApply;
    public String DatLaunch;
    public String DatFinish;
    public String repayType;
    public String repayStatus;
    public String repayUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is the contract with the constructor at the bottom. Swapping two writes
        // would silently swap their values on read.
        dest.writeString(this.customerId);
        dest.writeString(this.cardId);
        dest.writeString(this.repaymentId);
        dest.writeString(this.amtApply);
        dest.writeString(this.DatLaunch);
        dest.writeString(this.DatFinish);
        dest.writeString(this.repayType);
        dest.writeString(this.repayStatus);
        dest.writeString(this.repayUrl);
    }

    public BillHelpPayListBean() {
    }

    /**
     * Mirrors writeToParcel field for field. A string written as null is read back as null.
     */
    protected BillHelpPayListBean(Parcel in) {
        this.customerId = in.readString();
        this.cardId = in.readString();
        this.repaymentId = in.readString();
        this.amtApply = in.readString();
        this.DatLaunch = in.readString();
        this.DatFinish = in.readString();
        this.repayType = in.readString();
        this.repayStatus = in.readString();
        this.repayUrl = in.readString();
    }

    /**
     * Needed for Parcelable. Used whenever a single entry or a typed list of entries is
     * unparcelled.
     */
    public static final Parcelable.Creator<BillHelpPayListBean> CREATOR = new Parcelable.Creator<BillHelpPayListBean>() {
        @Override
        public BillHelpPayListBean createFromParcel(Parcel source) {
            return new BillHelpPayListBean(source);
        }

        @Override
        public BillHelpPayListBean[] newArray(int size) {
            return new BillHelpPayListBean[size];
        }
    };
}
