/*
 * Plain data holder for one debit card summary. It stores attestation status, bank name, logo,
 * card number, card type and a reference number as Strings, each with a getter and setter. No
 * validation or formatting is applied.
 */
package com.belvitro.obridex.bean;

public class DebitCardBean {
    private String attestStatus;
    private String bankName;
    private String cardLogo;
    /**
     * Kept as a String exactly as set, so any leading zeros survive and no numeric limits apply.
     */
    private String cardNo;
    private String cardType;
    private String xrefNo;

    public String getAttestStatus() {
        return attestStatus;
    }

    public String getBankName() {
        return bankName;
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

    public String getXrefNo() {
        return xrefNo;
    }

    public void setAttestStatus(String attestStatus) {
        this.attestStatus = attestStatus;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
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

    public void setXrefNo(String xrefNo) {
        this.xrefNo = xrefNo;
    }
}
