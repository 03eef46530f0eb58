/*
 * Public-field holder for one reward record; only awardType and recodeType are ints, and every
 * other value stays a string.
 */
package com.belvitro.tree.bean;

public class WishMyRewardBean {
    public String amtAward; //奖励数量
    public String awardName;
    public String awardPicUrl;//奖品图片
    public int awardType;//奖品类型
    public String awardValue;
    public String cardTitleEn;
    public String cardTitleTh;
    public String cardType;
    public String datReceive;
    public String orderId;
    public int recodeType;//记录类型
}
