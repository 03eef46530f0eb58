/*
 * Holds shipping cost settings for plain field access and is not Parcelable. The amounts are kept
 * as strings, while the count and both type codes are ints that default to 0 when never set.
 */
package com.belvitro.obridex.bean;

public class CommodityShippingBean {
    private String  shipAmount;
    private String freeAmount;
    /**
     * As with freeConditionType and modelType, no range is enforced, so any int a setter receives
     * is kept as is.
     */
    private int freeNum;
    private int freeConditionType;
    private int modelType;

    public String getShipAmount() {
        return shipAmount;
    }

    public String getFreeAmount() {
        return freeAmount;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public int getFreeConditionType() {
        return freeConditionType;
    }

    public int getModelType() {
        return modelType;
    }

    public void setShipAmount(String shipAmount) {
        this.shipAmount = shipAmount;
    }

    public void setFreeAmount(String freeAmount) {
        this.freeAmount = freeAmount;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    public void setFreeConditionType(int freeConditionType) {
        this.freeConditionType = freeConditionType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }
}
