/*
 * Holds card attributes as Strings with getter and setter pairs: brand, issuer field, level, type,
 * bank dictionary number and system bank name. No method changes or validates any value.
 */
package com.belvitro.obridex.bean;

public class DebitMatchBean {
    private String cardBrand;
    private String cardIssuerCounty;
    private String cardLevel;
    private String cardType;
    /**
     * Shares its name with the field in DebitCardDetailBean, so the two can be matched on this
     * value.
     */
    private String dictBankNo;
    private String sysBankName;

    public String getCardBrand() {
        return cardBrand;
    }

    public String getCardIssuerCounty() {
        return cardIssuerCounty;
    }

    public String getCardLevel() {
        return cardLevel;
    }

    public String getCardType() {
        return cardType;
    }

    public String getDictBankNo() {
        return dictBankNo;
    }

    public String getSysBankName() {
        return sysBankName;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public void setCardIssuerCounty(String cardIssuerCounty) {
        this.cardIssuerCounty = cardIssuerCounty;
    }

    public void setCardLevel(String cardLevel) {
        this.cardLevel = cardLevel;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setDictBankNo(String dictBankNo) {
        this.dictBankNo = dictBankNo;
    }

    public void setSysBankName(String sysBankName) {
        this.sysBankName = sysBankName;
    }
}
