/*
 * Holds a status and a trdShopId as plain strings. Nothing is parsed or checked, so either one may
 * be null.
 */
package com.belvitro.obridex.bean;

/**
 * IM开关
 */
public class ImSwitchBean {

    private String status;
    private String trdShopId;

    public String getStatus() {
        return status;
    }

    public String getTrdShopId() {
        return trdShopId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrdShopId(String trdShopId) {
        this.trdShopId = trdShopId;
    }
}
