/*
 * A plain holder for one installment's amount, date and id, all kept as strings and exposed
 * through getters and setters with no checks or conversion.
 */
package com.belvitro.obridex.bean;

public class BillInstallmentBean {

    /**
     * Amount and date are left unparsed, so formatting and arithmetic fall to the caller.
     */
    private String installmentAmt;
    private String installmentDate;
    private String installmentId;

    public String getInstallmentAmt() {
        return installmentAmt;
    }

    public void setInstallmentAmt(String installmentAmt) {
        this.installmentAmt = installmentAmt;
    }

    public String getInstallmentDate() {
        return installmentDate;
    }

    public void setInstallmentDate(String installmentDate) {
        this.installmentDate = installmentDate;
    }

    public String getInstallmentId() {
        return installmentId;
    }

    public void setInstallmentId(String installmentId) {
        this.installmentId = installmentId;
    }
}
