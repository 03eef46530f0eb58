package com.belvitro.common.net;

/**
 * Status block read from a response's "transactionStatus" object; every string starts null and
 * isSuccess starts false when the field is absent.
 */
public class StatusData {
    private String errorCode = null;
    private String replyCode = null;
    private String replyText = null;
    private String memo = null;
    private String appName = null;
    private boolean isSuccess = false;

    public String getAppName() { return this.appName; }
    public String getErrorCode() { return this.errorCode; }
    public String getMemo() { return this.memo; }
    public String getReplyCode() { return this.replyCode; }
    public String getReplyText() { return this.replyText; }
    public boolean isSuccess() { return this.isSuccess; }

    public void setAppName(final String newVal) { this.appName = newVal; }
    public void setErrorCode(final String newVal) { this.errorCode = newVal; }
    public void setMemo(final String newVal) { this.memo = newVal; }
    public void setReplyCode(final String newVal) { this.replyCode = newVal; }
    public void setReplyText(final String newVal) { this.replyText = newVal; }
    public void setSuccess(final boolean newVal) { this.isSuccess = newVal; }
}
