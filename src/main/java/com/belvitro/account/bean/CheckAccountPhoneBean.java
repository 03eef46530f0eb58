/*
 * Holds a check flag, an enable flag and an array of channel names in a plain mutable holder with
 * no validation.
 */
package com.belvitro.account.bean;

public class CheckAccountPhoneBean {
    /**
     * 渠道
     * */
    private String[] socialChannels;
    /**
     * 验证标识
     * */
    private String flag;
    /**
     * 使能标识
     * */
    private String enableFlag;

    public String getEnableFlag() {
        return enableFlag;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * Returns the stored array itself, so writes through it change this bean; it is null until
     * set.
     */
    public String[] getSocialChannels() {
        return socialChannels;
    }

    public void setEnableFlag(String enableFlag) {
        this.enableFlag = enableFlag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setSocialChannels(String[] socialChannels) {
        this.socialChannels = socialChannels;
    }
}
