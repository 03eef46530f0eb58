/*
 * Holds one entry of a product browsing history: when it was viewed, the item's id, names, image
 * links, prices, discount, stock and sold-out state, and the instalment amount and count. All
 * thirteen fields are Strings with plain getters and setters, so prices and counts reach callers
 * as unparsed text and no field is validated.
 */
package com.belvitro.obridex.bean;

public class BrowseRecordBean {
    /**
     * Stored as sent; no date parsing or ordering is applied here.
     */
    private String browseDate;//浏览时间
    /**
     * installmentAmt and mixInstallmentNum are stored independently; nothing here multiplies them
     * or checks one against the other or against itemPrice.
     */
    private String installmentAmt;//分期每期支付的金额
    /**
     * isSoldOut and isStock are separate text flags, and neither is derived from the other.
     */
    private String isSoldOut;//是否下架
    private String isStock;//是否有货
    private String itemId;//商品id
    /**
     * Price, market price and discount stay as text, so convert them before doing arithmetic such
     * as comparing itemPrice with itemMarketPrice.
     */
    private String itemMarketPrice;//市场价
    private String itemName;//商品名称
    private String itemOffRate;//折扣
    private String itemPrice;//商品价格
    private String itemTitle;//商品描述
    private String itemUrl;//商品图地址
    private String marketImg;//营销图地址
    private String mixInstallmentNum;//分期期数

    public String getBrowseDate() {
        return browseDate;
    }

    public String getInstallmentAmt() {
        return installmentAmt;
    }

    public String getIsSoldOut() {
        return isSoldOut;
    }

    public String getIsStock() {
        return isStock;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemMarketPrice() {
        return itemMarketPrice;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemOffRate() {
        return itemOffRate;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public String getMarketImg() {
        return marketImg;
    }

    public String getMixInstallmentNum() {
        return mixInstallmentNum;
    }

    public void setBrowseDate(String browseDate) {
        this.browseDate = browseDate;
    }

    public void setInstallmentAmt(String installmentAmt) {
        this.installmentAmt = installmentAmt;
    }

    public void setIsSoldOut(String isSoldOut) {
        this.isSoldOut = isSoldOut;
    }

    public void setIsStock(String isStock) {
        this.isStock = isStock;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemMarketPrice(String itemMarketPrice) {
        this.itemMarketPrice = itemMarketPrice;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemOffRate(String itemOffRate) {
        this.itemOffRate = itemOffRate;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public void setMarketImg(String marketImg) {
        this.marketImg = marketImg;
    }

    public void setMixInstallmentNum(String mixInstallmentNum) {
        this.mixInstallmentNum = mixInstallmentNum;
    }
}
