/*
 * Pairs a goods name string with a ranking id string; both have plain accessors and no checks.
 */
package com.belvitro.obridex.bean;

public class HotGoodsTabBean {

    private String goodsName;
    private String rankingId;

    public String getGoodsName() {
        return goodsName;
    }

    public String getRankingId() {
        return rankingId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setRankingId(String rankingId) {
        this.rankingId = rankingId;
    }
}
