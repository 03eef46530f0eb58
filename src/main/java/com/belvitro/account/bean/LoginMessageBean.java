/*
 * Holds login response values, a nested UserMessageBean plus three strings, each stored and
 * returned unchanged by its accessors.
 */
package com.belvitro.account.bean;

public class LoginMessageBean {

    /**
     * Named data, the same key that AccountLoginBean maps onto its userMessageBean through an
     * annotation, so both types expect the user object under data.
     */
    private UserMessageBean data;

    private String flgFirstSignIn;

    private String isSecondValid;

    private String shopId;

    public UserMessageBean getData() {
        return data;
    }

    public String getFlgFirstSignIn() {
        return flgFirstSignIn;
    }

    public String getIsSecondValid() {
        return isSecondValid;
    }

    public String getShopId() {
        return shopId;
    }

    public void setData(UserMessageBean data) {
        this.data = data;
    }

    public void setFlgFirstSignIn(String flgFirstSignIn) {
        this.flgFirstSignIn = flgFirstSignIn;
    }

    public void setIsSecondValid(String isSecondValid) {
        this.isSecondValid = isSecondValid;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
