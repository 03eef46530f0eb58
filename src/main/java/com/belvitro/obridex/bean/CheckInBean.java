/*
 * Holds a check-in result: an integer point reward, a public list of coupon vouchers and a VIP
 * doubling flag string. Nothing here parses or validates the values.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CheckInBean {

    /**
     * A primitive int, so an unset reward reads as 0 rather than null.
     */
    private int codIntegralReward;
    public List<CouponVoucherMastDTOSBean> couponVoucherMastDTOS;
    private String vipDoublingFlg;//VIP积分翻倍：默认为空，Y标识翻倍判断
    public int getCodIntegralReward() {
        return codIntegralReward;
    }

    public List<CouponVoucherMastDTOSBean> getCouponVoucherMastDTOS() {
        return couponVoucherMastDTOS;
    }

    public String getVipDoublingFlg() {
        return vipDoublingFlg;
    }

    public void setCodIntegralReward(int codIntegralReward) {
        this.codIntegralReward = codIntegralReward;
    }

    public void setCouponVoucherMastDTOS(List<CouponVoucherMastDTOSBean> couponVoucherMastDTOS) {
        this.couponVoucherMastDTOS = couponVoucherMastDTOS;
    }

    public void setVipDoublingFlg(String vipDoublingFlg) {
        this.vipDoublingFlg = vipDoublingFlg;
    }
}
