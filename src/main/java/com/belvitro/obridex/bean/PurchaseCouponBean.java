/*
 * Carries one coupon's data, mostly as public strings, and lets it travel between Android
 * components through Parcel. writeToParcel writes every field in a fixed order, and the Parcel
 * constructor reads them back in the same order with the cardIds list last. CREATOR is how the
 * platform reaches that constructor. Amounts, counts and times stay as text, so nothing is parsed
 * or checked in either direction.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PurchaseCouponBean implements Parcelable {

    public String userId;
    public String cardId; // 卡券Id
    public String couponId;
    public String receiveTime;
    public String cardTitleTh;
    public String cardTitleEn;

    public String expireBegin;  //有效期开始时间
    public String expireEnd;  //有效期结束时间
    public String cardType;  //卡类型
    public String leastCost;  //消费限额 单位:泰铢
    public String amtBenefit;  //优惠金额 单位:泰铢
    public String amtDiscountBenefitMax;  //折扣最高优惠金额 单位:泰铢
    public String benefitActual; // 减免实际总额
    public String logoUrl;  //图片pic
    public String openBegin;
    public String totalQuantity;  //总库存数
    public String remnantQuantity;   //剩余库存数
    public String isReceive;  //是否已领取
    public String couponCardStatus;
    public String useLimit;  // 使用限制
    public String typScope; // 使用范围
    public String typReceiveLimit; // 领取限制
    public String nowDate; // 当前系统时间
    public String shopId;
    public String shopName;

    public String typUseExpire; // 使用期限类型
    public String fixdTerm; // 使用期限天数

    /**
     * Null until assigned; the parcel round trip keeps a null list as null, because
     * writeStringList writes a marker that createStringArrayList turns back into null.
     */
    public List<String> cardIds; // 券的id

    public String itemSalePrice; // 加价购字段
    public String itemPlusAfterPrice; // 加价购字段
    public String itemPlusCardId; // 加价购字段
    public String itemMarketPrice;
    public String itemShopPrice;

    public PurchaseCouponBean() {
    }


    /**
     * Must read fields in exactly the order writeToParcel writes them: a Parcel carries no field
     * names, so adding a field on only one side shifts every later value into the wrong field.
     */
    protected PurchaseCouponBean(Parcel in) {
        userId = in.readString();
        cardId = in.readString();
        couponId = in.readString();
        receiveTime = in.readString();
        cardTitleTh = in.readString();
        cardTitleEn = in.readString();
        expireBegin = in.readString();
        expireEnd = in.readString();
        cardType = in.readString();
        leastCost = in.readString();
        amtBenefit = in.readString();
        amtDiscountBenefitMax = in.readString();
        benefitActual = in.readString();
        logoUrl = in.readString();
        openBegin = in.readString();
        totalQuantity = in.readString();
        remnantQuantity = in.readString();
        isReceive = in.readString();
        couponCardStatus = in.readString();
        useLimit = in.readString();
        typScope = in.readString();
        typReceiveLimit = in.readString();
        nowDate = in.readString();
        shopId = in.readString();
        shopName = in.readString();
        typUseExpire = in.readString();
        fixdTerm = in.readString();
        itemSalePrice = in.readString();
        itemPlusAfterPrice = in.readString();
        itemPlusCardId = in.readString();
        itemMarketPrice = in.readString();
        itemShopPrice = in.readString();
        // Read last to match the final writeStringList call; the fields before it are single
        // strings, and a null string round-trips as null.
        cardIds = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(cardId);
        dest.writeString(couponId);
        dest.writeString(receiveTime);
        dest.writeString(cardTitleTh);
        dest.writeString(cardTitleEn);
        dest.writeString(expireBegin);
        dest.writeString(expireEnd);
        dest.writeString(cardType);
        dest.writeString(leastCost);
        dest.writeString(amtBenefit);
        dest.writeString(amtDiscountBenefitMax);
        dest.writeString(benefitActual);
        dest.writeString(logoUrl);
        dest.writeString(openBegin);
        dest.writeString(totalQuantity);
        dest.writeString(remnantQuantity);
        dest.writeString(isReceive);
        dest.writeString(couponCardStatus);
        dest.writeString(useLimit);
        dest.writeString(typScope);
        dest.writeString(typReceiveLimit);
        dest.writeString(nowDate);
        dest.writeString(shopId);
        dest.writeString(shopName);
        dest.writeString(typUseExpire);
        dest.writeString(fixdTerm);
        dest.writeString(itemSalePrice);
        dest.writeString(itemPlusAfterPrice);
        dest.writeString(itemPlusCardId);
        dest.writeString(itemMarketPrice);
        dest.writeString(itemShopPrice);
        dest.writeStringList(cardIds);
    }

    /**
     * The platform needs this public static CREATOR to rebuild the bean from a Parcel and to size
     * arrays of it.
     */
    public static final Creator<PurchaseCouponBean> CREATOR = new Creator<PurchaseCouponBean>() {
        @Override
        public PurchaseCouponBean createFromParcel(Parcel in) {
            return new PurchaseCouponBean(in);
        }

        @Override
        public PurchaseCouponBean[] newArray(int size) {
            // Returns an array whose slots are all null.
            return new PurchaseCouponBean[size];
        }
    };
}
