/*
 * Holds one reward task entry with its received values kept as strings, plus two local flags for
 * the UI. The flags are transient, so Java serialization and any serializer that honors that
 * modifier leave them out. They start false on every new or rebuilt instance and change only
 * through setChanged and setSelected.
 */
package com.belvitro.obridex.bean;

public class CashRewardTaskBean {
    private String additionalValue;

    private String inviteNum;

    /**
     * Kept as a string, not a boolean, so callers compare its text rather than testing it as true
     * or false.
     */
    private String isAdditional;

    //用户的收益
    private String profitNum;

    private String profitNumCount;

    //用户邀请的总的客户数
    private String userInviteNum;

    //以下为本地参数
    private transient boolean isChanged;

    //是否选中
    private transient boolean isSelected;

    public String getAdditionalValue() {
        return additionalValue;
    }

    public String getInviteNum() {
        return inviteNum;
    }

    public String getIsAdditional() {
        return isAdditional;
    }

    public String getProfitNum() {
        return profitNum;
    }

    public String getProfitNumCount() {
        return profitNumCount;
    }

    public String getUserInviteNum() {
        return userInviteNum;
    }

    /**
     * Field isChanged is exposed as isChanged() and setChanged(), so bean-style tools see a
     * property named changed; isSelected follows the same pattern.
     */
    public boolean isChanged() {
        return isChanged;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAdditionalValue(String additionalValue) {
        this.additionalValue = additionalValue;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public void setInviteNum(String inviteNum) {
        this.inviteNum = inviteNum;
    }

    public void setIsAdditional(String isAdditional) {
        this.isAdditional = isAdditional;
    }

    public void setProfitNum(String profitNum) {
        this.profitNum = profitNum;
    }

    public void setProfitNumCount(String profitNumCount) {
        this.profitNumCount = profitNumCount;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUserInviteNum(String userInviteNum) {
        this.userInviteNum = userInviteNum;
    }
}
