/*
 * Holds two string flags, one for cash-bonus display and one for coupon display, exposed through
 * plain getters and setters; nothing here interprets their values.
 */
package com.belvitro.obridex.bean;

public class ModuleShowBean {

    private String cashBonusShowFlag;
    private String couponShowFlag;

    public String getCashBonusShowFlag() {
        return cashBonusShowFlag;
    }

    public String getCouponShowFlag() {
        return couponShowFlag;
    }

    public void setCashBonusShowFlag(String cashBonusShowFlag) {
        this.cashBonusShowFlag = cashBonusShowFlag;
    }

    public void setCouponShowFlag(String couponShowFlag) {
        this.couponShowFlag = couponShowFlag;
    }
}
