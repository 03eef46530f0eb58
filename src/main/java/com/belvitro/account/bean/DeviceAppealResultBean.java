/*
 * Holds two strings, an appeal result and a record status, with getters and setters that pass
 * values through unchanged and leave unset fields null.
 */
package com.belvitro.account.bean;

public class DeviceAppealResultBean {

    /**
     * 申述结果
     */
    private String applyResult;

    /**
     * 申述记录状态
     */
    private String applyStatus;

    public String getApplyResult() {
        return applyResult;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyResult(String applyResult) {
        this.applyResult = applyResult;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }
}
