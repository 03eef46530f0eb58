/*
 * Holds one installment option as eight String fields, from its id and amounts to its rate, term
 * and status, and makes it Parcelable so it can be passed between Android components.
 * writeToParcel and the protected Parcel constructor must list the fields in the same order,
 * installmentId first and status last. Amounts and rates stay Strings and are not parsed or
 * validated here.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashierInstallmentBean implements Parcelable {

    private String installmentId;
    private String installmentAmt;
    private String downPayRate;
    private String term;
    private String feeRate;
    private String installmentTotalAmt;
    private String downPaymentAmount;
    private String status;  //分期状态

    public String getDownPayRate() {
        return downPayRate;
    }

    public String getDownPaymentAmount() {
        return downPaymentAmount;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public String getInstallmentAmt() {
        return installmentAmt;
    }

    public String getInstallmentId() {
        return installmentId;
    }

    public String getInstallmentTotalAmt() {
        return installmentTotalAmt;
    }

    public String getStatus() {
        return status;
    }

    public String getTerm() {
        return term;
    }

    public void setDownPayRate(String downPayRate) {
        this.downPayRate = downPayRate;
    }

    public void setDownPaymentAmount(String downPaymentAmount) {
        this.downPaymentAmount = downPaymentAmount;
    }

    public void setFeeRate(String feeRate) {
        this.feeRate = feeRate;
    }

    public void setInstallmentAmt(String installmentAmt) {
        this.installmentAmt = installmentAmt;
    }

    public void setInstallmentId(String installmentId) {
        this.installmentId = installmentId;
    }

    public void setInstallmentTotalAmt(String installmentTotalAmt) {
        this.installmentTotalAmt = installmentTotalAmt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTerm(String term) {
        this.term = term;
    }


    /**
     * Leaves all fields null; the setters fill them.
     */
    public CashierInstallmentBean() {
    }

    /**
     * Android finds this static CREATOR when unparceling. It rebuilds beans through the Parcel
     * constructor, and newArray returns an array of nulls.
     */
    public static final Creator<CashierInstallmentBean> CREATOR = new Creator<CashierInstallmentBean>() {
        @Override
        public CashierInstallmentBean createFromParcel(Parcel in) {
            return new CashierInstallmentBean(in);
        }

        @Override
        public CashierInstallmentBean[] newArray(int size) {
            return new CashierInstallmentBean[size];
        }
    };

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field goes out through writeString, which keeps nulls, in the order installmentId,
     * installmentAmt, downPayRate, term, feeRate, installmentTotalAmt, downPaymentAmount, status.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(installmentId);
        dest.writeString(installmentAmt);
        dest.writeString(downPayRate);
        dest.writeString(term);
        dest.writeString(feeRate);
        dest.writeString(installmentTotalAmt);
        dest.writeString(downPaymentAmount);
        dest.writeString(status);
    }

    /**
     * Must read in the same order as writeToParcel. If writeToParcel dropped downPayRate, this
     * constructor would put the term string into downPayRate and the feeRate string into term.
     */
    protected CashierInstallmentBean(Parcel in) {
        installmentId = in.readString();
        installmentAmt = in.readString();
        downPayRate = in.readString();
        term = in.readString();
        feeRate = in.readString();
        installmentTotalAmt = in.readString();
        downPaymentAmount = in.readString();
        status = in.readString();
    }
}
