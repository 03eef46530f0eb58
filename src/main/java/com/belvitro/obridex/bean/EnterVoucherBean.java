/*
 * Holds a voucher record as plain public string fields, including amounts, titles, validity bounds
 * and ownership identifiers.
 */
package com.belvitro.obridex.bean;

/**
 * 优惠券实体类
 */
public class EnterVoucherBean {

    public String amtBenefit;
    public String cardId;

    /**
     * 优惠券类型
     */
    public String cardType;
    public String cardTitleEn;
    public String cardTitleTh;
    public String couponId;
    public String discountBenefit;
    public String expireBegin;
    public String expireEnd;
    /**
     * This flag is kept as a string, so callers compare its text.
     */
    public String isSatisfy;
    public String leastCost;
    public String logoUrl;
    public String nowDate;
    public String receiveTime;
    public String shopId;
    public String shopName;
    public String ticketCode;
    public String userId;
}
