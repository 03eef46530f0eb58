/*
 * Holds one repayment record as private string fields, each with a getter and setter and no logic
 * or checks. Every value is a String, including amounts, dates and the code fields processMethod,
 * flgType and repaymentStatus. So codes must be compared as strings, and amounts must be parsed
 * before any arithmetic.
 */
package com.belvitro.obridex.bean;

/**
 * 归还现金的还款记录
 */
public class PayRecordBean {
    //交易类型 01-正常还款 02-多还 03-冲还款 04-下账 05-存取现金 06-转账汇款 07-利息费用 08-费用分期 09-积分兑减免 10-积分兑换 11-冲消费 12-贷款 28-冲费用 31云闪付缴纳 41-手续费缴纳 42 暂缓还款失败回冲   21-一般消费/旅游 22-分期消费 23-循环消费 24-第三方支付 25-取现 26-转账 27-汽车分期 32-商城分期 200-费用
    private String processMethod;
    //交易金额
    private String transAmt;
    //交易日期
    private String transTime;
    //申请号 (appl_id)
    private String applyId;
    //入账日期
    private String postDate;
    //内部客户号
    private String customerId;
    //内部卡号
    private String cardId;
    //账单号
    private String billId;
    //还款方式
    private String repaymentMethod;
    //调单ID
    private String invoiceNo;
    //金额总和
    private String amtTranSum;
    //0 :未统计 1：已统计
    private String flgType;
    //还款状态 新还款状态字段: 0 : 未处理 1 : 已入账 2 : 不处理 3 : 入账中 4 : 冲正中 5 : 已冲正 6 : 冲正失败
    private String repaymentStatus;

    public String getAmtTranSum() {
        return amtTranSum;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getBillId() {
        return billId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getFlgType() {
        return flgType;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getPostDate() {
        return postDate;
    }

    /**
     * Returns the transaction type code as a String, which keeps leading zeros: 01 stays "01" and
     * would not equal "1".
     */
    public String getProcessMethod() {
        return processMethod;
    }

    public String getRepaymentMethod() {
        return repaymentMethod;
    }

    /**
     * The status is held as text, so a value outside the listed codes 0 to 6 is stored and
     * returned unchanged.
     */
    public String getRepaymentStatus() {
        return repaymentStatus;
    }

    /**
     * Returns the amount exactly as stored, with no parsing or formatting, so a null or blank
     * value reaches the caller unchanged.
     */
    public String getTransAmt() {
        return transAmt;
    }

    public String getTransTime() {
        return transTime;
    }

    /**
     * Setters assign without validation, and passing null clears the field.
     */
    public void setAmtTranSum(String amtTranSum) {
        this.amtTranSum = amtTranSum;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setFlgType(String flgType) {
        this.flgType = flgType;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public void setProcessMethod(String processMethod) {
        this.processMethod = processMethod;
    }

    public void setRepaymentMethod(String repaymentMethod) {
        this.repaymentMethod = repaymentMethod;
    }

    public void setRepaymentStatus(String repaymentStatus) {
        this.repaymentStatus = repaymentStatus;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }
}
