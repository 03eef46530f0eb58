/*
 * Holder for a redeemable-goods list: a usable flag, selected and total counts as strings, the
 * items, and a tip.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class RedeemGoodsBean {
    /**
     * 是否可用
     */
    public String bolCanUse;
    /**
     * 已选中数量
     */
    public String selectNum;
    /**
     * 总数量
     */
    public String totalNum;
    /**
     * 可领取的商品
     */
    public List<RedeemGoodsListBean> dataList;
    /**
     * bolCanUse 为 N:已选商品无法享受任滿減優惠/N要求钱包账户金额為0，无法使用贖金券 提示
     */
    public String noConditionTip;
}
