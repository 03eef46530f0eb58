/*
 * Holds seven String values that describe a shop and its customer-service setup, exposed through
 * getter and setter pairs. It stores values and does nothing else: there are no defaults, checks
 * or conversions, so each field is null until set.
 */
package com.belvitro.obridex.bean;

public class ShopImBean {

    /**
     * Like the other cod-prefixed fields, this is kept as raw text, and callers decide what each
     * value means.
     */
    private String codCustomerType;

    private String codMerchantName;

    private String codMerchantType;

    private String codShopType;

    private String shopId;

    private String shopName;

    private String txtCustomerInfo;

    public String getCodCustomerType() {
        return codCustomerType;
    }

    public String getCodMerchantName() {
        return codMerchantName;
    }

    public String getCodMerchantType() {
        return codMerchantType;
    }

    public String getCodShopType() {
        return codShopType;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTxtCustomerInfo() {
        return txtCustomerInfo;
    }

    public void setCodCustomerType(String codCustomerType) {
        this.codCustomerType = codCustomerType;
    }

    public void setCodMerchantName(String codMerchantName) {
        this.codMerchantName = codMerchantName;
    }

    public void setCodMerchantType(String codMerchantType) {
        this.codMerchantType = codMerchantType;
    }

    public void setCodShopType(String codShopType) {
        this.codShopType = codShopType;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setTxtCustomerInfo(String txtCustomerInfo) {
        this.txtCustomerInfo = txtCustomerInfo;
    }

}
