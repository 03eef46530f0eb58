/*
 * Holds the chosen installment options as four strings and renders them in toString.
 */
package com.belvitro.obridex.bean;

/**
 * 当前选择的分期信息,及分期费率
 */
public class InstallmentInfoReq {

    private String downPayRate;
    private String feeRate;
    /**
     * This is a string rather than a boolean, so callers compare its text instead of testing it as
     * true or false.
     */
    private String isInstallment;
    private String term;

    public String getDownPayRate() {
        return downPayRate;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public String getIsInstallment() {
        return isInstallment;
    }

    public String getTerm() {
        return term;
    }

    public void setDownPayRate(String downPayRate) {
        this.downPayRate = downPayRate;
    }

    public void setFeeRate(String feeRate) {
        this.feeRate = feeRate;
    }

    public void setIsInstallment(String isInstallment) {
        this.isInstallment = isInstallment;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    @Override
    public String toString() {
        return "InstallmentInfoReq{" + "downPayRate='" + downPayRate + '\'' + ", feeRate='" + feeRate + '\'' + ", isInstallment='" + isInstallment + '\'' + ", term='" + term + '\'' + '}';
    }
}
