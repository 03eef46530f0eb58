/*
 * Carries the withdrawal dialog settings: help URL, threshold amount, notice text and a count. The
 * count is a nullable Integer, while the rest are strings.
 */
package com.belvitro.obridex.bean;

/**
 * 提现弹框数据
 */
public class WithdrawalInfo {

    /**
     * 佣金提现帮助文档地址
     */
    private String helpDocumentUrl;
    /**
     * 打款基数,每次提现达到该金额才会批量打款,最小提现金额等于该值
     */
    private String sillAmount;
    /**
     *提现提示文字
     */
    private String noticeContent;
    /**
     * 不满足提现基数时可提现次数
     */
    private Integer noThresholdChance;

    public String getHelpDocumentUrl() {
        return helpDocumentUrl;
    }

    /**
     * May return null. Unboxing it straight into an int throws NullPointerException.
     */
    public Integer getNoThresholdChance() {
        return noThresholdChance;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    /**
     * The threshold is text, so parse it before comparing it with a requested amount.
     */
    public String getSillAmount() {
        return sillAmount;
    }

    public void setHelpDocumentUrl(String helpDocumentUrl) {
        this.helpDocumentUrl = helpDocumentUrl;
    }

    public void setNoThresholdChance(Integer noThresholdChance) {
        this.noThresholdChance = noThresholdChance;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public void setSillAmount(String sillAmount) {
        this.sillAmount = sillAmount;
    }
}
