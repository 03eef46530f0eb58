package com.belvitro.obridex.bean;

/**
 * Plain data holder for coupon tips, filled from JSON; it is not Parcelable, so it cannot be put
 * into an Intent as a Parcelable.
 */
public class CouponTipsBean {

    /**
     * shopId : xxxxx
     * shopName : xxx
     * couponId : xxx
     * cardStatus : 1
     * typGetUseLimit : 1 限领限用，2 只限领取，3 只限使用,4 都不限
     * remnantQuantity : 000000001
     * typUseExpire : 卡卷类型 1/4/7
     * nowDate : 时间戳
     * openBegin : 领券中心-开始时间
     * isReceive : 1 可领取，0 不可领取
     * couponStatus : 3 已领完，5 已领取，1 进行中，6 已过期,7 使用次数已满，8 已使用，9 再逛逛
     * cardType : 型卡券类型：1：折扣券，4：代金券，7：兑换券(复用）
     * amtBenefit : 优惠额度/优惠折扣（代金券传额度，折扣券传折扣，不带"."
     * fixdTerm : 固定期限模式，xx天（typUseExpire=7时填写）
     * expireBegin : 多用于卡券类型为有效类型时的过期时间
     * expireEnd : 多用于卡券类型为有效类型时的过期时间
     * leastCost : 消费满xx泰铢可用
     * cardTitleTh : 卡券title中文
     * cardTitleEn : 卡券title英文
     * cardReduceDesc : 卡券标签
     * logoUrl : 卡券图标
     * targetType :  1.全平台，2.指定类目，3.指定商品 （缺省全部）
     * receiveTime : 8:30
     * totalQuantity : 000000001
     */

    public String shopId;
    public String shopName;
    public String couponId;
    public String cardId;
    /**
     * cardStatus, typGetUseLimit, typUseExpire and couponStatus are ints, so a missing JSON key
     * leaves them at 0, a value not listed among the codes above.
     */
    public int cardStatus;
    public int typGetUseLimit;
    /**
     * Quantities are kept as strings; the sample value has leading zeros, so compare them
     * numerically after parsing, not as text.
     */
    public String remnantQuantity;
    public int typUseExpire;
    public String nowDate;
    public String openBegin;
    public String expireBegin;
    public String expireEnd;
    public String isReceive;
    public int couponStatus;
    public String cardType;
    public String amtBenefit;
    public String fixdTerm;
    public String leastCost;
    public String cardTitleTh;
    public String cardTitleEn;
    public String cardReduceDesc;
    public String logoUrl;
    public String targetType;
    public String receiveTime;
    public String totalQuantity;


}
