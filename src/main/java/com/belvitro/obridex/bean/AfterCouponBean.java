/*
 * Holds the result of a coupon price calculation and is Parcelable so it can pass between Android
 * components. Every value is a string except cardIds, which is a list of strings. The three map
 * fields each travel as one string, so caller code must read or build any structure inside them.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AfterCouponBean implements Parcelable {

    /**
     * benefitTotal : 0.88
     * cardIds : ["m62026060000001441","test001"]
     * itemMarketPrice : 38
     * itemSalePrice : 33.44
     * itemShopPrice : 33.44
     * shopPlatformCardBenefitMap : {"1":0.88,"0":0}
     * shopPlatformCardDataMap : [{"amtBenefit":"","cardId":"test001","cardTitleEn":"test","cardType":"","couponId":"","expireBegin":"","expireEnd":"","leastCost":"","targetType":"2"},{"amtBenefit":"100","cardId":"m62026060000001441","cardTitleEn":" green test ","cardType":"10","couponId":"","expireBegin":"","expireEnd":"2025-08-31","fixedTerm":"D","goodsScope":"1","leastCost":"200","logoUrl":"","targetType":""}]
     * shopPlatformCardIdMap : {"1":"m62026060000001441","0":"test001"}
     */

    public String benefitTotal;
    public ArrayList<String> cardIds;
    public String itemMarketPrice;
    public String itemSalePrice;
    public String itemShopPrice;
    public String shopPlatformCardBenefitMap;
    public String shopPlatformCardDataMap;
    public String shopPlatformCardIdMap;

    public AfterCouponBean() {
    }

    /**
     * Reads in the same order writeToParcel writes: benefitTotal, the cardIds list, the three
     * prices, then the three map strings.
     */
    protected AfterCouponBean(Parcel in) {
        benefitTotal = in.readString();
        // Pairs with writeStringList on the writing side. A null list is written as a marker and
        // comes back as null, not as an empty list.
        cardIds = in.createStringArrayList();
        itemMarketPrice = in.readString();
        itemSalePrice = in.readString();
        itemShopPrice = in.readString();
        shopPlatformCardBenefitMap = in.readString();
        shopPlatformCardDataMap = in.readString();
        shopPlatformCardIdMap = in.readString();
    }

    public static final Creator<AfterCouponBean> CREATOR = new Creator<AfterCouponBean>() {
        @Override
        public AfterCouponBean createFromParcel(Parcel in) {
            return new AfterCouponBean(in);
        }

        @Override
        public AfterCouponBean[] newArray(int size) {
            return new AfterCouponBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(benefitTotal);
        parcel.writeStringList(cardIds);
        parcel.writeString(itemMarketPrice);
        parcel.writeString(itemSalePrice);
        parcel.writeString(itemShopPrice);
        parcel.writeString(shopPlatformCardBenefitMap);
        parcel.writeString(shopPlatformCardDataMap);
        parcel.writeString(shopPlatformCardIdMap);
    }
}
