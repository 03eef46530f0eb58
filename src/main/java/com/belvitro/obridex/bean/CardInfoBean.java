package com.belvitro.obridex.bean;

public class CardInfoBean {
    public String availableLimit;//Maximum Credit
    public String cardId;
    public String fixedLimit;
    public String tempLimit;
    public String totalLimit;//Current Installment Balance
}
