/*
 * Pairs an installment id with an unpaid amount, both kept as strings and null until set. No
 * parsing or range check happens here.
 */
package com.belvitro.obridex.bean;

public class ApplyStagingBean {
    /**
     * installmentId : str
     * noPaymentAmt : str
     */

    private String installmentId;
    private String noPaymentAmt;

    public String getInstallmentId() {
        return installmentId;
    }

    public String getNoPaymentAmt() {
        return noPaymentAmt;
    }

    public void setInstallmentId(String installmentId) {
        this.installmentId = installmentId;
    }

    public void setNoPaymentAmt(String noPaymentAmt) {
        this.noPaymentAmt = noPaymentAmt;
    }
}
