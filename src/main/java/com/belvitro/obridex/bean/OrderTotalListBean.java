/*
 * Holds one order total amount with its merchant number and makes it Parcelable. The two strings
 * are written and read in the same order, amount first.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderTotalListBean implements Parcelable {
    public String orderTotalAmount;
    public String merchantNo;

    public OrderTotalListBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderTotalAmount);
        dest.writeString(this.merchantNo);
    }

    protected OrderTotalListBean(Parcel in) {
        this.orderTotalAmount = in.readString();
        this.merchantNo = in.readString();
    }

    /**
     * OrderSimuBean uses this field when it rebuilds its orderTotalList with createTypedArrayList,
     * so changing the read order here breaks that list too.
     */
    public static final Creator<OrderTotalListBean> CREATOR = new Creator<OrderTotalListBean>() {
        @Override
        public OrderTotalListBean createFromParcel(Parcel source) {
            return new OrderTotalListBean(source);
        }

        @Override
        public OrderTotalListBean[] newArray(int size) {
            return new OrderTotalListBean[size];
        }
    };
}
