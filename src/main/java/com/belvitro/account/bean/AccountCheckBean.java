/*
 * Holds four account-check values as plain strings; each setter stores its argument as given and
 * each getter returns it, so a field never set stays null and no value is checked or converted.
 */
package com.belvitro.account.bean;

public class AccountCheckBean {

    private String flag;
    private String flagAuth;
    private String samAcctNum;
    private String setLoginPwdFlag;

    public String getFlag() {
        return flag;
    }

    public String getFlagAuth() {
        return flagAuth;
    }

    public String getSamAcctNum() {
        return samAcctNum;
    }

    public String getSetLoginPwdFlag() {
        return setLoginPwdFlag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFlagAuth(String flagAuth) {
        this.flagAuth = flagAuth;
    }

    public void setSamAcctNum(String samAcctNum) {
        this.samAcctNum = samAcctNum;
    }

    public void setSetLoginPwdFlag(String setLoginPwdFlag) {
        this.setLoginPwdFlag = setLoginPwdFlag;
    }
}
