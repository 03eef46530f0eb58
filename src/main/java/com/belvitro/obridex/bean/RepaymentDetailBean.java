/*
 * Describes one repayment: its invoice number, applied amount, post time, pay type and the
 * per-month bills it covered. Fields map one-to-one to the keys in the sample below, and the class
 * only stores them through getters and setters.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class RepaymentDetailBean {
    /**
     * dataList : [{"billMonth":"7月","amtRepayment":"30.00"}]
     * invoiceNo : T7E2000000399
     * amtApply : 0.48
     * datPost : 2020-08-19 15:52:50
     * payType : 8
     */

    private String invoiceNo;
    private String amtApply;
    private String datPost;
    /**
     * payType is held as a string even though the sample value is a bare number, so compare it as
     * text.
     */
    private String payType;
    private List<RepaymentBillBean> dataList;

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getAmtApply() {
        return amtApply;
    }

    public void setAmtApply(String amtApply) {
        this.amtApply = amtApply;
    }

    public String getDatPost() {
        return datPost;
    }

    public void setDatPost(String datPost) {
        this.datPost = datPost;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public List<RepaymentBillBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<RepaymentBillBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * One covered bill: a month label and the amount repaid toward it, both kept as text, as in
     * the sample's month 7 and amount 30.00.
     */
    public static class RepaymentBillBean {
        /**
         * billMonth : 7月
         * amtRepayment : 30.00
         */

        private String billMonth;
        private String amtRepayment;

        public String getBillMonth() {
            return billMonth;
        }

        public void setBillMonth(String billMonth) {
            this.billMonth = billMonth;
        }

        public String getAmtRepayment() {
            return amtRepayment;
        }

        public void setAmtRepayment(String amtRepayment) {
            this.amtRepayment = amtRepayment;
        }
    }
}
