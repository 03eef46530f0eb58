/*
 * Holds app configuration: a nested AddressBean plus string-valued settings. Flag-like settings
 * are kept as raw Strings, not booleans, so each caller decides how to read a value. Every field
 * starts as null until a setter fills it. The class has no logic beyond paired getters and
 * setters.
 */
package com.belvitro.common.bean;

public class AppConfigBean {
    /**
     * Default address; null unless setAddress has been called.
     */
    private AddressBean address;
    private String applyCouponValue;
    private String demo;
    /**
     * Flag-like values such as this one are stored exactly as given; nothing here parses or
     * validates them.
     */
    private String isMiniPaidRule;

    private String isStaticApi;

    private String schemeHandler;

    private String showOrderRiskTips;

    private String useskClose;

    public AddressBean getAddress() {
        return address;
    }

    public String getApplyCouponValue() {
        return applyCouponValue;
    }

    public String getDemo() {
        return demo;
    }

    public String getIsMiniPaidRule() {
        return isMiniPaidRule;
    }

    public String getIsStaticApi() {
        return isStaticApi;
    }

    public String getSchemeHandler() {
        return schemeHandler;
    }

    public String getShowOrderRiskTips() {
        return showOrderRiskTips;
    }

    public String getUseskClose() {
        return useskClose;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public void setApplyCouponValue(String applyCouponValue) {
        this.applyCouponValue = applyCouponValue;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public void setIsMiniPaidRule(String isMiniPaidRule) {
        this.isMiniPaidRule = isMiniPaidRule;
    }

    public void setIsStaticApi(String isStaticApi) {
        this.isStaticApi = isStaticApi;
    }

    public void setSchemeHandler(String schemeHandler) {
        this.schemeHandler = schemeHandler;
    }

    public void setShowOrderRiskTips(String showOrderRiskTips) {
        this.showOrderRiskTips = showOrderRiskTips;
    }

    public void setUseskClose(String useskClose) {
        this.useskClose = useskClose;
    }
}
