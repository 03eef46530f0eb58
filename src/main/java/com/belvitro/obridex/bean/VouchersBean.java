/*
 * Holds a user's coupon summary, made of six category counts, two coupon lists, a shop card list
 * and queryPointer, and lets Android pass it between components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, since a Parcel carries no
 * names. That order is the six counts, the two coupon lists, queryPointer, then the shop card
 * list.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 *我的优惠券
 */
public class VouchersBean implements Parcelable {
    public String queryPointer;
    public Integer allCount;//全部券数量
    public Integer goodCount;//商品券
    public Integer shopCount;//商家券数量
    public Integer platformCount;//平台券数量
    public Integer freightCount;//运费券
    public Integer tplusCount;//代金券
    public List<UserVouchersBean> custCouponDataList;
    public List<UserVouchersBean> recommendCardDataList;
    public List<ShopCardIdBean> shopCardList;

    public VouchersBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boxed count is written as a presence byte: 0 for null, or 1 followed by the int.
        // This lets the reader restore null instead of turning it into 0.
        if (this.allCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.allCount);
        }
        if (this.goodCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goodCount);
        }
        // platformCount goes before shopCount here, unlike the field order. The constructor reads
        // them in this same order, so the two must change together.
        if (this.platformCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.platformCount);
        }
        if (this.shopCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.shopCount);
        }
        if (this.freightCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.freightCount);
        }
        if (this.tplusCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.tplusCount);
        }
        // A null list is written as a marker and comes back null from createTypedArrayList, and
        // each element is written through its own Parcelable code.
        dest.writeTypedList(this.custCouponDataList);
        dest.writeTypedList(this.recommendCardDataList);
        dest.writeString(this.queryPointer);
        dest.writeTypedList(this.shopCardList);
    }

    /**
     * Reads each value in exactly the order writeToParcel wrote it, and any mismatch shifts every
     * later read.
     */
    protected VouchersBean(Parcel in) {
        if (in.readByte() == 0) {
            this.allCount = null;
        } else {
            this.allCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.goodCount = null;
        } else {
            this.goodCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.platformCount = null;
        } else {
            this.platformCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.shopCount = null;
        } else {
            this.shopCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.freightCount = null;
        } else {
            this.freightCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.tplusCount = null;
        } else {
            this.tplusCount = in.readInt();
        }
        this.custCouponDataList = in.createTypedArrayList(UserVouchersBean.CREATOR);
        this.recommendCardDataList = in.createTypedArrayList(UserVouchersBean.CREATOR);
        this.queryPointer = in.readString();
        this.shopCardList = in.createTypedArrayList(ShopCardIdBean.CREATOR);
    }

    /**
     * Android finds this field by name to rebuild the bean from a Parcel.
     */
    public static final Creator<VouchersBean> CREATOR = new Creator<VouchersBean>() {
        @Override
        public VouchersBean createFromParcel(Parcel source) {
            return new VouchersBean(source);
        }

        @Override
        public VouchersBean[] newArray(int size) {
            return new VouchersBean[size];
        }
    };
}
