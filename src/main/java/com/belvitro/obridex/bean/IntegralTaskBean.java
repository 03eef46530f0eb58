/*
 * Carries one points task's name, type, value, daily-limit settings, completion state and user id
 * through plain getters and setters with no logic.
 */
package com.belvitro.obridex.bean;

public class IntegralTaskBean {
    /**
     * The daily-limit type and value are plain ints, so both read 0 when unset; this class neither
     * combines them nor enforces any limit.
     */
    private int codDaylyLimitType;
    private int codDaylyLimitValue;
    private String integralName;
    private String integralType; // 积分类型
    private int integralValue; //  积分额
    /**
     * A String rather than a boolean, so callers must compare its text; it is null when never set.
     */
    private String isFinish;
    private int maxIntegral; // 最高可得积分
    /**
     * The user id is stored as given, so an empty string and null stay distinct.
     */
    private String userId;

    public int getCodDaylyLimitType() {
        return codDaylyLimitType;
    }

    public void setCodDaylyLimitType(int codDaylyLimitType) {
        this.codDaylyLimitType = codDaylyLimitType;
    }

    public int getCodDaylyLimitValue() {
        return codDaylyLimitValue;
    }

    public void setCodDaylyLimitValue(int codDaylyLimitValue) {
        this.codDaylyLimitValue = codDaylyLimitValue;
    }

    public String getIntegralName() {
        return integralName;
    }

    public void setIntegralName(String integralName) {
        this.integralName = integralName;
    }

    public String getIntegralType() {
        return integralType;
    }

    public void setIntegralType(String integralType) {
        this.integralType = integralType;
    }

    public int getIntegralValue() {
        return integralValue;
    }

    public void setIntegralValue(int integralValue) {
        this.integralValue = integralValue;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public int getMaxIntegral() {
        return maxIntegral;
    }

    public void setMaxIntegral(int maxIntegral) {
        this.maxIntegral = maxIntegral;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
