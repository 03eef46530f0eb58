/*
 * Holds an auth key and a second-check flag as strings, each set and read back unchanged.
 */
package com.belvitro.account.bean;

public class OriginPwdBean {


    /**
     * Kept as text; the bean does not check it.
     */
    private String authKey;
    /**
     * 是否二次验证
     */
    private String isSecondValid;

    public String getAuthKey() {
        return authKey;
    }

    public String getIsSecondValid() {
        return isSecondValid;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setIsSecondValid(String isSecondValid) {
        this.isSecondValid = isSecondValid;
    }
}
