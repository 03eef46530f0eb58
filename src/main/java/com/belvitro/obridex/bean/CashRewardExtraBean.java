/*
 * Holds five String values for an extra cash-reward status, exposed only through getters and
 * setters and with no Parcelable support, so it cannot be placed in a Bundle directly.
 */
package com.belvitro.obridex.bean;

public class CashRewardExtraBean {

    /**
     * Each field keeps whatever String it was given, with no conversion, and stays null until its
     * setter runs.
     */
    private String cerditValue;
    private String extraStatus;
    private String extraValue;
    private String isNewTask;
    private String needInviteNum;

    public String getCerditValue() {
        return cerditValue;
    }

    public String getExtraStatus() {
        return extraStatus;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public String getIsNewTask() {
        return isNewTask;
    }

    public String getNeedInviteNum() {
        return needInviteNum;
    }

    public void setCerditValue(String cerditValue) {
        this.cerditValue = cerditValue;
    }

    public void setExtraStatus(String extraStatus) {
        this.extraStatus = extraStatus;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public void setIsNewTask(String isNewTask) {
        this.isNewTask = isNewTask;
    }

    public void setNeedInviteNum(String needInviteNum) {
        this.needInviteNum = needInviteNum;
    }
}
