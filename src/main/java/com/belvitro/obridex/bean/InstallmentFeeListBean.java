/*
 * Carries an installmentFee and a merchantNo as strings across an Android Parcel, and CREATOR
 * rebuilds the bean from that stream.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分期列表
 */
public class InstallmentFeeListBean implements Parcelable {

    public String installmentFee;
    public String merchantNo;

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.installmentFee);
        dest.writeString(this.merchantNo);
    }

    public InstallmentFeeListBean() { }

    /**
     * Both values are strings, so reversing the reads here would silently swap them.
     */
    protected InstallmentFeeListBean(Parcel in) {
        this.installmentFee = in.readString();
        this.merchantNo = in.readString();
    }

    public static final Parcelable.Creator<InstallmentFeeListBean> CREATOR = new Parcelable.Creator<InstallmentFeeListBean>() {
        @Override
        public InstallmentFeeListBean createFromParcel(Parcel source) {
            return new InstallmentFeeListBean(source);
        }

        @Override
        public InstallmentFeeListBean[] newArray(int size) {
            return new InstallmentFeeListBean[size];
        }
    };
}
