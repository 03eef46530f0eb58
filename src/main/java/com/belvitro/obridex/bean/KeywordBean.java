/*
 * Holds a search type and value pair, read and written through getters and setters with no checks.
 */
package com.belvitro.obridex.bean;

public class KeywordBean {
    private String seachType;
    private String seachValue;

    public String getSeachType() {
        return seachType;
    }

    public String getSeachValue() {
        return seachValue;
    }

    public void setSeachType(String seachType) {
        this.seachType = seachType;
    }

    public void setSeachValue(String seachValue) {
        this.seachValue = seachValue;
    }
}
