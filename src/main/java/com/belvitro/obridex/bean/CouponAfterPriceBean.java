/*
 * Public string fields for one card's cost threshold, benefit amounts and type, with no behaviour.
 */
package com.belvitro.obridex.bean;

public class CouponAfterPriceBean {
    public String cardId;
    public String amtLeastCost;//满足账单金额
    public String amtBenefit;//最优抵扣减免消耗金额
    //券类型
    public String cardType;

    public String actualBenefit;
}
