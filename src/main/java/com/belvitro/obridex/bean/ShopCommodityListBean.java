/*
 * Holds one commodity list entry as Strings: id, title, selling and original prices, a discount
 * rate, PC and mobile image URLs, and installment data. Beyond accessors, it decides whether the
 * original price should be shown by comparing the two price strings as floats.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

public class ShopCommodityListBean {

    /*
        商品ID
     */
    private String itemId;
    /*
        商品标题
     */
    private String itemTitle;
    /*
        售价
     */
    private String price;
    /*
        折扣比例
     */
    private String itemOffRate;
    /*
        原价
     */
    private String marketPrice;
    /*
        PC图片URL
     */
    private String pcImgUrl;
    /*
        M图片URL
     */
    private String mobileImgUrl;
    /*
        分期数
     */
    private String installmentNum;
    /*
        分期月均还款
     */
    private String installmentAmt;

    public String getInstallmentAmt() {
        return installmentAmt;
    }

    public String getInstallmentNum() {
        return installmentNum;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemOffRate() {
        return itemOffRate;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getMobileImgUrl() {
        return mobileImgUrl;
    }

    public String getPcImgUrl() {
        return pcImgUrl;
    }

    public String getPrice() {
        return price;
    }

    /**
     * True when either price is null or empty, or when the selling price is below marketPrice. For
     * example, price "80" with marketPrice "100" gives true, while "100" with "100" gives false.
     * The empty checks short-circuit first, so parsing happens only when both values are present.
     * A non-numeric value still makes Float.parseFloat throw NumberFormatException.
     */
    public boolean isShowOriginal() {
        return TextUtils.isEmpty(marketPrice) || TextUtils.isEmpty(price) || Float.parseFloat(price) < Float.parseFloat(marketPrice);
    }
    /**
     * Applies exactly the same test as isShowOriginal, so the two always return the same result.
     */
    public boolean isShowOriginal2() {
        return TextUtils.isEmpty(marketPrice) || TextUtils.isEmpty(price) || Float.parseFloat(price) < Float.parseFloat(marketPrice);
    }

    public void setInstallmentAmt(String installmentAmt) {
        this.installmentAmt = installmentAmt;
    }

    public void setInstallmentNum(String installmentNum) {
        this.installmentNum = installmentNum;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemOffRate(String itemOffRate) {
        this.itemOffRate = itemOffRate;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setMobileImgUrl(String mobileImgUrl) {
        this.mobileImgUrl = mobileImgUrl;
    }

    public void setPcImgUrl(String pcImgUrl) {
        this.pcImgUrl = pcImgUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
