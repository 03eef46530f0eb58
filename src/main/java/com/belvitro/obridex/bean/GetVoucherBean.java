/*
 * Plain holder pairing a coupon id with a showStatus that is a boxed Integer, so it can be null
 * when no status was set.
 */
package com.belvitro.obridex.bean;

public class GetVoucherBean {

    private String couponId;
    private Integer showStatus;

    public String getCouponId() {
        return couponId;
    }

    public Integer getShowStatus() {
        return showStatus;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setShowStatus(Integer showStatus) {
        this.showStatus = showStatus;
    }
}
