/*
 * Holds eighteen string fields for one listed item, each with a plain getter and setter and
 * nothing else. Prices, ratios, progress and flags such as bolInstallment are all kept as text, so
 * parsing, formatting and null handling fall to whoever reads the bean. Every field is null until
 * its setter runs.
 */
package com.belvitro.obridex.bean;

public class FlashSaleBlockItemBean {
    /**
     * A flag held as a string. No method here maps it to a boolean, so callers must compare its
     * text themselves.
     */
    private String bolInstallment;
    private String codShopId;
    private String codShopName;
    /**
     * A ratio kept as text. Nothing here checks its range or format, so a reader that parses it
     * must handle null and non-numeric values.
     */
    private String downPaymentRatio;
    private String installmentAmt;
    private String itemId;
    private String itemOffRate;
    /**
     * Stored separately from price, and no method relates the two values or checks that one is
     * below the other.
     */
    private String marketPrice;
    private String merchantGroup;
    private String merchantImgUrl;
    private String merchantType;
    private String merchantUrl;
    private String mixInstallmentNum;
    /**
     * mobileImgUrl and pcImgUrl are kept side by side; the bean itself never chooses between them.
     */
    private String mobileImgUrl;
    private String pcImgUrl;
    private String price;
    /**
     * A progress value held as text. Converting and clamping it is the job of the code that reads
     * it, as is handling null.
     */
    private String soldProgress;
    private String title;

    public String getBolInstallment() {
        return bolInstallment;
    }

    public String getCodShopId() {
        return codShopId;
    }

    public String getCodShopName() {
        return codShopName;
    }

    public String getDownPaymentRatio() {
        return downPaymentRatio;
    }

    public String getInstallmentAmt() {
        return installmentAmt;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemOffRate() {
        return itemOffRate;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getMerchantGroup() {
        return merchantGroup;
    }

    public String getMerchantImgUrl() {
        return merchantImgUrl;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public String getMerchantUrl() {
        return merchantUrl;
    }

    public String getMixInstallmentNum() {
        return mixInstallmentNum;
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

    public String getSoldProgress() {
        return soldProgress;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each setter stores what it is given with no trimming or check, so a null argument clears the
     * field.
     */
    public void setBolInstallment(String bolInstallment) {
        this.bolInstallment = bolInstallment;
    }

    public void setCodShopId(String codShopId) {
        this.codShopId = codShopId;
    }

    public void setCodShopName(String codShopName) {
        this.codShopName = codShopName;
    }

    public void setDownPaymentRatio(String downPaymentRatio) {
        this.downPaymentRatio = downPaymentRatio;
    }

    public void setInstallmentAmt(String installmentAmt) {
        this.installmentAmt = installmentAmt;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemOffRate(String itemOffRate) {
        this.itemOffRate = itemOffRate;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setMerchantGroup(String merchantGroup) {
        this.merchantGroup = merchantGroup;
    }

    public void setMerchantImgUrl(String merchantImgUrl) {
        this.merchantImgUrl = merchantImgUrl;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setMerchantUrl(String merchantUrl) {
        this.merchantUrl = merchantUrl;
    }

    public void setMixInstallmentNum(String mixInstallmentNum) {
        this.mixInstallmentNum = mixInstallmentNum;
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

    public void setSoldProgress(String soldProgress) {
        this.soldProgress = soldProgress;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
