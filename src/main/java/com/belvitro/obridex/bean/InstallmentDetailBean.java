/*
 * Holds the detail of one installment plan. Totals, fees and ids are strings; term, type and
 * status are boxed Integers; and a list of per-term rows uses the nested DataListBean. Getters and
 * setters pass values straight through, with no copying or checks. Amounts stay as text, so a
 * caller must parse them before doing sums, for example with new BigDecimal("12.50").
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class InstallmentDetailBean {

    private String installmentBusNo;
    private String installmentMemo;
    /**
     * This is a boxed Integer, so it can be null. Unboxing a null into an int, as in int t =
     * getInstallmentTerm(), throws NullPointerException.
     */
    private Integer installmentTerm;
    private String installmentTotalAmt;
    private String installmentScAmt;
    private String installmentFreeInt;
    private String installmentFee;
    private Integer installmentType;
    private String refundmentFeeAmt;
    private String refundmentTotalAmt;
    private String installmentId;
    private String installmentTime;
    private Integer installmentStatus;
    /**
     * Holds one DataListBean per repayment term and is null until it is set. The getter hands out
     * the stored list itself, so any change a caller makes to that list shows up here.
     */
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public String getInstallmentBusNo() {
        return installmentBusNo;
    }

    public String getInstallmentFee() {
        return installmentFee;
    }

    public String getInstallmentFreeInt() {
        return installmentFreeInt;
    }

    public String getInstallmentId() {
        return installmentId;
    }

    public String getInstallmentMemo() {
        return installmentMemo;
    }

    public String getInstallmentScAmt() {
        return installmentScAmt;
    }

    /**
     * May return null as well as a number, so compare with equals or check for null before
     * unboxing.
     */
    public Integer getInstallmentStatus() {
        return installmentStatus;
    }

    public Integer getInstallmentTerm() {
        return installmentTerm;
    }

    public String getInstallmentTime() {
        return installmentTime;
    }

    public String getInstallmentTotalAmt() {
        return installmentTotalAmt;
    }

    public Integer getInstallmentType() {
        return installmentType;
    }

    public String getRefundmentFeeAmt() {
        return refundmentFeeAmt;
    }

    public String getRefundmentTotalAmt() {
        return refundmentTotalAmt;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits to that list
     * change this bean.
     */
    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public void setInstallmentBusNo(String installmentBusNo) {
        this.installmentBusNo = installmentBusNo;
    }

    public void setInstallmentFee(String installmentFee) {
        this.installmentFee = installmentFee;
    }

    public void setInstallmentFreeInt(String installmentFreeInt) {
        this.installmentFreeInt = installmentFreeInt;
    }

    public void setInstallmentId(String installmentId) {
        this.installmentId = installmentId;
    }

    public void setInstallmentMemo(String installmentMemo) {
        this.installmentMemo = installmentMemo;
    }

    public void setInstallmentScAmt(String installmentScAmt) {
        this.installmentScAmt = installmentScAmt;
    }

    public void setInstallmentStatus(Integer installmentStatus) {
        this.installmentStatus = installmentStatus;
    }

    public void setInstallmentTerm(Integer installmentTerm) {
        this.installmentTerm = installmentTerm;
    }

    public void setInstallmentTime(String installmentTime) {
        this.installmentTime = installmentTime;
    }

    public void setInstallmentTotalAmt(String installmentTotalAmt) {
        this.installmentTotalAmt = installmentTotalAmt;
    }

    public void setInstallmentType(Integer installmentType) {
        this.installmentType = installmentType;
    }

    public void setRefundmentFeeAmt(String refundmentFeeAmt) {
        this.refundmentFeeAmt = refundmentFeeAmt;
    }

    public void setRefundmentTotalAmt(String refundmentTotalAmt) {
        this.refundmentTotalAmt = refundmentTotalAmt;
    }

    /**
     * One row of the repayment schedule, holding the term number, the total due, the fee, the date
     * and installmentFreeInt.
     */
    public static class DataListBean {

        /**
         * The money values and the date stay as strings, in whatever format they were filled with.
         * Only the term number is typed.
         */
        private String repaymentTotal;
        private String fee;
        private String repaymentDate;
        /**
         * This is boxed like the outer term fields, so an unset term number stays null rather than
         * 0.
         */
        private Integer installmentTermNo;
        private String installmentFreeInt;

        public String getFee() {
            return fee;
        }

        public String getInstallmentFreeInt() {
            return installmentFreeInt;
        }

        public Integer getInstallmentTermNo() {
            return installmentTermNo;
        }

        public String getRepaymentDate() {
            return repaymentDate;
        }

        public String getRepaymentTotal() {
            return repaymentTotal;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setInstallmentFreeInt(String installmentFreeInt) {
            this.installmentFreeInt = installmentFreeInt;
        }

        public void setInstallmentTermNo(Integer installmentTermNo) {
            this.installmentTermNo = installmentTermNo;
        }

        public void setRepaymentDate(String repaymentDate) {
            this.repaymentDate = repaymentDate;
        }

        public void setRepaymentTotal(String repaymentTotal) {
            this.repaymentTotal = repaymentTotal;
        }
    }
}
