/*
 * Bank card record with private string fields, each behind a plain getter and setter.
 */
package com.belvitro.obridex.bean;

public class UserBankListBean {

    /**
     * Every field starts as an empty string, so getters return "" rather than null until a setter
     * runs; the setters store whatever they get, null included, so callers can still see null
     * afterwards.
     */
    private String cardId="";
    private String cardNo="";
    private String cardName="";
    private String cardLogo="";
    private String dictBankNo="";

    public String getCardId() {
        return cardId;
    }

    public String getCardLogo() {
        return cardLogo;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getDictBankNo() {
        return dictBankNo;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardLogo(String cardLogo) {
        this.cardLogo = cardLogo;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setDictBankNo(String dictBankNo) {
        this.dictBankNo = dictBankNo;
    }
}
