/*
 * A plain public-field holder for a cart promotion's amounts, types and descriptions. The amounts
 * are text, while typBenefit, typReduce and unavailableCardNum are ints that read 0 if unset.
 */
package com.belvitro.obridex.bean;

public class CartActivityPriceBean {
    public String amtBenefit;
    public String amtDiffer;
    public String amtLeastCost;
    public String amtReduce;
    public int typBenefit;//满减类型=2
    public int typReduce;//0无需参加活动，1满n元减M元，2满XX元享折扣,
    public String useConditionDesc;//优惠说明（满足时显示，不满足时显示差额）
    public String fullReduceDesc;//活动正常情况下显示
    public String itemTotalAmount;//商品总金额
    public String bolCanUsePriceMore; //能否使用最优选择
    public int unavailableCardNum; //卡券个数
}
