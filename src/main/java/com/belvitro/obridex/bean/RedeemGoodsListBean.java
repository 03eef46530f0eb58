/*
 * Describes one redeemable product: picture, selection state, prices, installment terms, stock and
 * limits, all kept as strings. The one computed method decides whether the original price is
 * shown.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

public class RedeemGoodsListBean {
    /**
     * 商品图片
     */
    public String itemMobilePic;
    /**
     * 1 代表选中         0代表未选中         2代表灰色
     */
    public String selectStatus;
    /**
     * 赎金券余额显示
     */
    public String amtItemDiscountStr;
    /**
     * 商品标题
     */
    public String itemSubTitle;
    /**
     * 优惠
     */
    public String amtItemDiscount;
    /**
     * 分期金额
     */
    public String installmentAmt;
    /**
     * 商品id
     */
    public String itemId;
    /**
     * 商品市场价
     */
    public String itemMarketPrice;
    /**
     * PC商品图片链接
     */
    public String itemPcPic;
    /**
     * 微商城实售价
     */
    public String itemSellPrice;
    /**
     * 商家id
     */
    public String shopId;
    /**
     * 分期期数
     */
    public String installmentTerm;
    /**
     * 库存(可售量)
     */
    public String surplusStock;
    /**
     * 商品最大购买限额
     */
    public String purchaseLimit;
    /**
     * 活动名称 D1- VISA/還款， D2- 官方， D3- 砌數，不满足条件為空
     */
    public String playType;
    /**
     * 市场号
     */
    public String marketCode;

    /**
     * 是否展示原价，true-展示,false-不展示
     */
    public boolean isShowOriginal() {
        // Returns true when either price is empty or the market price is below the selling price.
        // Short-circuit || means the prices are parsed only when neither is empty. For example,
        // market 99 with sell 129 gives true, and market 129 with sell 99 gives false. A
        // non-numeric price throws NumberFormatException out of this method.
        return TextUtils.isEmpty(itemMarketPrice)
                || TextUtils.isEmpty(itemSellPrice)
                || Float.valueOf(itemMarketPrice) < Float.valueOf(itemSellPrice);
    }
}
