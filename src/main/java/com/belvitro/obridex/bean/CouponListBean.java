/*
 * Describes one coupon held by a user, with public fields for titles, validity, benefits, scope
 * and localized labels. It is Parcelable: writeToParcel and the protected Parcel constructor walk
 * the fields in one shared order. That order does not follow declaration order, because goodsScope
 * travels right after amtBenefit. The three transient fields are view state, never parceled.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CouponListBean implements Parcelable {

    public CouponListBean(){

    }

    public String userId;
    public String couponId;
    public String cardId;
    public String couponStatus;
    public String receiveTime;
    public String cardTitleTh;
    public String cardTitleEn;
    public String expireBegin;
    public String expireEnd;
    public String cardType;
    public String leastCost;
    public String amtBenefit;//最优抵扣减免消耗金额
    public String discountBenefit;
    public String countBenefit;
    public String isSatisfy;
    public String ticketCode;
    public String bolPlusMemberCard;
    public String bolSelectCard;//是否选中
    public String targetType;
    /**
     * Boxed so that it can be null; writeToParcel precedes it with a presence byte to keep that
     * distinction.
     */
    public Integer receiveLimitType;
    public String settlementType;

    public String cardInstruction;
    public String logoUrl;
    public String useScope;
    public String cardUseInstruction;
    public String useExpireType;
    public String fixedTerm;
    /**
     * Declared near the end but parceled between amtBenefit and discountBenefit; both parcel
     * methods must keep that same slot.
     */
    public String goodsScope;
    public List<CouponLabelBean> labelInfoList;
    public String logoDesc;

    /**
     * isFirst, expandStatus and merchantNo are not written to the Parcel. After a read they come
     * back as false, false and null, because field initializers run in the Parcel constructor too.
     */
    public transient boolean isFirst;
    public transient boolean expandStatus = false;//是否展开全部
    public transient String merchantNo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.couponId);
        dest.writeString(this.cardId);
        dest.writeString(this.couponStatus);
        dest.writeString(this.receiveTime);
        dest.writeString(this.cardTitleTh);
        dest.writeString(this.cardTitleEn);
        dest.writeString(this.expireBegin);
        dest.writeString(this.expireEnd);
        dest.writeString(this.cardType);
        dest.writeString(this.leastCost);
        dest.writeString(this.amtBenefit);
        // Out of declaration order on purpose of the pairing: the constructor reads goodsScope at
        // this same position.
        dest.writeString(this.goodsScope);
        dest.writeString(this.discountBenefit);
        dest.writeString(this.countBenefit);
        dest.writeString(this.isSatisfy);
        dest.writeString(this.ticketCode);
        dest.writeString(this.bolPlusMemberCard);
        dest.writeString(this.bolSelectCard);
        dest.writeString(this.targetType);
        // Presence flag: null writes the single byte 0, while a value such as 3 writes byte 1
        // followed by the int 3, so the reader knows whether an int follows.
        if (this.receiveLimitType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.receiveLimitType);
        }
        dest.writeString(this.settlementType);
        dest.writeString(this.cardInstruction);
        dest.writeString(this.logoUrl);
        dest.writeString(this.useScope);
        dest.writeString(this.cardUseInstruction);
        dest.writeString(this.useExpireType);
        dest.writeString(this.fixedTerm);
        dest.writeTypedList(this.labelInfoList);
        dest.writeString(this.logoDesc);
    }

    protected CouponListBean(Parcel in) {
        this.userId = in.readString();
        this.couponId = in.readString();
        this.cardId = in.readString();
        this.couponStatus = in.readString();
        this.receiveTime = in.readString();
        this.cardTitleTh = in.readString();
        this.cardTitleEn = in.readString();
        this.expireBegin = in.readString();
        this.expireEnd = in.readString();
        this.cardType = in.readString();
        this.leastCost = in.readString();
        this.amtBenefit = in.readString();
        this.goodsScope = in.readString();
        this.discountBenefit = in.readString();
        this.countBenefit = in.readString();
        this.isSatisfy = in.readString();
        this.ticketCode = in.readString();
        this.bolPlusMemberCard = in.readString();
        this.bolSelectCard = in.readString();
        this.targetType = in.readString();
        // Any byte other than 0 is taken to mean an int follows, mirroring the flag written in
        // writeToParcel.
        if (in.readByte() == 0) {
            this.receiveLimitType = null;
        } else {
            this.receiveLimitType = in.readInt();
        }
        this.settlementType = in.readString();
        this.cardInstruction = in.readString();
        this.logoUrl = in.readString();
        this.useScope = in.readString();
        this.cardUseInstruction = in.readString();
        this.useExpireType = in.readString();
        this.fixedTerm = in.readString();
        // Rebuilds each label with CouponLabelBean.CREATOR, and gives null if a null list was
        // written.
        this.labelInfoList = in.createTypedArrayList(CouponLabelBean.CREATOR);
        this.logoDesc = in.readString();
    }

    /**
     * The framework looks up this field by the name CREATOR to rebuild instances.
     */
    public static final Creator<CouponListBean> CREATOR = new Creator<CouponListBean>() {
        @Override
        public CouponListBean createFromParcel(Parcel source) {
            return new CouponListBean(source);
        }

        @Override
        public CouponListBean[] newArray(int size) {
            return new CouponListBean[size];
        }
    };
}
