/*
 * Plain holder for twelve string fields about card limits, with one getter and one setter per
 * field and no other logic.
 */
package com.belvitro.obridex.bean;

/**
 * Not Parcelable and with only the default constructor, so every field starts null until set.
 * Values such as the limits and the ratio are kept as text, and readers must parse them.
 */
public class CreditMsgBean {
    /**
     * Stored exactly as given: setters neither trim nor check numeric form, so an empty or
     * non-numeric value reaches readers unchanged.
     */
    private String availableLimit;
    private String cardId;
    private String claimTempLimit;
    private String currency;
    private String fixedLimit;
    private String limitClaimFlg;
    private String limitEffecDay;
    private String limitExpDate;
    private String limitRatio;
    private String relateLimitNo;
    private String tempLimit;
    private String totalLimit;

    public String getAvailableLimit() {
        return availableLimit;
    }

    public String getCardId() {
        return cardId;
    }

    public String getClaimTempLimit() {
        return claimTempLimit;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFixedLimit() {
        return fixedLimit;
    }

    public String getLimitClaimFlg() {
        return limitClaimFlg;
    }

    public String getLimitEffecDay() {
        return limitEffecDay;
    }

    public String getLimitExpDate() {
        return limitExpDate;
    }

    public String getLimitRatio() {
        return limitRatio;
    }

    public String getRelateLimitNo() {
        return relateLimitNo;
    }

    public String getTempLimit() {
        return tempLimit;
    }

    public String getTotalLimit() {
        return totalLimit;
    }

    /**
     * Setters are plain assignments with no side effects; unlike CreditBean's date setters, none
     * of them recompute any derived state.
     */
    public void setAvailableLimit(String availableLimit) {
        this.availableLimit = availableLimit;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setClaimTempLimit(String claimTempLimit) {
        this.claimTempLimit = claimTempLimit;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFixedLimit(String fixedLimit) {
        this.fixedLimit = fixedLimit;
    }

    public void setLimitClaimFlg(String limitClaimFlg) {
        this.limitClaimFlg = limitClaimFlg;
    }

    public void setLimitEffecDay(String limitEffecDay) {
        this.limitEffecDay = limitEffecDay;
    }

    public void setLimitExpDate(String limitExpDate) {
        this.limitExpDate = limitExpDate;
    }

    public void setLimitRatio(String limitRatio) {
        this.limitRatio = limitRatio;
    }

    public void setRelateLimitNo(String relateLimitNo) {
        this.relateLimitNo = relateLimitNo;
    }

    public void setTempLimit(String tempLimit) {
        this.tempLimit = tempLimit;
    }

    public void setTotalLimit(String totalLimit) {
        this.totalLimit = totalLimit;
    }
}
