/*
 * Holds one refund record row: post date, total refunded, transaction amount, memo and time, plus
 * identifiers for customer, card, order, refund and bill. Every field is a string with a plain
 * getter and setter. The class is Serializable, so a whole record can be put into a Bundle or
 * Intent extra.
 */
package com.belvitro.obridex.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and serialized copies written before the change then fail to read
 * back.
 */
public class RefundRecordBean implements Serializable {


    /**
     * postDate : 2020-09-25 13:13:17
     * refundTotalAmt : 2031.50
     * transAmt : 250.00
     * transMemo : 测试商品
     * transTime : 20-08-30 14:27
     */

    private String postDate;
    /**
     * Per the sample above, postDate carries seconds and a four-digit year while transTime is
     * shorter, so the two fields do not share one format.
     */
    private String refundTotalAmt;
    private String customerId;
    private String cardId;
    private String transAmt;
    private String transMemo;
    private String orderNo;
    private String transTime;
    private String refundId;
    private String billId;

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getRefundTotalAmt() {
        return refundTotalAmt;
    }

    public void setRefundTotalAmt(String refundTotalAmt) {
        this.refundTotalAmt = refundTotalAmt;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public String getTransMemo() {
        return transMemo;
    }

    public void setTransMemo(String transMemo) {
        this.transMemo = transMemo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }
}
