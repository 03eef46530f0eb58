/*
 * Carries one membership offer's price, discount, stock, flag and benefit fields as strings,
 * together with a list of card ids and a list of MemberSeverCardBean entries, and passes it
 * between Android components as a Parcelable. writeToParcel emits the thirteen strings and then
 * both lists. The Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Each nested card is written and rebuilt by MemberSeverCardBean's own writeToParcel and CREATOR,
 * so that class's field order is part of this bean's parcel layout.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MemberBasicBean implements Parcelable {
    /**
     * Prices, discount, stock, days and the flags are all kept as text, so any numeric comparison
     * or arithmetic has to parse them first. A null value is stored and parceled as null.
     */
    private String isWhite, configId, title, amtSalePrice, amtMarketPrice, discount, stock, flgPlusVip, authFlag, days;
    private String cardBenefitTotal, cardBenefit, cardNum;
    /**
     * The getters return these list references themselves, so a caller that edits a returned list
     * changes this bean's data.
     */
    private List<String> cardIdList;
    private List<MemberSeverCardBean> memberServerCardDTOList;

    /**
     * Leaves every field null, including both lists, so callers must check the lists before
     * iterating.
     */
    public MemberBasicBean() {
    }

    public String getAmtMarketPrice() {
        return amtMarketPrice;
    }

    public String getAmtSalePrice() {
        return amtSalePrice;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public String getCardBenefit() {
        return cardBenefit;
    }

    public String getCardBenefitTotal() {
        return cardBenefitTotal;
    }

    public List<String> getCardIdList() {
        return cardIdList;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getConfigId() {
        return configId;
    }

    public String getDays() {
        return days;
    }

    public String getDiscount() {
        return discount;
    }

    public String getFlgPlusVip() {
        return flgPlusVip;
    }

    public String getIsWhite() {
        return isWhite;
    }

    public List<MemberSeverCardBean> getMemberServerCardDTOList() {
        return memberServerCardDTOList;
    }

    public String getStock() {
        return stock;
    }

    public String getTitle() {
        return title;
    }

    public void setAmtMarketPrice(String amtMarketPrice) {
        this.amtMarketPrice = amtMarketPrice;
    }

    public void setAmtSalePrice(String amtSalePrice) {
        this.amtSalePrice = amtSalePrice;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public void setCardBenefit(String cardBenefit) {
        this.cardBenefit = cardBenefit;
    }

    public void setCardBenefitTotal(String cardBenefitTotal) {
        this.cardBenefitTotal = cardBenefitTotal;
    }

    public void setCardIdList(List<String> cardIdList) {
        this.cardIdList = cardIdList;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setFlgPlusVip(String flgPlusVip) {
        this.flgPlusVip = flgPlusVip;
    }

    public void setIsWhite(String isWhite) {
        this.isWhite = isWhite;
    }

    public void setMemberServerCardDTOList(List<MemberSeverCardBean> memberServerCardDTOList) {
        this.memberServerCardDTOList = memberServerCardDTOList;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isWhite);
        dest.writeString(this.configId);
        dest.writeString(this.title);
        dest.writeString(this.amtSalePrice);
        dest.writeString(this.amtMarketPrice);
        dest.writeString(this.discount);
        dest.writeString(this.stock);
        dest.writeString(this.flgPlusVip);
        dest.writeString(this.authFlag);
        dest.writeString(this.days);
        dest.writeString(this.cardBenefitTotal);
        dest.writeString(this.cardBenefit);
        dest.writeString(this.cardNum);
        dest.writeStringList(this.cardIdList);
        dest.writeTypedList(this.memberServerCardDTOList);
    }

    /**
     * Mirrors writeToParcel field for field, so any change to one method needs the same change to
     * the other or every later read is shifted.
     */
    protected MemberBasicBean(Parcel in) {
        this.isWhite = in.readString();
        this.configId = in.readString();
        this.title = in.readString();
        this.amtSalePrice = in.readString();
        this.amtMarketPrice = in.readString();
        this.discount = in.readString();
        this.stock = in.readString();
        this.flgPlusVip = in.readString();
        this.authFlag = in.readString();
        this.days = in.readString();
        this.cardBenefitTotal = in.readString();
        this.cardBenefit = in.readString();
        this.cardNum = in.readString();
        // Builds a new list on the receiving side, or null when a null list was written, so edits
        // there do not reach the sender's list.
        this.cardIdList = in.createStringArrayList();
        // Rebuilds each card through MemberSeverCardBean.CREATOR, which reads the card's 32
        // strings in its own fixed order.
        this.memberServerCardDTOList = in.createTypedArrayList(MemberSeverCardBean.CREATOR);
    }

    /**
     * Must keep the exact name CREATOR and stay public static final so the framework can find it.
     */
    public static final Creator<MemberBasicBean> CREATOR = new Creator<MemberBasicBean>() {
        @Override
        public MemberBasicBean createFromParcel(Parcel source) {
            return new MemberBasicBean(source);
        }

        @Override
        public MemberBasicBean[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new MemberBasicBean[size];
        }
    };
}
