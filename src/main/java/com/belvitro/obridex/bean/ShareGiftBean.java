/*
 * Plain data holder for a share-gift setup: a status int, banner and link strings, a
 * remaining-gift count and a list of nested DataListBean entries. Each entry carries amounts, a
 * coupon and card id, titles in two languages and begin/end dates, all as Strings.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ShareGiftBean {

    public int marketStatus;
    public String preBannerUrl;
    public String preBannerLink;
    public String orderShareLink;
    public String giftTitle;
    public int leftGiftNum;
    public String rearBannerUrlLinkJson;
    public String marketCode;
    public String txtIndexPic;
    public List<DataListBean> dataList;

    public static class DataListBean {

        public String amtBenefit;
        public String couponId;
        public String cardTitleTh;
        public String cardTitleEn;
        public String leastCost;
        public String logoUrl;
        public String cardType;
        public String cardId;
        public String expireBegin;
        public String expireEnd;
        public String typUseExpire;
        public String codFixedTerm;
    }
}
