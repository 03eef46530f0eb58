/*
 * Groups one shop's UserVouchersBean coupons with its id, name and foldSize, and parcels shopId,
 * shopName, foldSize and then the coupon list in that order. expandStatus is view state left out
 * of the Parcel.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CouponMerchantBean implements Parcelable{

    public String shopId;
    public String shopName;
    /**
     * Starts at 0 unless set, and is parceled as an int so that value survives.
     */
    public int foldSize=0;//默认展示个数
    /**
     * Not written to the Parcel, so a rebuilt bean always starts collapsed with false.
     */
    public transient boolean expandStatus = false;

    public List<UserVouchersBean> merchantCoupons;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeInt(this.foldSize);
        dest.writeTypedList(this.merchantCoupons);
    }

    public CouponMerchantBean() {
    }

    protected CouponMerchantBean(Parcel in) {
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.foldSize = in.readInt();
        // Must use UserVouchersBean.CREATOR to match the element type written by writeTypedList.
        this.merchantCoupons = in.createTypedArrayList(UserVouchersBean.CREATOR);
    }

    public static final Parcelable.Creator<CouponMerchantBean> CREATOR = new Parcelable.Creator<CouponMerchantBean>() {
        @Override
        public CouponMerchantBean createFromParcel(Parcel source) {
            return new CouponMerchantBean(source);
        }

        @Override
        public CouponMerchantBean[] newArray(int size) {
            return new CouponMerchantBean[size];
        }
    };
}
