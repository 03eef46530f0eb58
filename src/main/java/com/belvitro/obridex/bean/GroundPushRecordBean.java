/*
 * Holds one record of seven strings: customer id, creation value, status, failure reason and three
 * amounts. The three amounts, actualAmount, amount and revenueAmt, are stored independently, so
 * nothing here checks that they agree or derives one from another.
 */
package com.belvitro.obridex.bean;

public class GroundPushRecordBean {
    private String actualAmount;
    private String amount;
    private String customerId;
    private String datCreate;
    /**
     * Stored whatever the status; nothing ties failReason to a particular status value.
     */
    private String failReason;
    private String revenueAmt;
    /**
     * Free text with no allowed set enforced.
     */
    private String status;

    public String getActualAmount() {
        return actualAmount;
    }

    public String getAmount() {
        return amount;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDatCreate() {
        return datCreate;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getRevenueAmt() {
        return revenueAmt;
    }

    public String getStatus() {
        return status;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDatCreate(String datCreate) {
        this.datCreate = datCreate;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setRevenueAmt(String revenueAmt) {
        this.revenueAmt = revenueAmt;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
