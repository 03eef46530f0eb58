/*
 * Carries a login result as strings plus one nested UserMessageBean, with setters storing and
 * getters returning each value unchanged; a fastjson annotation renames one field in JSON, and the
 * other fields keep their own names.
 */
package com.belvitro.account.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AccountLoginBean {

    private String bindingToken;
    private String customerId;
    private String flgFirstSignIn;
    private String isSecondValid;
    private String registerJumpUrl; // 注册前往的URL
    private String socialBindingPhoneFlag;

    /**
     * 第三方用户编号
     */
    private String socialUserid;

    /**
     * Tells fastjson to use the JSON key data for this field, so the nested user object must
     * arrive under data, not userMessageBean; renaming the Java field does not change that key.
     */
    @JSONField(name = "data")
    private UserMessageBean userMessageBean;

    public String getBindingToken() {
        return bindingToken;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getFlgFirstSignIn() {
        return flgFirstSignIn;
    }

    public String getIsSecondValid() {
        return isSecondValid;
    }

    public String getRegisterJumpUrl() {
        return registerJumpUrl;
    }

    public String getSocialBindingPhoneFlag() {
        return socialBindingPhoneFlag;
    }

    public String getSocialUserid() {
        return socialUserid;
    }

    public UserMessageBean getUserMessageBean() {

        return userMessageBean;
    }

    public void setBindingToken(String bindingToken) {
        this.bindingToken = bindingToken;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setFlgFirstSignIn(String flgFirstSignIn) {
        this.flgFirstSignIn = flgFirstSignIn;
    }

    public void setIsSecondValid(String isSecondValid) {
        this.isSecondValid = isSecondValid;
    }

    public void setRegisterJumpUrl(String registerJumpUrl) {
        this.registerJumpUrl = registerJumpUrl;
    }

    public void setSocialBindingPhoneFlag(String socialBindingPhoneFlag) {
        this.socialBindingPhoneFlag = socialBindingPhoneFlag;
    }

    public void setSocialUserid(String socialUserid) {
        this.socialUserid = socialUserid;
    }

    /**
     * Stores the reference as given, so later changes to the passed UserMessageBean also show
     * through this bean.
     */
    public void setUserMessageBean(UserMessageBean userMessageBean) {
        this.userMessageBean = userMessageBean;
    }
}
