/*
 * Holds an express amount paired with a merchant number, and passes it between components as a
 * Parcelable.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpressListBean implements Parcelable {

    public String expressAmount;
    public String merchantNo;

    public ExpressListBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * There are two strings, amount then merchant. The Parcel constructor reads them in this same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.expressAmount);
        dest.writeString(this.merchantNo);
    }

    protected ExpressListBean(Parcel in) {
        this.expressAmount = in.readString();
        this.merchantNo = in.readString();
    }

    public static final Creator<ExpressListBean> CREATOR = new Creator<ExpressListBean>() {
        @Override
        public ExpressListBean createFromParcel(Parcel source) {
            return new ExpressListBean(source);
        }

        @Override
        public ExpressListBean[] newArray(int size) {
            return new ExpressListBean[size];
        }
    };
}
