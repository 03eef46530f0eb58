/*
 * Holds three status values with plain accessors. Despite the is-prefix on two of them, all three
 * are strings and not booleans, so callers compare text and must handle null.
 */
package com.belvitro.obridex.bean;

public class HotGoodsSubscribeBean {
    private String isAuthEmail;

    private String isSubscribe;

    private String noActivateEmail;

    public void setIsAuthEmail(String isAuthEmail) {
        this.isAuthEmail = isAuthEmail;
    }

    public String getIsAuthEmail() {
        return this.isAuthEmail;
    }

    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public String getIsSubscribe() {
        return this.isSubscribe;
    }

    public void setNoActivateEmail(String noActivateEmail) {
        this.noActivateEmail = noActivateEmail;
    }

    public String getNoActivateEmail() {
        return this.noActivateEmail;
    }

}
