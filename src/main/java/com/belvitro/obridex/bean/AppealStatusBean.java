/*
 * Holds two strings, an apply status and an apply id, with getters, setters and a toString that
 * prints both.
 */
package com.belvitro.obridex.bean;

public class AppealStatusBean {
    private String applyStatus;
    private String applyId;

    public String getApplyId() {
        return applyId;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes; for applyStatus null and applyId
        // "7" the result is AuthApplyStatusBean{applyStatus='null', applyId='7'}.
        return "AuthApplyStatusBean{" +
                "applyStatus='" + applyStatus + '\'' +
                ", applyId='" + applyId + '\'' +
                '}';
    }
}
