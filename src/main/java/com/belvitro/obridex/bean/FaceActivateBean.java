/*
 * Holds four string values with plain getters and setters and no other logic. Nothing in the class
 * checks, parses or defaults them, so every field stays null until its setter is called, and
 * callers must interpret the text themselves.
 */
package com.belvitro.obridex.bean;

public class FaceActivateBean {
    private String custAttrType;
    private String faceChannel;
    private String flagFace;
    private String wakeupPopUpType;

    public String getCustAttrType() {
        return custAttrType;
    }

    public String getFaceChannel() {
        return faceChannel;
    }

    public String getFlagFace() {
        return flagFace;
    }

    public String getWakeupPopUpType() {
        return wakeupPopUpType;
    }


    public void setCustAttrType(String custAttrType) {
        this.custAttrType = custAttrType;
    }

    public void setFaceChannel(String faceChannel) {
        this.faceChannel = faceChannel;
    }

    public void setFlagFace(String flagFace) {
        this.flagFace = flagFace;
    }

    public void setWakeupPopUpType(String wakeupPopUpType) {
        this.wakeupPopUpType = wakeupPopUpType;
    }
}
