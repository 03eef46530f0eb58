/*
 * Plain coupon record with public mutable fields and no methods; every field is a string except
 * goodsScope, an int that reads 0 until assigned.
 */
package com.belvitro.obridex.bean;

public class UnreadCouponBean {

    public String amtBenefit;
    public String bolReceive;
    public String amtLeastCost;
    public String cardType;
    public String couponStatus;
    public String cardTitleEN;
    public String cardTitleTH;
    public String datUseExpireBegin;
    public String datUseExpireEnd;
    public String fixedTerm;
    public int goodsScope;
    public String logoUrl;
    public String nowDate;
    public String useExpireText;
    public String useExpireType;
    public String goodsScopeText;
}
