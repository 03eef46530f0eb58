/*
 * Mutable record of one transaction with ten string fields covering identifiers, description,
 * amount, times, type and status. Nothing is parsed or validated, so amounts and dates remain the
 * text that was set. toString builds a single-line debug form listing every field in declaration
 * order.
 */
package com.belvitro.obridex.bean;

public class ConsumeRecordBean {
    private String transId;  // 交易Id
    private String customerId;  // 客户Id
    private String cardId;  // 逻辑卡号
    private String billId;  // 账单Id
    private String transMemo;  // 交易说明
    /**
     * The amount is kept as text, e.g. "-12.50" is stored as given; its sign and format are not
     * checked.
     */
    private String transAmt;  // 交易金额
    private String transTime;  // 交易日期时间
    private String postDate;  // 入账日期
    private String busType;  // 交易类型
    /**
     * Status is a string here, while ConsumptionBean keeps its status as an int.
     */
    private String transStatus;  // 交易状态

    public String getBillId() {
        return billId;
    }

    public String getBusType() {
        return busType;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public String getTransId() {
        return transId;
    }

    public String getTransMemo() {
        return transMemo;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setTransMemo(String transMemo) {
        this.transMemo = transMemo;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    /**
     * Each value is wrapped in single quotes by string concatenation, so a null field prints as
     * 'null'; e.g. transId "T1" with all else null gives ConsumeRecordBean{transId='T1',
     * customerId='null', ...}.
     */
    @Override
    public String toString() {
        return "ConsumeRecordBean{" +
                "transId='" + transId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", cardId='" + cardId + '\'' +
                ", billId='" + billId + '\'' +
                ", transMemo='" + transMemo + '\'' +
                ", transAmt='" + transAmt + '\'' +
                ", transTime='" + transTime + '\'' +
                ", postDate='" + postDate + '\'' +
                ", busType='" + busType + '\'' +
                ", transStatus='" + transStatus + '\'' +
                '}';
    }
}
