/*
 * Carries one coupon's display and rule fields as public members and is Parcelable, so it can be
 * passed in a Bundle or Intent. writeToParcel and the Parcel constructor must keep the same field
 * order and types, since the CREATOR relies on that order to rebuild the object.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveCouponBean implements Parcelable{
    public String amtBenefit;  /*满减*/
    public String cardId;     /*优惠券id*/
    public String cardTitleEn;    /*英文名字*/
    public String cardTitleTh;    /*泰文名字*/
    public String cardType;   /*卡券类型*/
    public int couponStatus; /*优惠券的状态*/
    public String discountBenefit; /* 折扣率 */
    public String expireBegin; /*开始时间*/
    public String expireEnd;   /*结束时间*/
    public int goodsScope;  /*商品范围*/
    public String leastCost;   /*最低消费*/
    public String logoUrl;    /*logo*/
    public String nowDate;   /*当前时间*/
    public String receiveTime;  /*可领时间*/
    public String shopId;   /*店铺id*/
    public String shopName;  /*店铺名字*/

    public LiveCouponBean (){

    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amtBenefit);
        dest.writeString(this.cardId);
        dest.writeString(this.cardTitleEn);
        dest.writeString(this.cardTitleTh);
        dest.writeString(this.cardType);
        dest.writeInt(this.couponStatus);
        dest.writeString(this.discountBenefit);
        dest.writeString(this.expireBegin);
        dest.writeString(this.expireEnd);
        dest.writeInt(this.goodsScope);
        dest.writeString(this.leastCost);
        dest.writeString(this.logoUrl);
        dest.writeString(this.nowDate);
        dest.writeString(this.receiveTime);
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
    }

    /**
     * Reads back in exactly the order written; readString returns null for fields that were
     * written as null.
     */
    protected LiveCouponBean(Parcel in) {
        this.amtBenefit = in.readString();
        this.cardId = in.readString();
        this.cardTitleEn = in.readString();
        this.cardTitleTh = in.readString();
        this.cardType = in.readString();
        this.couponStatus = in.readInt();
        this.discountBenefit = in.readString();
        this.expireBegin = in.readString();
        this.expireEnd = in.readString();
        this.goodsScope = in.readInt();
        this.leastCost = in.readString();
        this.logoUrl = in.readString();
        this.nowDate = in.readString();
        this.receiveTime = in.readString();
        this.shopId = in.readString();
        this.shopName = in.readString();
    }

    /**
     * Android requires this public static CREATOR field to unparcel the type; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<LiveCouponBean> CREATOR = new Creator<LiveCouponBean>() {
        @Override
        public LiveCouponBean createFromParcel(Parcel in) {
            return new LiveCouponBean(in);
        }

        @Override
        public LiveCouponBean[] newArray(int size) {
            return new LiveCouponBean[size];
        }
    };
}
