/*
 * Holds a membership card or coupon gift tied to water drops, with its receive periods, and passes
 * it between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle fields in one identical order, because a Parcel is read back by position and not by name.
 * CREATOR rebuilds instances through that constructor.
 */
package com.belvitro.tree.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 领取水滴，获取会员卡信息bean
 */
public class TreeBoxGiftBean implements Parcelable {

    /**
     * 会员卡权益
     */
    public String amtBenefit;
    /**
     * 最小消费
     */
    public String amtLeastCost;
    /**
     * 卡标题英语
     */
    public String cardTitleEN;
    /**
     * 卡标题泰语
     */
    public String cardTitleTH;
    /**
     * 卡类型
     */
    public String cardType;
    /**
     * 优惠券状态
     */
    public int couponStatus;
    /**
     * 使用日期开始
     */
    public String datUseExpireBegin;
    /**
     * 使用日期结束
     */
    public String datUseExpireEnd;
    /**
     * 固定期限天数
     */
    public String fixedTerm;
    /**
     * 商品范围文本
     */
    public String goodsScopeText;
    /**
     * 图片logo
     */
    public String logoUrl;
    /**
     * 领取类型
     */
    public int reviceType;
    /**
     * 领取值
     */
    public String reviceValue;
    /**
     * 有效期文本说明
     */
    public String useExpireText;
    /**
     * 有效期类型
     */
    public int useExpireType;
    public String codValidityDay;

    public String nowTime;
    public List<TreeReceivePeriodBean> receivePeriod;

    /**
     * transient keeps nextTime and isToday out of Java serialization, yet writeToParcel still
     * writes both, so they survive a parcel round trip.
     */
    public transient String nextTime;// 下阶段领取时间
    public transient String isToday;

    /**
     * Empty constructor; every field starts at null or zero, unlike the Parcel constructor below.
     */
    public TreeBoxGiftBean() {
    }

    /**
     * Writes scalar fields first and receivePeriod last. writeTypedList records the list size, or
     * a null marker, before the elements.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amtBenefit);
        dest.writeString(this.amtLeastCost);
        dest.writeString(this.cardTitleEN);
        dest.writeString(this.cardTitleTH);
        dest.writeString(this.cardType);
        dest.writeInt(this.couponStatus);
        dest.writeString(this.datUseExpireBegin);
        dest.writeString(this.datUseExpireEnd);
        dest.writeString(this.fixedTerm);
        dest.writeString(this.goodsScopeText);
        dest.writeString(this.logoUrl);
        dest.writeInt(this.reviceType);
        dest.writeString(this.reviceValue);
        dest.writeString(this.useExpireText);
        dest.writeInt(this.useExpireType);
        dest.writeString(this.nextTime);
        dest.writeString(this.isToday);
        dest.writeTypedList(this.receivePeriod);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Adding, removing or reordering a field on
     * only one side shifts every later read onto the wrong value.
     */
    protected TreeBoxGiftBean(Parcel in) {
        this.amtBenefit = in.readString();
        this.amtLeastCost = in.readString();
        this.cardTitleEN = in.readString();
        this.cardTitleTH = in.readString();
        this.cardType = in.readString();
        this.couponStatus = in.readInt();
        this.datUseExpireBegin = in.readString();
        this.datUseExpireEnd = in.readString();
        this.fixedTerm = in.readString();
        this.goodsScopeText = in.readString();
        this.logoUrl = in.readString();
        this.reviceType = in.readInt();
        this.reviceValue = in.readString();
        this.useExpireText = in.readString();
        this.useExpireType = in.readInt();
        this.nextTime = in.readString();
        this.isToday = in.readString();
        // createTypedArrayList needs TreeReceivePeriodBean to be Parcelable with its own CREATOR.
        // A null list written by writeTypedList comes back as null.
        this.receivePeriod = in.createTypedArrayList(TreeReceivePeriodBean.CREATOR);
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel the class. newArray only allocates an
     * array of nulls.
     */
    public static final Creator<TreeBoxGiftBean> CREATOR = new Creator<TreeBoxGiftBean>() {
        @Override
        public TreeBoxGiftBean createFromParcel(Parcel in) {
            return new TreeBoxGiftBean(in);
        }

        @Override
        public TreeBoxGiftBean[] newArray(int size) {
            return new TreeBoxGiftBean[size];
        }
    };

}
