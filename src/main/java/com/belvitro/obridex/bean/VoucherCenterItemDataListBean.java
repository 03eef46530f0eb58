/*
 * Describes one item shown under a coupon: its id, price, installment amount and term, and
 * separate mobile and PC image address lists. All are held as strings or string lists through
 * plain getters and setters.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class VoucherCenterItemDataListBean {
    private String itemId;
    /**
     * The getter and setter for each address list pass the list reference itself, so a caller that
     * changes the list also changes this bean.
     */
    private List<String> mobileMainUrls;
    private String installmentAmount;
    private List<String> pcMainUrls;
    private String installmentTerm;
    /**
     * Price and installment values stay as unparsed strings.
     */
    private String itemPrice;

    public String getInstallmentAmount() {
        return installmentAmount;
    }

    public String getInstallmentTerm() {
        return installmentTerm;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public List<String> getMobileMainUrls() {
        return mobileMainUrls;
    }

    public List<String> getPcMainUrls() {
        return pcMainUrls;
    }

    public void setInstallmentAmount(String installmentAmount) {
        this.installmentAmount = installmentAmount;
    }

    public void setInstallmentTerm(String installmentTerm) {
        this.installmentTerm = installmentTerm;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setMobileMainUrls(List<String> mobileMainUrls) {
        this.mobileMainUrls = mobileMainUrls;
    }

    public void setPcMainUrls(List<String> pcMainUrls) {
        this.pcMainUrls = pcMainUrls;
    }
}
