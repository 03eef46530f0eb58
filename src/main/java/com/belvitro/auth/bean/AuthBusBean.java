/*
 * Pairs a type string with a cache flag; not Parcelable, and cacheFlag starts false as a field
 * default.
 */
package com.belvitro.auth.bean;

public class AuthBusBean {
    private String type;

    private boolean cacheFlag;

    public String getType() {
        return type;
    }

    public boolean isCacheFlag() {
        return cacheFlag;
    }

    public void setCacheFlag(boolean cacheFlag) {
        this.cacheFlag = cacheFlag;
    }

    public void setType(String type) {
        this.type = type;
    }
}
