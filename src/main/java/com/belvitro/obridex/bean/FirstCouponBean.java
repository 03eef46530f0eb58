/*
 * Eleven public string fields, read and written directly. Dates, amounts and limits stay as
 * unparsed text with no validation.
 */
package com.belvitro.obridex.bean;

public class FirstCouponBean {

    public String amtBenefit;
    public String cardId;
    public String cardInstruction;
    public String cardTitleEn;
    public String cardTitleTh;
    public String cardType;
    public String couponId;
    public String discountBenefixMax;
    public String expireBegin;
    public String expireEnd;
    public String leastCost;

}
