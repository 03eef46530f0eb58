/*
 * Holds one coupon's terms in public fields: sixteen Strings, one int status and a list of label
 * beans. It implements Parcelable, so the whole object can be flattened into an Android Parcel and
 * rebuilt from one when passed between components. A Parcel carries no field names, only values in
 * sequence. writeToParcel and the Parcel constructor must therefore visit the fields in exactly
 * the same order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CouponTermsBean implements Parcelable {
    /**
     * cardId : xxx
     * labelInfoList : [{"labelId":"labelId1","labelName":"labelId1","labelType":"1"}]
     * logoUrl : http://xxx.png
     * useScope : 1
     * cardType : 4
     * amtBenefit : 1.00 折扣券
     * cardUseInstruction : 截止
     * typUseExpire : 1 正常卡券   4 xx月xx日前有效
     * fixdTerm :
     * expireBegin : 时间戳
     * expireEnd : 时间戳
     * cardInstruction : 描述
     * targetType : 1 全场通用   2 指定类目   3 指定商品
     * settlementType :
     * leastCost : 消费满x泰铢可使用
     * status :
     * logoDesc :
     */

    public String cardId;
    public String logoUrl;
    public String useScope;
    public String cardType;
    public String amtBenefit;
    public String cardUseInstruction;
    public String typUseExpire;
    public String fixdTerm;
    public String expireBegin;
    public String expireEnd;
    public String cardInstruction;
    public String targetType;
    public String settlementType;
    public String leastCost;
    /**
     * status is the one numeric field. It starts at 0 with the no-argument constructor and travels
     * with writeInt/readInt rather than as a String.
     */
    public int status = 0;
    public String logoDesc; //优惠券标签，用于标记属于什么卡券

    /**
     * Elements are flattened through their own writeToParcel and rebuilt with
     * CouponLabelBean.CREATOR, so that type has to stay Parcelable.
     */
    public List<CouponLabelBean> labelInfoList;

    public CouponTermsBean() {
    }

    @Override
    public int describeContents() {
        // 0 tells Android the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardId);
        // The label list goes out second, right after cardId, not in declaration order. The
        // constructor below reads it at that same position.
        dest.writeTypedList(this.labelInfoList);
        dest.writeString(this.logoUrl);
        dest.writeString(this.useScope);
        dest.writeString(this.cardType);
        dest.writeString(this.amtBenefit);
        dest.writeString(this.cardUseInstruction);
        dest.writeString(this.typUseExpire);
        dest.writeString(this.fixdTerm);
        dest.writeString(this.expireBegin);
        dest.writeString(this.expireEnd);
        dest.writeString(this.cardInstruction);
        dest.writeString(this.targetType);
        dest.writeString(this.settlementType);
        dest.writeString(this.leastCost);
        dest.writeInt(this.status);
        dest.writeString(this.logoDesc);
    }

    protected CouponTermsBean(Parcel in) {
        this.cardId = in.readString();
        // createTypedArrayList reads the element count that writeTypedList wrote. It then builds a
        // new ArrayList, calling CouponLabelBean.CREATOR once per element.
        this.labelInfoList = in.createTypedArrayList(CouponLabelBean.CREATOR);
        this.logoUrl = in.readString();
        this.useScope = in.readString();
        this.cardType = in.readString();
        this.amtBenefit = in.readString();
        this.cardUseInstruction = in.readString();
        this.typUseExpire = in.readString();
        this.fixdTerm = in.readString();
        this.expireBegin = in.readString();
        this.expireEnd = in.readString();
        this.cardInstruction = in.readString();
        this.targetType = in.readString();
        this.settlementType = in.readString();
        this.leastCost = in.readString();
        this.status = in.readInt();
        this.logoDesc = in.readString();
    }

    /**
     * Android looks up this static field by the exact name CREATOR to rebuild single instances and
     * arrays of this bean from a Parcel.
     */
    public static final Creator<CouponTermsBean> CREATOR = new Creator<CouponTermsBean>() {
        @Override
        public CouponTermsBean createFromParcel(Parcel source) {
            return new CouponTermsBean(source);
        }

        @Override
        public CouponTermsBean[] newArray(int size) {
            return new CouponTermsBean[size];
        }
    };
}
