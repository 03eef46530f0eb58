/*
 * Carries the details of one refund: order name and number, transaction and refund times, several
 * amount fields, the refund method and a list of per-bill refund parts. Every field is a plain
 * getter/setter pair with no checks or conversions. Amounts stay as the text they were set with,
 * and nothing here sums or compares them.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class RefundDetailBean {
    private String orderName;

    private String orderNo;

    private String transTime;

    private String refundTime;

    /**
     * refundIntAmt, offsetAmt and offlineRefundAmt are separate amount strings, and no relation
     * between them and refundAmt is enforced here.
     */
    private String refundIntAmt;

    private String offsetAmt;

    private String offlineRefundAmt;

    private String refundMethod;

    private String installmentAmt;

    private String refundAmt;

    /**
     * Per-bill breakdown, null until set. The getter returns this same list reference, so changes
     * made through it affect this bean.
     */
    private List<DetailListBean> detailList;

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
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

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getRefundIntAmt() {
        return refundIntAmt;
    }

    public void setRefundIntAmt(String refundIntAmt) {
        this.refundIntAmt = refundIntAmt;
    }

    public String getOffsetAmt() {
        return offsetAmt;
    }

    public void setOffsetAmt(String offsetAmt) {
        this.offsetAmt = offsetAmt;
    }

    public String getOfflineRefundAmt() {
        return offlineRefundAmt;
    }

    public void setOfflineRefundAmt(String offlineRefundAmt) {
        this.offlineRefundAmt = offlineRefundAmt;
    }

    public String getRefundMethod() {
        return refundMethod;
    }

    public void setRefundMethod(String refundMethod) {
        this.refundMethod = refundMethod;
    }

    public String getInstallmentAmt() {
        return installmentAmt;
    }

    public void setInstallmentAmt(String installmentAmt) {
        this.installmentAmt = installmentAmt;
    }

    public String getRefundAmt() {
        return refundAmt;
    }

    public void setRefundAmt(String refundAmt) {
        this.refundAmt = refundAmt;
    }

    public List<DetailListBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<DetailListBean> detailList) {
        this.detailList = detailList;
    }

    /**
     * One line of the breakdown: an amount and the bill it applies to, both as text. The sample
     * gives an amount of 0.0 and a month label for the bill.
     */
    public static class DetailListBean {
        /**
         * refundDetailAmt : 0.0
         * refundBill : 10月
         */

        private String refundDetailAmt;
        private String refundBill;

        public String getRefundDetailAmt() {
            return refundDetailAmt;
        }

        public void setRefundDetailAmt(String refundDetailAmt) {
            this.refundDetailAmt = refundDetailAmt;
        }

        public String getRefundBill() {
            return refundBill;
        }

        public void setRefundBill(String refundBill) {
            this.refundBill = refundBill;
        }
    }
}
