/*
 * Represents one search label (id, type, English and local names, creation time) together with the
 * items listed under it. The outer class and its nested ItemListBean are plain data holders with
 * getters and setters. Nothing here filters, sorts or converts values, so each field holds exactly
 * what was set on it.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class SearchBean {

    /**
     * createDate : 2020-05-09 12:31:29
     * itemList : [{"itemName":"服饰点点","codId":7,"discount":"","price":6.82,"marketPrice":4.33}]
     * labelId : F00000001650
     * labelType : 5
     * nameEn : haifu
     * nameLocal : 時尚Haifu
     */

    private String createDate;
    private String labelId;
    /**
     * labelType is a string even though the sample value is a bare number, so compare it as text.
     */
    private String labelType;
    private String nameEn;
    private String nameLocal;
    /**
     * Items belonging to this label, null until set. The getter hands back the stored list itself.
     */
    private List<ItemListBean> itemList;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameLocal() {
        return nameLocal;
    }

    public void setNameLocal(String nameLocal) {
        this.nameLocal = nameLocal;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * One item in a label's result list. price and marketPrice are decimals, as the sample's 6.82.
     */
    public static class ItemListBean {
        /**
         * itemName : 服饰点点
         * codId : 7
         * discount :
         * price : 6.82
         * marketPrice : 4.33
         */

        private String itemId;//商品id
        private String itemName;//商品名称
        /**
         * codId is an int, so it reads as 0 until set, and values beyond the int range cannot be
         * held.
         */
        private int codId;
        private String selfFlag;//	Y为自营，N为非自变
        private String title;//店铺名称
        /**
         * discount is text and may be empty, as in the sample, so check for emptiness before
         * showing or parsing it.
         */
        private String discount;
        /**
         * As a double, price carries binary rounding, and 6.82, for example, is not stored
         * exactly. Format it to two places for display rather than printing the raw value.
         */
        private double price;//促销价
        /**
         * marketPrice is not kept above price: the sample has 4.33 against a price of 6.82. Code
         * comparing the two must handle either order.
         */
        private double marketPrice;
        /**
         * Desktop and mobile links are held separately, and neither is checked here.
         */
        private String urlPc;//pc端链接
        private String urlMobile;//移动端链接
        /**
         * Both counters are ints that stay 0 when never set.
         */
        private int cmtTotal;//商品评论总数
        private int sellskuTotal;//已售数量

        public int getCmtTotal() {
            return cmtTotal;
        }

        public void setCmtTotal(int cmtTotal) {
            this.cmtTotal = cmtTotal;
        }

        public int getCodId() {
            return codId;
        }

        public void setCodId(int codId) {
            this.codId = codId;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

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

        public double getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(double marketPrice) {
            this.marketPrice = marketPrice;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getSelfFlag() {
            return selfFlag;
        }

        public void setSelfFlag(String selfFlag) {
            this.selfFlag = selfFlag;
        }

        public int getSellskuTotal() {
            return sellskuTotal;
        }

        public void setSellskuTotal(int sellskuTotal) {
            this.sellskuTotal = sellskuTotal;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrlMobile() {
            return urlMobile;
        }

        public void setUrlMobile(String urlMobile) {
            this.urlMobile = urlMobile;
        }

        public String getUrlPc() {
            return urlPc;
        }

        public void setUrlPc(String urlPc) {
            this.urlPc = urlPc;
        }
    }
}
