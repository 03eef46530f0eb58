/*
 * Plain holder for one check-in gift box task row, with a getter and a setter for each field and
 * no logic between them. It holds a daily limit type and value, a points name, type and value, a
 * finish flag stored as text, a jump link, a maximum points value, a rule description and a user
 * id.
 */
package com.belvitro.obridex.bean;

/**
 * 签到礼盒列表数据
 */
public class CheckInUserTaskBean {
    /**
     * The limit type and limit value are plain ints, so they read as 0 when never set.
     */
    private int codDaylyLimitType;
    private int codDaylyLimitValue;

    private String integralName;
    private String integralType;
    /**
     * integralValue and maxIntegral are stored independently; no code here relates one to the
     * other.
     */
    private int integralValue;

    /**
     * The finish flag is a String rather than a boolean, so callers must compare its text, and it
     * is null until set.
     */
    private String isFinish;

    /**
     * 跳转链接
     */
    private String jumpUrl;
    /**
     * 最大赠送积分值
     */
    private int maxIntegral;
    /**
     * 规则描述
     */
    private String ruleCondition;
    /**
     * 用户ID
     */
    private String userId;

    public int getCodDaylyLimitType() {
        return codDaylyLimitType;
    }

    public int getCodDaylyLimitValue() {
        return codDaylyLimitValue;
    }

    public String getIntegralName() {
        return integralName;
    }

    public String getIntegralType() {
        return integralType;
    }

    public int getIntegralValue() {
        return integralValue;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getMaxIntegral() {
        return maxIntegral;
    }

    public String getRuleCondition() {
        return ruleCondition;
    }

    public String getUserId() {
        return userId;
    }

    public void setCodDaylyLimitType(int codDaylyLimitType) {
        this.codDaylyLimitType = codDaylyLimitType;
    }

    public void setCodDaylyLimitValue(int codDaylyLimitValue) {
        this.codDaylyLimitValue = codDaylyLimitValue;
    }

    public void setIntegralName(String integralName) {
        this.integralName = integralName;
    }

    public void setIntegralType(String integralType) {
        this.integralType = integralType;
    }

    public void setIntegralValue(int integralValue) {
        this.integralValue = integralValue;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setMaxIntegral(int maxIntegral) {
        this.maxIntegral = maxIntegral;
    }

    public void setRuleCondition(String ruleCondition) {
        this.ruleCondition = ruleCondition;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
