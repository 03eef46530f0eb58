/*
 * Carries one installment option: amount, fee and principal as strings, a term count as an int,
 * and a list of per-period StageListBean rows. Values are stored as given and nothing is computed
 * here. isChoose is a public Boolean that sits outside the accessor pairs.
 */
package com.belvitro.obridex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so all fields including stageList and isChoose are carried by Java serialization;
 * StageListBean is Serializable too, so a non-empty stageList is carried as well.
 */
public class StagingBean implements Serializable {

    private String installmentAmt;
    private String installmentFee;
    private String installmentPrinc;
    /**
     * Primitive int, so an unset term reads as 0, while the string amounts read as null.
     */
    private int installmentTerm;
    private List<StageListBean> stageList;

    /**
     * Boxed Boolean, so null means no selection state was set, which is distinct from false.
     * Unboxing it in a condition while it is null throws a NullPointerException.
     */
    public Boolean isChoose;

    public String getInstallmentAmt() {
        return installmentAmt;
    }

    public String getInstallmentFee() {
        return installmentFee;
    }

    public String getInstallmentPrinc() {
        return installmentPrinc;
    }

    public int getInstallmentTerm() {
        return installmentTerm;
    }

    public List<StageListBean> getStageList() {
        return stageList;
    }

    public void setInstallmentAmt(String installmentAmt) {
        this.installmentAmt = installmentAmt;
    }

    public void setInstallmentFee(String installmentFee) {
        this.installmentFee = installmentFee;
    }

    public void setInstallmentPrinc(String installmentPrinc) {
        this.installmentPrinc = installmentPrinc;
    }

    public void setInstallmentTerm(int installmentTerm) {
        this.installmentTerm = installmentTerm;
    }

    public void setStageList(List<StageListBean> stageList) {
        this.stageList = stageList;
    }

    /**
     * One repayment period with fee, term number, date and total. installmentTermNo is a primitive
     * int that defaults to 0 when unset.
     */
    public static class StageListBean implements Serializable {

        private String fee;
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
}
