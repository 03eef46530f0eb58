/*
 * Describes one voucher offered in a live broadcast: its benefit and minimum spend, titles in two
 * languages, shop, stock counts and the goods it covers. Fields are private behind plain getters
 * and setters, and no method checks or relates the values. The goods list holds GoodsBean entries,
 * and a transient adapter slot lets the UI attach a list adapter to this voucher.
 */
package com.belvitro.obridex.bean;

import com.belvitro.obridex.adapters.LivePusherVoucherGoodsAdapter;

import java.util.List;

public class LiveVoucherBean{

    private String amtBenefit;
    private String awardTitleEn;
    private String awardTitleTh;
    private String cardId;
    private String cardType;
    private int codCardStatus;
    private int goodsScope; // 1 通用商品 2店铺商品
    /**
     * setItems stores the given list itself and getItems returns that same list, so edits through
     * either reference change the voucher; it is null until set.
     */
    private List<GoodsBean> items;
    private String leastCost;
    private String logoUrl;
    /**
     * The pass, remnant, received and total quantities are independent ints; nothing here keeps
     * them consistent, so changing revicedQuantity does not update remnantQuantity.
     */
    private int passQuantity;
    private int remnantQuantity;
    private int revicedQuantity;
    private String shopId;
    private String shopName;
    private int totalQuantity;
    /**
     * transient keeps this adapter out of Java serialization and out of mappers that skip
     * transient fields, so it stays null until setGoodsAdapter attaches one.
     */
    private transient LivePusherVoucherGoodsAdapter goodsAdapter;

    public String getAmtBenefit() {
        return amtBenefit;
    }

    public void setAmtBenefit(String amtBenefit) {
        this.amtBenefit = amtBenefit;
    }

    public String getAwardTitleEn() {
        return awardTitleEn;
    }

    public void setAwardTitleEn(String awardTitleEn) {
        this.awardTitleEn = awardTitleEn;
    }

    public String getAwardTitleTh() {
        return awardTitleTh;
    }

    public void setAwardTitleTh(String awardTitleTh) {
        this.awardTitleTh = awardTitleTh;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public int getCodCardStatus() {
        return codCardStatus;
    }

    public void setCodCardStatus(int codCardStatus) {
        this.codCardStatus = codCardStatus;
    }

    public int getGoodsScope() {
        return goodsScope;
    }

    public void setGoodsScope(int goodsScope) {
        this.goodsScope = goodsScope;
    }

    public List<GoodsBean> getItems() {
        return items;
    }

    public void setItems(List<GoodsBean> items) {
        this.items = items;
    }

    public String getLeastCost() {
        return leastCost;
    }

    public void setLeastCost(String leastCost) {
        this.leastCost = leastCost;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getPassQuantity() {
        return passQuantity;
    }

    public void setPassQuantity(int passQuantity) {
        this.passQuantity = passQuantity;
    }

    public int getRemnantQuantity() {
        return remnantQuantity;
    }

    public void setRemnantQuantity(int remnantQuantity) {
        this.remnantQuantity = remnantQuantity;
    }

    public int getRevicedQuantity() {
        return revicedQuantity;
    }

    public void setRevicedQuantity(int revicedQuantity) {
        this.revicedQuantity = revicedQuantity;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public LivePusherVoucherGoodsAdapter getGoodsAdapter() {
        return goodsAdapter;
    }

    /**
     * Only stores the adapter reference; nothing here binds it to items or updates it when the
     * list changes.
     */
    public void setGoodsAdapter(LivePusherVoucherGoodsAdapter goodsAdapter) {
        this.goodsAdapter = goodsAdapter;
    }

    /**
     * GoodsBean is an inner class, not a static nested one, so creating it needs an enclosing
     * voucher, as in voucher.new GoodsBean(), and each instance keeps a reference to that voucher.
     */
    public class GoodsBean{

        private String itemId;
        private String itemName;
        private String itemOffRate;
        private String mobileImgUrl;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemOffRate() {
            return itemOffRate;
        }

        public void setItemOffRate(String itemOffRate) {
            this.itemOffRate = itemOffRate;
        }

        public String getMobileImgUrl() {
            return mobileImgUrl;
        }

        public void setMobileImgUrl(String mobileImgUrl) {
            this.mobileImgUrl = mobileImgUrl;
        }
    }


}
