/*
 * Holds one product item listed under a label group in EffectiveDataBean. Every field, including
 * prices, installment values and stock counts, is a string, so callers must parse before comparing
 * or calculating.
 */
package com.belvitro.obridex.bean;

public class EffectiveProductBean {
    /**
     * There are two price fields, both unparsed strings. Nothing here checks that they are numeric
     * or relates one to the other.
     */
    private String amtMarketPrice;
    private String amtPrice;
    /**
     * The installment amount and term are separate strings. No total or per-term value is computed
     * here.
     */
    private String installmentAmount;
    private String installmentTerm;
    private String itemLabelText;
    private String itemMainPicUrl;
    /**
     * There are two stock fields, a market one and a plain one. Both are kept as strings.
     */
    private String itemMarketStock;
    private String itemMarketTitle;
    private String itemStock;
    /**
     * These are the shop, SKU and SPU identifiers as received. They are useful as keys when
     * looking up or deduplicating items.
     */
    private String shopId;
    private String skuId;
    private String spuId;

    public String getAmtMarketPrice() {
        return amtMarketPrice;
    }

    public String getAmtPrice() {
        return amtPrice;
    }

    public String getInstallmentAmount() {
        return installmentAmount;
    }

    public String getInstallmentTerm() {
        return installmentTerm;
    }

    public String getItemLabelText() {
        return itemLabelText;
    }

    public String getItemMainPicUrl() {
        return itemMainPicUrl;
    }

    public String getItemMarketStock() {
        return itemMarketStock;
    }

    public String getItemMarketTitle() {
        return itemMarketTitle;
    }

    public String getItemStock() {
        return itemStock;
    }

    public String getShopId() {
        return shopId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSpuId() {
        return spuId;
    }

    /**
     * The setters assign without validation, so null or non-numeric text is stored as given.
     */
    public void setAmtMarketPrice(String amtMarketPrice) {
        this.amtMarketPrice = amtMarketPrice;
    }

    public void setAmtPrice(String amtPrice) {
        this.amtPrice = amtPrice;
    }

    public void setInstallmentAmount(String installmentAmount) {
        this.installmentAmount = installmentAmount;
    }

    public void setInstallmentTerm(String installmentTerm) {
        this.installmentTerm = installmentTerm;
    }

    public void setItemLabelText(String itemLabelText) {
        this.itemLabelText = itemLabelText;
    }

    public void setItemMainPicUrl(String itemMainPicUrl) {
        this.itemMainPicUrl = itemMainPicUrl;
    }

    public void setItemMarketStock(String itemMarketStock) {
        this.itemMarketStock = itemMarketStock;
    }

    public void setItemMarketTitle(String itemMarketTitle) {
        this.itemMarketTitle = itemMarketTitle;
    }

    public void setItemStock(String itemStock) {
        this.itemStock = itemStock;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

}
