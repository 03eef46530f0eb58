package com.belvitro.tree.bean;

/**
 * 心愿树产品-领取记录
 */
public class WishReceiveBean {
    public String userId; //用户ID
    public String headUrl; //头像
    public String nickName; //昵称
    public String awardId; //奖品ID
    /**
     * Keep the field name as spelled.
     */
    public String itemTitel; //商品名称
}
