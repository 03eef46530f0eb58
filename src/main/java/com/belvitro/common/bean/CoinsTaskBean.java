/*
 * Describes one points task by its type, value, name and check-in marker, all held as strings.
 */
package com.belvitro.common.bean;

public class CoinsTaskBean {
    /**
     * Every field starts as an empty string, so a getter returns "" rather than null until a
     * setter stores something else. A setter given null does store null.
     */
    private String integralTaskType = "";
    private String integralValue = "";
    private String integralTaskName = "";
    private String isCheckIn = "";

    public String getIntegralTaskName() {
        return integralTaskName;
    }

    public String getIntegralTaskType() {
        return integralTaskType;
    }

    public String getIntegralValue() {
        return integralValue;
    }

    public String getIsCheckIn() {
        return isCheckIn;
    }

    public void setIntegralTaskName(String integralTaskName) {
        this.integralTaskName = integralTaskName;
    }

    public void setIntegralTaskType(String integralTaskType) {
        this.integralTaskType = integralTaskType;
    }

    public void setIntegralValue(String integralValue) {
        this.integralValue = integralValue;
    }

    public void setIsCheckIn(String isCheckIn) {
        this.isCheckIn = isCheckIn;
    }
}
