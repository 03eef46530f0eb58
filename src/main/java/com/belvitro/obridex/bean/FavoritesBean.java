/*
 * Holds fifteen string fields describing one item, with a getter and setter per field and no other
 * behaviour. Prices, rates, counts and flags such as isSoldOut and isStock are all kept as text,
 * so nothing here parses, validates or compares them. Any numeric or boolean meaning is up to the
 * code that reads the bean. Every field starts as null and stays null until its setter runs.
 */
package com.belvitro.obridex.bean;

public class FavoritesBean {
    private String favoritePrice;
    private String installmentAmt;
    /**
     * Kept as a string rather than a boolean, so the getter returns whatever text was set,
     * including null, and callers must compare its value themselves.
     */
    private String isSoldOut;
    /**
     * Also a string, and stored independently of isSoldOut; nothing in the class keeps the two
     * flags consistent with each other.
     */
    private String isStock;
    private String itemId;
    private String itemMarketPrice;
    private String itemName;
    private String itemOffRate;
    private String itemPrice;
    private String itemTitle;
    private String itemUrl;
    private String marketImg;
    /**
     * A count held as text. Converting it to a number, and handling null or non-numeric values, is
     * left to readers of the bean.
     */
    private String mixInstallmentNum;
    private String shopId;
    private String subscribePrice;

    public String getFavoritePrice() {
        return favoritePrice;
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

    public String getShopId() {
        return shopId;
    }

    public String getSubscribePrice() {
        return subscribePrice;
    }

    /**
     * Each setter stores its argument as given, with no trimming, null check or format check, so
     * passing null clears the field.
     */
    public void setFavoritePrice(String favoritePrice) {
        this.favoritePrice = favoritePrice;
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

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setSubscribePrice(String subscribePrice) {
        this.subscribePrice = subscribePrice;
    }
}
