/*
 * Plain getter/setter holder that pairs a colour and a version with a SKU id and a status string;
 * it does no checks or conversion.
 */
package com.belvitro.obridex.bean;

public class SpecificationBean {

    private String colour;
    /**
     * The field name is capitalised, yet the accessors are getVersion/setVersion, and setVersion
     * assigns it without this.
     */
    private String Version;
    private String skuId;
    private String bolStatus;

    public String getBolStatus() {
        return bolStatus;
    }

    public String getColour() {
        return colour;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getVersion() {
        return Version;
    }

    public void setBolStatus(String bolStatus) {
        this.bolStatus = bolStatus;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
