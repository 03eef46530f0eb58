/*
 * Holds one bank account's bank name, account number and card number as strings, plus a selection
 * flag.
 */
package com.belvitro.obridex.bean;

public class BankAccountBean {

    /**
     * bankName : 别的银行
     * acctNo : 1111111
     * cardNo : 1234567890121
     */
    private String bankName;
    private String acctNo;
    private String cardNo;
    /**
     * The transient modifier keeps this flag out of Java serialization, so a deserialized copy
     * reads false, which is also its default.
     */
    private transient boolean isSelect;

    public String getAcctNo() {
        return acctNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
