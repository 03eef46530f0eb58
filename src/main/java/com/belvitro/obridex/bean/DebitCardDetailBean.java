/*
 * Detailed record of one debit card. It repeats the summary fields and adds holder name, customer
 * id, bank dictionary number, and expiry month and year. All are plain Strings with getters and
 * setters and no checks.
 */
package com.belvitro.obridex.bean;

public class DebitCardDetailBean {
    private String attestStatus;
    private String bankName;
    private String cardHolderName;
    private String cardLogo;
    private String cardNo;
    private String cardType;
    private String custId;
    /**
     * dictBankNo also appears in DebitMatchBean, so the same bank number can be carried from one
     * bean to the other.
     */
    private String dictBankNo;
    /**
     * Expiry is split into separate month and year strings, and nothing here parses them. Any
     * check that the month lies in 1 to 12, or any combining into a date, has to happen outside
     * this class.
     */
    private String monthExp;
    private String xrefNo;
    private String yearExp;

    public String getAttestStatus() {
        return attestStatus;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCardLogo() {
        return cardLogo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCustId() {
        return custId;
    }

    public String getDictBankNo() {
        return dictBankNo;
    }

    public String getMonthExp() {
        return monthExp;
    }

    public String getXrefNo() {
        return xrefNo;
    }

    public String getYearExp() {
        return yearExp;
    }

    public void setAttestStatus(String attestStatus) {
        this.attestStatus = attestStatus;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setCardLogo(String cardLogo) {
        this.cardLogo = cardLogo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setDictBankNo(String dictBankNo) {
        this.dictBankNo = dictBankNo;
    }

    public void setMonthExp(String monthExp) {
        this.monthExp = monthExp;
    }

    public void setXrefNo(String xrefNo) {
        this.xrefNo = xrefNo;
    }

    public void setYearExp(String yearExp) {
        this.yearExp = yearExp;
    }
}
