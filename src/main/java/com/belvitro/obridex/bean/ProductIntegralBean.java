/*
 * Holds two integer point values and a string flag as plain properties; the ints default to 0 and
 * the flag to null until set.
 */
package com.belvitro.obridex.bean;

public class ProductIntegralBean {

    private int exchangeIntegral;
    private int integral;
    /**
     * Held as text rather than a boolean, so callers test its string value.
     */
    private String vipDoublingFlg; // 是否返积分一倍

    public int getExchangeIntegral() {
        return exchangeIntegral;
    }

    public int getIntegral() {
        return integral;
    }

    public String getVipDoublingFlg() {
        return vipDoublingFlg;
    }

    public void setExchangeIntegral(int exchangeIntegral) {
        this.exchangeIntegral = exchangeIntegral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setVipDoublingFlg(String vipDoublingFlg) {
        this.vipDoublingFlg = vipDoublingFlg;
    }
}
