/*
 * Holds two string fields from a reward-activity response, a publish flag and a market code, with
 * plain getters and setters; neither value is parsed or checked here.
 */
package com.belvitro.obridex.bean;

public class CashRewardActivityBean {
    private String bolPublish;
    private String codMarketCode;

    public String getBolPublish() {
        return bolPublish;
    }

    public String getCodMarketCode() {
        return codMarketCode;
    }

    public void setBolPublish(String bolPublish) {
        this.bolPublish = bolPublish;
    }

    public void setCodMarketCode(String codMarketCode) {
        this.codMarketCode = codMarketCode;
    }
}
