/*
 * Holds two string values, an apply status and isICExpired, behind plain getters and setters with
 * no parsing, validation or Parcelable support.
 */
package com.belvitro.auth.bean;

public class AuthPointIdentityStatusBean {
    private String applyStatus;
    private String isICExpired;

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getIsICExpired() {
        return isICExpired;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setIsICExpired(String isICExpired) {
        this.isICExpired = isICExpired;
    }
}
