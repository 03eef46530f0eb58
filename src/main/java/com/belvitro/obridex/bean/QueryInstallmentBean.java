/*
 * Holds one installment entry: a term number, a repayment date, and fee and total amounts. The
 * amounts and the date are kept as strings, so no parsing or rounding happens here.
 */
package com.belvitro.obridex.bean;

public class QueryInstallmentBean {

    private String fee;
    /**
     * An int that stays 0 until set, while the string fields stay null.
     */
    private int installmentTermNo;
    private String repaymentDate;
    private String repaymentTotal;

    public String getFee() {
        return fee;
    }

    public int getInstallmentTermNo() {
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

    public void setInstallmentTermNo(int installmentTermNo) {
        this.installmentTermNo = installmentTermNo;
    }

    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public void setRepaymentTotal(String repaymentTotal) {
        this.repaymentTotal = repaymentTotal;
    }
}
