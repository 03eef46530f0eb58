/*
 * Holds one order's id, title, image, status, customer and merchant fields, plus a shop id and a
 * customer info text. Access is through plain getters and setters, with no validation and no
 * Parcelable support.
 */
package com.belvitro.obridex.bean;

public class OnlineServiceOrderBean {

    /**
     * Ids are kept as strings, so leading zeros and non-numeric ids survive unchanged.
     */
    private String orderId;
    private String orderTitle;
    private String orderImg;
    /**
     * orderStatus and customerType are ints, so an unset value reads as 0 and cannot be told apart
     * from a real 0. The other fields are strings that default to null.
     */
    private int orderStatus;
    private int customerType;
    private String customerName;
    private String merchantName;
    private String merchantLogo;
    private String shopId;
    /**
     * Stored as given; this class applies no formatting.
     */
    private String txtCustomerInfo;

    public String getCustomerName() {
        return customerName;
    }

    public int getCustomerType() {
        return customerType;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderImg() {
        return orderImg;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTxtCustomerInfo() {
        return txtCustomerInfo;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderImg(String orderImg) {
        this.orderImg = orderImg;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setTxtCustomerInfo(String txtCustomerInfo) {
        this.txtCustomerInfo = txtCustomerInfo;
    }
}
