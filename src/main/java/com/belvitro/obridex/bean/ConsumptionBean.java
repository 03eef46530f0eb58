/*
 * Mutable record for one entry in a consumption list: seller, order and billing-period strings, an
 * amount and a time kept as text, and an int status. Fields are only stored and returned, with no
 * formatting, parsing or status mapping here.
 */
package com.belvitro.obridex.bean;

/**
 * 我的消费列表
 */
public class ConsumptionBean {
    /**
     * flagInstallment is text, not a boolean, and any value is accepted.
     */
    private String flagInstallment;
    private String orderId;
    private String postBillYears;
    private String sellerId;
    private String sellerName;
    /**
     * tranStatus is the only numeric field and defaults to 0 when never set, so an unset status
     * cannot be told apart from 0 here.
     */
    private int tranStatus;
    /**
     * The amount stays a string, e.g. "35.00", and is not parsed.
     */
    private String transAmt;
    private String transMemo;
    private String transTime;

    public String getFlagInstallment() {
        return flagInstallment;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPostBillYears() {
        return postBillYears;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public int getTranStatus() {
        return tranStatus;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public String getTransMemo() {
        return transMemo;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setFlagInstallment(String flagInstallment) {
        this.flagInstallment = flagInstallment;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPostBillYears(String postBillYears) {
        this.postBillYears = postBillYears;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setTranStatus(int tranStatus) {
        this.tranStatus = tranStatus;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public void setTransMemo(String transMemo) {
        this.transMemo = transMemo;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }
}
