/*
 * Plain mutable holder for a bank card's name, number, holder and bank code, with one getter and
 * one setter per field and no checks, so every field stays null until it is set.
 */
package com.belvitro.auth.model;

public class BankCardInfo {
    private String bankName;
    private String cardNumber;
    private String cardHolder;
    private String bankCode;

    public String getCardHolder() {
        return cardHolder;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
