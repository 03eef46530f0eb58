/*
 * Holds modify-check values; unlike the other setters here, setFlagAuth also passes its value to
 * the shared SessionCacheHelper, so setting that field has an effect beyond this bean.
 */
package com.belvitro.account.bean;

import com.belvitro.obridex.utils.SessionCacheHelper;

public class CheckIsModifyBean {

    /**
     * 修改标识
     */
    private String flagAuth;
    /**
     * 手机号码
     */
    private String phoneNumber;
    /**
     * 顾客编号
     */
    private String custId;
    /**
     * 邮箱
     */
    private String mail;
    /**
     * 超过限制
     */
    private boolean maxLimit;

    public String getCustId() {
        return custId;
    }

    public String getFlagAuth() {
        return flagAuth;
    }

    public String getMail() {
        return mail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isMaxLimit() {
        return maxLimit;
    }


    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setFlagAuth(String flagAuth) {
        // The field is assigned before the helper call, and every call passes its value to
        // markAuthRejected, including null; filling the field without this setter skips that step.
        this.flagAuth = flagAuth;
        SessionCacheHelper.INSTANCE.markAuthRejected(flagAuth);
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMaxLimit(boolean maxLimit) {
        this.maxLimit = maxLimit;
    }


    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
