/*
 * Carries the data for exchanging a wish for an award: item id, price, title, coupon value and
 * validity days, delivery flag, participant id, channel code and pictures.
 */
package com.belvitro.tree.bean;

import java.util.List;

/**
 * 愿望兑换
 */

public class ExchangeWishBean {
    /**
     * 礼品类型
     */
    public String typAward;
    /**
     * 自己商城的itemId
     */
    public String itemId;
    /**
     * 商品价格
     */
    public String itemPrice;
    /**
     * 商品名称
     */
    public String itemTitle;
    /**
     * 优惠券面值
     */
    public String itemValue;
    /**
     * 是否需要发货
     */
    public String isOrder;
    /**
     * 参与者ID
     */
    public String codParticipateId;
    /**
     * 优惠券有效天数
     */
    public String validityDay;
    /**
     * 商城渠道编号
     */
    public String marketCode;

    /**
     * No default is set, so this stays null until assigned.
     */
    public List<String> awardPicList;
}
