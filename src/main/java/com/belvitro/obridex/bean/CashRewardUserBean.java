/*
 * Holds a participating user's id, name, avatar URL, cash amount and time, and a fresh instance
 * returns empty strings and zero rather than null. setUserName also derives the transient display
 * name by masking the name through ValidateUtils and shortening it.
 */
package com.belvitro.obridex.bean;

import com.belvitro.obridex.utils.ValidateUtils;

public class CashRewardUserBean {

    public CashRewardUserBean() {
    }

    //用户id
    private String userId = "";
    //用户名字
    private String userName = "";
    //用户头像图片
    private String heardUrl = "";
    //用户获取金额
    private int cashValue = 0;
    //用户参与的时间
    private String participateTime = "";

    //处理后显示的用户名字
    private transient String showName = "";


    public int getCashValue() {
        return cashValue;
    }

    public String getHeardUrl() {
        return heardUrl;
    }

    public String getParticipateTime() {
        return participateTime;
    }

    public String getShowName() {
        return showName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCashValue(int cashValue) {
        this.cashValue = cashValue;
    }

    public void setHeardUrl(String heardUrl) {
        this.heardUrl = heardUrl;
    }

    public void setParticipateTime(String participateTime) {
        this.participateTime = participateTime;
    }

    /**
     * A direct call here overrides the name derived in setUserName, and a later setUserName call
     * replaces it again.
     */
    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        // Masks first, then cuts: a masked result of 14 characters keeps its first 10 and gains
        // "...", giving 13, while a result of exactly 10 characters is kept whole.
        String tempStr =  ValidateUtils.INSTANCE.maskPhone(userName);
        if (tempStr.length() > 10) {
            setShowName(tempStr.substring(0,10) + "...");
        } else {
            setShowName(tempStr);
        }
    }
}
