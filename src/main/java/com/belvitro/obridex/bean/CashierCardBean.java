/*
 * Public-field holder for a card's type, brand, level, issuer and bank names.
 */
package com.belvitro.obridex.bean;

public class CashierCardBean {
    public String cardType;
    public String dictBankNo;
    public String cardIssuerCounty;
    public String cardLevel;
    public String cardBrand;
    public String sysBankName;//国内银行卡有系统定义的银行名称
}
