/*
 * Holds one product shown with a community post: identity, image, title, prices, installment terms
 * and a card offer, all kept as strings. It is Parcelable so that CommunityDetailBean can carry a
 * list of it. writeToParcel writes all fifteen fields, and the Parcel constructor reads them back
 * in the same order. Getters and setters only store and return values, with no parsing or checks.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityDetailProductBean implements Parcelable {

    private String itemId;//商品Id
    private String mobileImgUrl;//商品手机封面图
    private String itemTitle;//商品标题
    /**
     * Prices are kept as strings, so formatting and any arithmetic happen outside this class; a
     * null value survives a Parcel round trip as null.
     */
    private String marketPrice;//划线价
    private String price;//现价
    private String amtInstallment;//	分期单月付款额(穿透)
    private String mixInstallmentNum;//分期期数
    private String downPaymentRatio;//分期首付比例
    private String installmentDef;//分期类型
    private String cardId;	//卡优惠ID
    private String cardTitleTh;//卡优惠活动名称（泰）
    private String cardTitleEn;//	卡优惠活动名称（英）
    private String cardType;//	卡优惠类型 cardType = '10' 固定折扣 cardType  = '20' 分期
    private String leastCost;//最低到手价
    private String amtBenefit;//利息



    /**
     * Leaves all fifteen fields null until the setters fill them.
     */
    public CommunityDetailProductBean() {
    }

    /**
     * Reads the fifteen strings in the exact order writeToParcel writes them.
     * CommunityDetailBean's product list depends on this order too, because its elements are
     * rebuilt here.
     */
    protected CommunityDetailProductBean(Parcel in) {
        itemId = in.readString();
        mobileImgUrl = in.readString();
        itemTitle = in.readString();
        marketPrice = in.readString();
        price = in.readString();
        amtInstallment = in.readString();
        mixInstallmentNum = in.readString();
        downPaymentRatio = in.readString();
        installmentDef = in.readString();
        cardId = in.readString();
        cardTitleTh = in.readString();
        cardTitleEn = in.readString();
        cardType = in.readString();
        // leastCost and amtBenefit are declared last and read last, matching their place at the
        // end of writeToParcel.
        leastCost = in.readString();
        amtBenefit = in.readString();
    }

    /**
     * Used by CommunityDetailBean through createTypedArrayList to rebuild each product; newArray
     * leaves every slot null.
     */
    public static final Creator<CommunityDetailProductBean> CREATOR = new Creator<CommunityDetailProductBean>() {
        @Override
        public CommunityDetailProductBean createFromParcel(Parcel in) {
            return new CommunityDetailProductBean(in);
        }

        @Override
        public CommunityDetailProductBean[] newArray(int size) {
            return new CommunityDetailProductBean[size];
        }
    };

    /**
     * Returns 0 because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means adding a writeString here and a readString at the same position in the
     * Parcel constructor; a mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(mobileImgUrl);
        dest.writeString(itemTitle);
        dest.writeString(marketPrice);
        dest.writeString(price);
        dest.writeString(amtInstallment);
        dest.writeString(mixInstallmentNum);
        dest.writeString(downPaymentRatio);
        dest.writeString(installmentDef);
        dest.writeString(cardId);
        dest.writeString(cardTitleTh);
        dest.writeString(cardTitleEn);
        dest.writeString(cardType);
        dest.writeString(leastCost);
        dest.writeString(amtBenefit);
    }

    public String getItemId() {
        return itemId;
    }

    public String getMobileImgUrl() {
        return mobileImgUrl;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getAmtInstallment() {
        return amtInstallment;
    }

    public String getMixInstallmentNum() {
        return mixInstallmentNum;
    }

    public String getDownPaymentRatio() {
        return downPaymentRatio;
    }

    public String getInstallmentDef() {
        return installmentDef;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardTitleTh() {
        return cardTitleTh;
    }

    public String getCardTitleEn() {
        return cardTitleEn;
    }

    public String getCardType() {
        return cardType;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMobileImgUrl(String mobileImgUrl) {
        this.mobileImgUrl = mobileImgUrl;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAmtInstallment(String amtInstallment) {
        this.amtInstallment = amtInstallment;
    }

    public void setMixInstallmentNum(String mixInstallmentNum) {
        this.mixInstallmentNum = mixInstallmentNum;
    }

    public void setDownPaymentRatio(String downPaymentRatio) {
        this.downPaymentRatio = downPaymentRatio;
    }

    public void setInstallmentDef(String installmentDef) {
        this.installmentDef = installmentDef;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardTitleTh(String cardTitleTh) {
        this.cardTitleTh = cardTitleTh;
    }

    public void setCardTitleEn(String cardTitleEn) {
        this.cardTitleEn = cardTitleEn;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getLeastCost() {
        return leastCost;
    }

    public void setLeastCost(String leastCost) {
        this.leastCost = leastCost;
    }

    public String getAmtBenefit() {
        return amtBenefit;
    }

    public void setAmtBenefit(String amtBenefit) {
        this.amtBenefit = amtBenefit;
    }
}
