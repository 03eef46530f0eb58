/*
 * Result of a repayment request: available amount, a numeric apply status, a reason message, the
 * repaid amount and a nested pay-parameter object, each exposed through a plain getter and setter.
 */
package com.belvitro.obridex.bean;

public class RepaymentResultBean {
    /**
     * availableAmt : 8000.00
     * flgStatusApply : 5
     * reason : 如有疑问，请通过EVOUCHER Chat与我们联系
     * repaymentAmt : 0.48
     payInfo：支付参数
     */

    private String availableAmt;
    /**
     * The only int field here. The sample gives 5, and the field stays 0 until set.
     */
    private int flgStatusApply;
    private String reason;
    private String repaymentAmt;
    /**
     * Null until set, so check it before reading pay parameters from it.
     */
    private PayResultBean payInfo;

    public String getAvailableAmt() {
        return availableAmt;
    }

    public void setAvailableAmt(String availableAmt) {
        this.availableAmt = availableAmt;
    }

    public int getFlgStatusApply() {
        return flgStatusApply;
    }

    public void setFlgStatusApply(int flgStatusApply) {
        this.flgStatusApply = flgStatusApply;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRepaymentAmt() {
        return repaymentAmt;
    }

    public void setRepaymentAmt(String repaymentAmt) {
        this.repaymentAmt = repaymentAmt;
    }

    public PayResultBean getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayResultBean payInfo) {
        this.payInfo = payInfo;
    }
}
