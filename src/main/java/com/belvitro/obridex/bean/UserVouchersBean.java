/*
 * Carries one voucher entry, with item previews and labels, as public fields and moves it between
 * Android components as a Parcelable. It has no logic beyond parcelling. writeToParcel and the
 * Parcel constructor walk the fields in one fixed order, which differs from the declaration order
 * in places, so follow the method bodies rather than the field list. Nullable Integer fields use a
 * presence byte. Lists use the Parcel list helpers and the CREATORs of their element types.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserVouchersBean implements Parcelable {

    /**
     * 券类型
     */
    public Integer targetType;
    /**
     * 结算方式
     */
    public String typSettlement;
    public String couponId;
    public String cardId;
    public String cardTitle;
    /**
     * 有效期开始时间
     */
    public String expireBegin;
    /**
     * 有效期结束时间
     */
    public String expireEnd;
    /**
     * 开通时间
     */
    public String openBegin;
    /**
     * 过期时间
     */
    public String openEnd;
    /**
     * Parcelled with writeStringList, so a null list comes back null and an empty list comes back
     * empty.
     */
    public List<String> logoUrls;
    /**
     * 券类型
     */
    public String cardType;
    /**
     * 最低消费
     */
    public String leastCost;
    /**
     * 抵扣金额
     */
    public String amtBenefit;
    /**
     * 商品可用范围类型
     */
    public Integer goodsScope;
    /**
     * 领取时间
     */
    public String receiveTime;
    /**
     * 系统当前时间
     */
    public String systemNowTime;
    /**
     * 卡券说明
     */
    public String cardInstruction;
    /**
     * 券状态
     */
    public Integer couponStatus;
    /**
     * 显示状态
     */
    public Integer showStatus;
    /**
     * 限领类型
     */
    public Integer receiveLimitType;

    /**
     * 是否过期
     */
    public Integer newOverdueFlag;
    public String bolTelRecharge;
    /**
     * 会员折扣券标识
     */
    public String bolPlusMemberCard;
    /**
     * Elements are written with writeTypedList and rebuilt through
     * UserVouchersItemDataBean.CREATOR, so the write order and read order of each element must
     * match too.
     */
    public List<UserVouchersItemDataBean> itemData;
    public String cardUseInstruction; //	使用说明
    public String useScope;	//使用范围
    /**
     * Rebuilt through CouponLabelBean.CREATOR when read from a parcel.
     */
    public List<CouponLabelBean> labelInfoList;

    public String shopId;
    public String shopName;
    public String logoDesc;

    /**
     * 有效期类型
     */
    public String typUseExpire;

    /**
     * Last field in both parcel methods, so a new field added after it must be added after it in
     * both.
     */
    public String fixTerm;


    public UserVouchersBean() {
    }

    /**
     * Reads in exactly the sequence writeToParcel wrote. A single mismatch shifts every later read
     * and corrupts the rest of the object instead of failing at that field.
     */
    protected UserVouchersBean(Parcel in) {
        // Flag byte 0 restores null, and the int follows only when the flag is non-zero. The same
        // pattern repeats for goodsScope, couponStatus, showStatus, receiveLimitType and
        // newOverdueFlag.
        if (in.readByte() == 0) {
            targetType = null;
        } else {
            targetType = in.readInt();
        }
        typSettlement = in.readString();
        couponId = in.readString();
        cardId = in.readString();
        cardTitle = in.readString();
        expireBegin = in.readString();
        expireEnd = in.readString();
        openBegin = in.readString();
        openEnd = in.readString();
        logoUrls = in.createStringArrayList();
        cardType = in.readString();
        leastCost = in.readString();
        amtBenefit = in.readString();
        if (in.readByte() == 0) {
            goodsScope = null;
        } else {
            goodsScope = in.readInt();
        }
        receiveTime = in.readString();
        systemNowTime = in.readString();
        cardInstruction = in.readString();
        if (in.readByte() == 0) {
            couponStatus = null;
        } else {
            couponStatus = in.readInt();
        }
        if (in.readByte() == 0) {
            showStatus = null;
        } else {
            showStatus = in.readInt();
        }
        if (in.readByte() == 0) {
            receiveLimitType = null;
        } else {
            receiveLimitType = in.readInt();
        }
        if (in.readByte() == 0) {
            newOverdueFlag = null;
        } else {
            newOverdueFlag = in.readInt();
        }
        // itemData is read before bolTelRecharge and bolPlusMemberCard, matching the write order
        // rather than the field declarations.
        itemData = in.createTypedArrayList(UserVouchersItemDataBean.CREATOR);
        bolTelRecharge = in.readString();
        bolPlusMemberCard = in.readString();
        cardUseInstruction = in.readString();
        useScope = in.readString();
        labelInfoList = in.createTypedArrayList(CouponLabelBean.CREATOR);
        shopId = in.readString();
        shopName = in.readString();
        logoDesc = in.readString();
        typUseExpire = in.readString();
        fixTerm = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each Integer is checked for null first, because passing a null Integer to writeInt would
     * throw NullPointerException when it is unboxed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (targetType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(targetType);
        }
        dest.writeString(typSettlement);
        dest.writeString(couponId);
        dest.writeString(cardId);
        dest.writeString(cardTitle);
        dest.writeString(expireBegin);
        dest.writeString(expireEnd);
        dest.writeString(openBegin);
        dest.writeString(openEnd);
        dest.writeStringList(logoUrls);
        dest.writeString(cardType);
        dest.writeString(leastCost);
        dest.writeString(amtBenefit);
        if (goodsScope == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(goodsScope);
        }
        dest.writeString(receiveTime);
        dest.writeString(systemNowTime);
        dest.writeString(cardInstruction);
        if (couponStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(couponStatus);
        }
        if (showStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(showStatus);
        }
        if (receiveLimitType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(receiveLimitType);
        }
        if (newOverdueFlag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(newOverdueFlag);
        }
        // writeTypedList writes a count and then each element through its own writeToParcel. A
        // null list is marked so that createTypedArrayList returns null for it.
        dest.writeTypedList(itemData);
        dest.writeString(bolTelRecharge);
        dest.writeString(bolPlusMemberCard);
        dest.writeString(cardUseInstruction);
        dest.writeString(useScope);
        dest.writeTypedList(labelInfoList);
        dest.writeString(shopId);
        dest.writeString(shopName);
        dest.writeString(logoDesc);
        dest.writeString(typUseExpire);
        dest.writeString(fixTerm);
    }

    public static final Creator<UserVouchersBean> CREATOR = new Creator<UserVouchersBean>() {
        @Override
        public UserVouchersBean createFromParcel(Parcel in) {
            return new UserVouchersBean(in);
        }

        @Override
        public UserVouchersBean[] newArray(int size) {
            return new UserVouchersBean[size];
        }
    };
}
