/*
 * Holds one billing-detail line: date, amount, memo, business type, order and transaction ids, and
 * installment fields. It implements Serializable so it can be passed whole, for example in an
 * Intent extra or a Bundle. The accessors only read and write fields, with no validation.
 */
package com.belvitro.obridex.bean;

import java.io.Serializable;

public class BillingDetailsBean implements Serializable {

    private String transDate;
    private String transAmt;
    private String transMemo;
    /**
     * The only primitive field. It reads as 0 until set, so 0 cannot be told apart from "never
     * assigned".
     */
    private int busType;
    private String orderNo;
    private String transId;
    private String installmentId;
    /**
     * Kept separately from installmentId and returned unchanged by its getter.
     */
    private String installmentShow;

    public int getBusType() {
        return busType;
    }

    public String getInstallmentId() {
        return installmentId;
    }

    public String getInstallmentShow() {
        return installmentShow;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransId() {
        return transId;
    }

    public String getTransMemo() {
        return transMemo;
    }

    public void setBusType(int busType) {
        this.busType = busType;
    }

    public void setInstallmentId(String installmentId) {
        this.installmentId = installmentId;
    }

    public void setInstallmentShow(String installmentShow) {
        this.installmentShow = installmentShow;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setTransMemo(String transMemo) {
        this.transMemo = transMemo;
    }
}
