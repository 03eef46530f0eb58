/*
 * Invite summary with counts as ints and cash figures as strings. Every field starts at 0 or an
 * empty string, so getters return non-null values unless a setter has been given null.
 */
package com.belvitro.obridex.bean;

public class CashInviteBean {

    /**
     * Ints default to 0, so a freshly built bean reports getInviteNo() == 0 and getCreditNo() == 0
     * instead of failing.
     */
    private int inviteNo = 0;
    private int creditNo = 0;
    private String inviteCode = "";
    private String expectCash = "";
    private String awardedCash = "";
    private String forwardUrl = "";
    /**
     * Cash figures start as empty strings rather than null, so parsing one before it is set fails
     * on the empty text, not on a null.
     */
    private String withdrawableCash = ""; // 可提现金额

    private String pendingCash = ""; // 即将入账

    public String getAwardedCash() {
        return awardedCash;
    }

    public int getCreditNo() {
        return creditNo;
    }

    public String getExpectCash() {
        return expectCash;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getInviteNo() {
        return inviteNo;
    }

    public String getPendingCash() {
        return pendingCash;
    }

    public String getWithdrawableCash() {
        return withdrawableCash;
    }

    public void setAwardedCash(String awardedCash) {
        this.awardedCash = awardedCash;
    }

    public void setCreditNo(int creditNo) {
        this.creditNo = creditNo;
    }

    public void setExpectCash(String expectCash) {
        this.expectCash = expectCash;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setInviteNo(int inviteNo) {
        this.inviteNo = inviteNo;
    }

    public void setPendingCash(String pendingCash) {
        this.pendingCash = pendingCash;
    }

    /**
     * Stores the value as given, including null, which replaces the empty-string default.
     */
    public void setWithdrawableCash(String withdrawableCash) {
        this.withdrawableCash = withdrawableCash;
    }
}
