/*
 * Plain holder for the five refund amounts of an after-sale calculation. It has one getter and one
 * setter per field and no other logic.
 */
package com.belvitro.obridex.bean;

public class AfterSaleCalculateBean {
    //'refundAmount':'1' //Outright payment refund amount

    //'refundTcoin':'2'//Infinite return Coreku

    //'refundBalanceAmount':'3'//Suspense payment refund amount

    //'refundInstllmentAmount':'4'//Installment amount refund

    //'refundDownPayAmount':'5'//Down payment refund amount

    private String refundAmount;

    /**
     * The amounts are kept as strings, so any arithmetic must parse them first. Each one stays
     * null until it is set.
     */
    private String refundTcoin;

    private String refundBalanceAmount;

    private String refundInstllmentAmount;

    private String refundDownPayAmount;

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getRefundBalanceAmount() {
        return refundBalanceAmount;
    }



    public String getRefundDownPayAmount() {
        return refundDownPayAmount;
    }


    public String getRefundInstllmentAmount() {
        return refundInstllmentAmount;
    }


    public String getRefundTcoin() {
        return refundTcoin;
    }


    /**
     * The setters store the value as given, with no parsing or checking.
     */
    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setRefundBalanceAmount(String refundBalanceAmount) {
        this.refundBalanceAmount = refundBalanceAmount;
    }

    public void setRefundDownPayAmount(String refundDownPayAmount) {
        this.refundDownPayAmount = refundDownPayAmount;
    }

    public void setRefundInstllmentAmount(String refundInstllmentAmount) {
        this.refundInstllmentAmount = refundInstllmentAmount;
    }

    public void setRefundTcoin(String refundTcoin) {
        this.refundTcoin = refundTcoin;
    }
}
