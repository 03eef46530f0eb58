/*
 * Holds one order's id, title and payment amount as public strings and parcels them in that order.
 * The Parcel constructor, reached through CREATOR, must read them back in the same order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MergeOrderInfoBean implements Parcelable {
    public String orderId;
    public String orderTitle;
    /**
     * The payment amount stays text, so totalling several orders means parsing each value first. A
     * null amount survives the parcel as null.
     */
    public String orderPaymentAmt;

    public MergeOrderInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.orderTitle);
        dest.writeString(this.orderPaymentAmt);
    }

    protected MergeOrderInfoBean(Parcel in) {
        this.orderId = in.readString();
        this.orderTitle = in.readString();
        this.orderPaymentAmt = in.readString();
    }

    public static final Creator<MergeOrderInfoBean> CREATOR = new Creator<MergeOrderInfoBean>() {
        @Override
        public MergeOrderInfoBean createFromParcel(Parcel source) {
            return new MergeOrderInfoBean(source);
        }

        @Override
        public MergeOrderInfoBean[] newArray(int size) {
            return new MergeOrderInfoBean[size];
        }
    };
}
