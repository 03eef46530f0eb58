/*
 * Pairs a cancel reason's key with its display value and parcels both Strings so the pair can be
 * sent through a Parcel.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CancelReasonBean implements Parcelable {
    public String reasonKey;
    public String reasonVal;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reasonKey);
        dest.writeString(this.reasonVal);
    }

    /**
     * Public no-argument constructor for direct creation; both fields start null.
     */
    public CancelReasonBean() {
    }

    /**
     * Reads reasonKey before reasonVal to match writeToParcel; swapping the order on either side
     * would swap the two values.
     */
    protected CancelReasonBean(Parcel in) {
        this.reasonKey = in.readString();
        this.reasonVal = in.readString();
    }

    public static final Creator<CancelReasonBean> CREATOR = new Creator<CancelReasonBean>() {
        @Override
        public CancelReasonBean createFromParcel(Parcel source) {
            return new CancelReasonBean(source);
        }

        @Override
        public CancelReasonBean[] newArray(int size) {
            return new CancelReasonBean[size];
        }
    };
}
