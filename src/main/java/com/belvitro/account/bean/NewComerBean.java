/*
 * Holds six strings about whether a customer is new and about a market offer, each stored and
 * returned unchanged; the state fields are strings, not booleans, so the bean gives their values
 * no meaning, and any field not set reads null.
 */
package com.belvitro.account.bean;

public class NewComerBean {

    /**
     * 顾客编号
     * */
    private String userNo;
    /**
     * 是否为新人
     * */
    private String isNewUser;
    /**
     * 市场获取标识
     * */
    private String marketStatus;
    /**
     * 是否领劵
     * */
    private String isReviced;

    /**
     * 劵码
     */
    private String marketCode;
    /**
     * 是否流失顾客
     * */
    private String isReditNewUser;

    public String getIsNewUser() {
        return isNewUser;
    }

    public String getIsReditNewUser() {
        return isReditNewUser;
    }

    public String getIsReviced() {
        return isReviced;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public String getMarketStatus() {
        return marketStatus;
    }

    /**
     * Returns null until setUserNo is called.
     */
    public String getUserNo() {
        return userNo;
    }

    public void setIsNewUser(String isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setIsReditNewUser(String isReditNewUser) {
        this.isReditNewUser = isReditNewUser;
    }

    public void setIsReviced(String isReviced) {
        this.isReviced = isReviced;
    }

    /**
     * Stores the code as given, with no format check; passing null clears it.
     */
    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public void setMarketStatus(String marketStatus) {
        this.marketStatus = marketStatus;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
