/*
 * Holds five integral rules (exchange limit, deduction limit, exchange money, season limit and
 * exchange produce) as strings with plain accessors. None of them is parsed here, so a caller that
 * needs numbers must convert them and handle null or non-numeric text itself.
 */
package com.belvitro.obridex.bean;

public class TcoinRuleBean {

    /**
     * All five stay null until their setters run, and no setter checks the format of its value.
     */
    private String integralExchangeLimit;
    private String integralDeductionLimit;
    private String exchangeProduce;
    private String integralExchangeMoney;
    private String integralSeasonLimit;

    public String getExchangeProduce() {
        return exchangeProduce;
    }

    public String getIntegralDeductionLimit() {
        return integralDeductionLimit;
    }

    public String getIntegralExchangeLimit() {
        return integralExchangeLimit;
    }

    public String getIntegralExchangeMoney() {
        return integralExchangeMoney;
    }

    public String getIntegralSeasonLimit() {
        return integralSeasonLimit;
    }

    public void setExchangeProduce(String exchangeProduce) {
        this.exchangeProduce = exchangeProduce;
    }

    public void setIntegralDeductionLimit(String integralDeductionLimit) {
        this.integralDeductionLimit = integralDeductionLimit;
    }

    public void setIntegralExchangeLimit(String integralExchangeLimit) {
        this.integralExchangeLimit = integralExchangeLimit;
    }

    public void setIntegralExchangeMoney(String integralExchangeMoney) {
        this.integralExchangeMoney = integralExchangeMoney;
    }

    public void setIntegralSeasonLimit(String integralSeasonLimit) {
        this.integralSeasonLimit = integralSeasonLimit;
    }
}
