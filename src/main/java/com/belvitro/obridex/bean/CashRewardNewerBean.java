/*
 * Holds new-user reward flags and values as Strings with plain accessors. forwardUrl starts as an
 * empty string rather than null, so getForwardUrl returns "" until the setter is given another
 * value, including null.
 */
package com.belvitro.obridex.bean;

public class CashRewardNewerBean {

    private String cerdit;
    private String isNeedCerdit;
    private String isNewUser;
    private String newUserValue;
    /**
     * Only this field has an initialiser; the other four start as null.
     */
    private String forwardUrl = "";

    public String getCerdit() {
        return cerdit;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getIsNeedCerdit() {
        return isNeedCerdit;
    }

    public String getIsNewUser() {
        return isNewUser;
    }

    public String getNewUserValue() {
        return newUserValue;
    }

    public void setCerdit(String cerdit) {
        this.cerdit = cerdit;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setIsNeedCerdit(String isNeedCerdit) {
        this.isNeedCerdit = isNeedCerdit;
    }

    public void setIsNewUser(String isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setNewUserValue(String newUserValue) {
        this.newUserValue = newUserValue;
    }
}
