/*
 * Holds four strings from a face-check step; the setters store and the getters return each value
 * unchanged, and unset fields stay null.
 */
package com.belvitro.account.bean;

public class DeviceAppealBean {

    /**
     * 顾客id
     */
    private String customerId;
    /**
     * 成功标识
     */
    private String flagFace;
    /**
     * 活体识别token
     */
    private String token;
    /**
     * 人脸识别提供商
     */
    private String faceChannel;

    public String getCustomerId() {
        return customerId;
    }

    public String getFaceChannel() {
        return faceChannel;
    }

    public String getFlagFace() {
        return flagFace;
    }

    public String getToken() {
        return token;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setFaceChannel(String faceChannel) {
        this.faceChannel = faceChannel;
    }

    public void setFlagFace(String flagFace) {
        this.flagFace = flagFace;
    }

    /**
     * Stores the token as given, with no trimming or checks.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
