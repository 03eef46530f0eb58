/*
 * Holds the counters shown in the personal center: orders awaiting payment, shipment, receipt and
 * review, unfinished after-sale orders, and the favourite item, favourite shop, browse history and
 * followed brand totals. Each counter is a private int that starts at 0 and is read and written
 * only through a plain getter and setter pair.
 */
package com.belvitro.obridex.bean;

public class OrderNumBean {
    //------------个人中心服务展示参数封装 start------------
    // 现金待付款
    private int countToPay = 0;
    // 现金待发货订单
    private int countToShip = 0;
    // 现金待收货订单
    private int countToRecieve = 0;
    // 现金待评价订单
    private int countToComment = 0;
    // 售后，退货退款订单
    private int notEndAfterSaleCount = 0;
    // 收藏商品
    private int favoriteTotal = 0;
    // 收藏店铺
    private int favoriteShopTotal = 0;
    // 浏览历史
    private int browseHistoryTotal = 0;
    // 关注品牌
    private int favoriteBrandTotal = 0;
    //------------个人中心服务展示参数封装 end------------

    public int getCountToPay() {
        return countToPay;
    }

    /**
     * Setters store the value as given, without any range check, so a negative count stays
     * negative and is returned as is by the getter.
     */
    public void setCountToPay(int countToPay) {
        this.countToPay = countToPay;
    }

    public int getCountToShip() {
        return countToShip;
    }

    public void setCountToShip(int countToShip) {
        this.countToShip = countToShip;
    }

    public int getCountToRecieve() {
        return countToRecieve;
    }

    public void setCountToRecieve(int countToRecieve) {
        this.countToRecieve = countToRecieve;
    }

    public int getCountToComment() {
        return countToComment;
    }

    public void setCountToComment(int countToComment) {
        this.countToComment = countToComment;
    }

    public int getNotEndAfterSaleCount() {
        return notEndAfterSaleCount;
    }

    public void setNotEndAfterSaleCount(int notEndAfterSaleCount) {
        this.notEndAfterSaleCount = notEndAfterSaleCount;
    }

    public int getFavoriteTotal() {
        return favoriteTotal;
    }

    public void setFavoriteTotal(int favoriteTotal) {
        this.favoriteTotal = favoriteTotal;
    }

    public int getFavoriteShopTotal() {
        return favoriteShopTotal;
    }

    public void setFavoriteShopTotal(int favoriteShopTotal) {
        this.favoriteShopTotal = favoriteShopTotal;
    }

    public int getBrowseHistoryTotal() {
        return browseHistoryTotal;
    }

    public void setBrowseHistoryTotal(int browseHistoryTotal) {
        this.browseHistoryTotal = browseHistoryTotal;
    }

    public int getFavoriteBrandTotal() {
        return favoriteBrandTotal;
    }

    public void setFavoriteBrandTotal(int favoriteBrandTotal) {
        this.favoriteBrandTotal = favoriteBrandTotal;
    }
}
