/*
 * Holds face check state for an application: the application id, an auth status, a face check
 * status and a numeric face channel, with plain getters and setters and no Parcelable support.
 */
package com.belvitro.auth.bean;

public class AuthFaceStatusBean {
    private String applyId;
    private String authStatus;
    private String faceCheckStatus;
    /**
     * Marked transient, so Java serialization and serializers that honour the modifier skip it;
     * its value is whatever setFaceChannel set, or 0 by default.
     */
    private transient int faceChannel;

    public AuthFaceStatusBean() {
    }

    public String getApplyId() {
        return applyId;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public int getFaceChannel() {
        return faceChannel;
    }

    public String getFaceCheckStatus() {
        return faceCheckStatus;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public void setFaceChannel(int faceChannel) {
        this.faceChannel = faceChannel;
    }

    public void setFaceCheckStatus(String faceCheckStatus) {
        this.faceCheckStatus = faceCheckStatus;
    }
}
