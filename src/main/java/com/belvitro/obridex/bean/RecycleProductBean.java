/*
 * Plain holder for one recyclable item's picture, title, top appraised price, recycling id and
 * link, all public strings.
 */
package com.belvitro.obridex.bean;

public class RecycleProductBean {
    /**
     * 物品圖片url
     */
    public String codImageUrl;
    /**
     * 二手名称
     */
    public String txtItemTitle;
    /**
     * 评估最高收货价
     */
    public String amtMaxPrice;
    /**
     * 二手回收id
     */
    public String codRecyclingId;
    /**
     * 二手回收链接
     */
    public String authorization;
}
