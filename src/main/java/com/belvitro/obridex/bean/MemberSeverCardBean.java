/*
 * Describes one member service card or coupon record: shop and user ids, two card titles, validity
 * dates, benefit amounts and scopes, and several flag and type codes, all held as strings. It is
 * parceled as thirty-two strings in declaration order and rebuilt through CREATOR, which calls the
 * Parcel constructor. MemberBasicBean writes and reads its card lists through this same
 * writeToParcel and CREATOR, so any change to the field order here also changes that bean's parcel
 * contents.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberSeverCardBean implements Parcelable {
    /**
     * Ids, status and receive time are plain text, and nothing here checks their format or
     * presence.
     */
    private String shopId, shopName, userId, couponId, cardId, couponStatus, cardTitleTh, cardTitleEn, receiveTime;
    /**
     * Amounts such as leastCost, amtBenefit and discountBenefitMax are strings, so compare them
     * only after converting them to numbers; as text, "100" sorts before "9". The expiry bounds
     * are also strings, so any date check must parse them first.
     */
    private String expireBegin, expireEnd, logoUrl, cardType, targetType, leastCost, amtBenefit, discountBenefitMax;
    private String goodsScope, cardScopeValue, goodsScopeValue, discountBenefit, countBenefit, settlementType, nowDate;
    /**
     * This field and itemBenefitList are each a single String, not a collection; splitting them
     * into parts is left to whoever reads them.
     */
    private String actItemIdList;//指定商品活动ID
    private String itemBenefitList;
    // 开通会员卡特权字段
    private String bolTelRecharge; //是否特权生活-话费充值
    /**
     * Type codes such as this one, useExpireType and fixedTerm are free text, and nothing here
     * limits them to known values.
     */
    private String orderUseLimitType;  //优惠券叠加类型
    private String useExpireType;  //过期类型
    private String fixedTerm;
    /**
     * This flag, bolSelectCard and bolTelRecharge are strings, not booleans, so checks must
     * compare text, and null is a separate state from any set value.
     */
    private String bolPlusMemberCard;//是否是会员卡
    private String bolSelectCard;

    /**
     * Leaves all 32 fields null, so callers must fill the card through the setters.
     */
    public MemberSeverCardBean() {
    }

    /**
     * The getters only return the stored field; none of them trims, converts or supplies a
     * default, so a field that was never set reads as null.
     */
    public String getActItemIdList() {
        return actItemIdList;
    }

    public String getAmtBenefit() {
        return amtBenefit;
    }

    public String getBolPlusMemberCard() {
        return bolPlusMemberCard;
    }

    public String getBolSelectCard() {
        return bolSelectCard;
    }

    public String getBolTelRecharge() {
        return bolTelRecharge;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardScopeValue() {
        return cardScopeValue;
    }

    public String getCardTitleEn() {
        return cardTitleEn;
    }

    public String getCardTitleTh() {
        return cardTitleTh;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCountBenefit() {
        return countBenefit;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getDiscountBenefit() {
        return discountBenefit;
    }

    public String getDiscountBenefitMax() {
        return discountBenefitMax;
    }

    public String getExpireBegin() {
        return expireBegin;
    }

    public String getExpireEnd() {
        return expireEnd;
    }

    public String getFixedTerm() {
        return fixedTerm;
    }

    public String getGoodsScope() {
        return goodsScope;
    }

    public String getGoodsScopeValue() {
        return goodsScopeValue;
    }

    public String getItemBenefitList() {
        return itemBenefitList;
    }

    public String getLeastCost() {
        return leastCost;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getNowDate() {
        return nowDate;
    }

    public String getOrderUseLimitType() {
        return orderUseLimitType;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getSettlementType() {
        return settlementType;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getUseExpireType() {
        return useExpireType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The setters accept null and any text, and whatever they store is exactly what writeToParcel
     * later writes.
     */
    public void setActItemIdList(String actItemIdList) {
        this.actItemIdList = actItemIdList;
    }

    public void setAmtBenefit(String amtBenefit) {
        this.amtBenefit = amtBenefit;
    }

    public void setBolPlusMemberCard(String bolPlusMemberCard) {
        this.bolPlusMemberCard = bolPlusMemberCard;
    }

    public void setBolSelectCard(String bolSelectCard) {
        this.bolSelectCard = bolSelectCard;
    }

    public void setBolTelRecharge(String bolTelRecharge) {
        this.bolTelRecharge = bolTelRecharge;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardScopeValue(String cardScopeValue) {
        this.cardScopeValue = cardScopeValue;
    }

    public void setCardTitleEn(String cardTitleEn) {
        this.cardTitleEn = cardTitleEn;
    }

    public void setCardTitleTh(String cardTitleTh) {
        this.cardTitleTh = cardTitleTh;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCountBenefit(String countBenefit) {
        this.countBenefit = countBenefit;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setDiscountBenefit(String discountBenefit) {
        this.discountBenefit = discountBenefit;
    }

    public void setDiscountBenefitMax(String discountBenefitMax) {
        this.discountBenefitMax = discountBenefitMax;
    }

    public void setExpireBegin(String expireBegin) {
        this.expireBegin = expireBegin;
    }

    public void setExpireEnd(String expireEnd) {
        this.expireEnd = expireEnd;
    }

    public void setFixedTerm(String fixedTerm) {
        this.fixedTerm = fixedTerm;
    }

    public void setGoodsScope(String goodsScope) {
        this.goodsScope = goodsScope;
    }

    public void setGoodsScopeValue(String goodsScopeValue) {
        this.goodsScopeValue = goodsScopeValue;
    }

    public void setItemBenefitList(String itemBenefitList) {
        this.itemBenefitList = itemBenefitList;
    }

    public void setLeastCost(String leastCost) {
        this.leastCost = leastCost;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public void setOrderUseLimitType(String orderUseLimitType) {
        this.orderUseLimitType = orderUseLimitType;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setSettlementType(String settlementType) {
        this.settlementType = settlementType;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setUseExpireType(String useExpireType) {
        this.useExpireType = useExpireType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.userId);
        dest.writeString(this.couponId);
        dest.writeString(this.cardId);
        dest.writeString(this.couponStatus);
        dest.writeString(this.cardTitleTh);
        dest.writeString(this.cardTitleEn);
        dest.writeString(this.receiveTime);
        dest.writeString(this.expireBegin);
        dest.writeString(this.expireEnd);
        dest.writeString(this.logoUrl);
        dest.writeString(this.cardType);
        dest.writeString(this.targetType);
        dest.writeString(this.leastCost);
        dest.writeString(this.amtBenefit);
        dest.writeString(this.discountBenefitMax);
        dest.writeString(this.goodsScope);
        dest.writeString(this.cardScopeValue);
        dest.writeString(this.goodsScopeValue);
        dest.writeString(this.discountBenefit);
        dest.writeString(this.countBenefit);
        dest.writeString(this.settlementType);
        dest.writeString(this.nowDate);
        dest.writeString(this.actItemIdList);
        dest.writeString(this.itemBenefitList);
        dest.writeString(this.bolTelRecharge);
        dest.writeString(this.orderUseLimitType);
        dest.writeString(this.useExpireType);
        dest.writeString(this.fixedTerm);
        dest.writeString(this.bolPlusMemberCard);
        dest.writeString(this.bolSelectCard);
    }

    /**
     * Reads the same 32 strings in the same order. CREATOR.createFromParcel reaches it here, and
     * so does MemberBasicBean's list rebuild.
     */
    protected MemberSeverCardBean(Parcel in) {
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.userId = in.readString();
        this.couponId = in.readString();
        this.cardId = in.readString();
        this.couponStatus = in.readString();
        this.cardTitleTh = in.readString();
        this.cardTitleEn = in.readString();
        this.receiveTime = in.readString();
        this.expireBegin = in.readString();
        this.expireEnd = in.readString();
        this.logoUrl = in.readString();
        this.cardType = in.readString();
        this.targetType = in.readString();
        this.leastCost = in.readString();
        this.amtBenefit = in.readString();
        this.discountBenefitMax = in.readString();
        this.goodsScope = in.readString();
        this.cardScopeValue = in.readString();
        this.goodsScopeValue = in.readString();
        this.discountBenefit = in.readString();
        this.countBenefit = in.readString();
        this.settlementType = in.readString();
        this.nowDate = in.readString();
        this.actItemIdList = in.readString();
        this.itemBenefitList = in.readString();
        this.bolTelRecharge = in.readString();
        this.orderUseLimitType = in.readString();
        this.useExpireType = in.readString();
        this.fixedTerm = in.readString();
        this.bolPlusMemberCard = in.readString();
        this.bolSelectCard = in.readString();
    }

    /**
     * Keeps the name and modifiers the framework requires. MemberBasicBean also passes this
     * instance to createTypedArrayList to rebuild each card in its list.
     */
    public static final Creator<MemberSeverCardBean> CREATOR = new Creator<MemberSeverCardBean>() {
        @Override
        public MemberSeverCardBean createFromParcel(Parcel source) {
            return new MemberSeverCardBean(source);
        }

        @Override
        public MemberSeverCardBean[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new MemberSeverCardBean[size];
        }
    };
}
