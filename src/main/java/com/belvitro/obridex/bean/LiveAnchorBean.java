/*
 * Holds the anchorORAssistant value, an anchor room id and three flags, all as Strings, through
 * plain accessors that store and return values unchanged.
 */
package com.belvitro.obridex.bean;

public class LiveAnchorBean {
    /**
     * Typed as a String, with no set of allowed values enforced.
     */
    private String anchorORAssistant;
    private String anchorRoomId;
    /**
     * The bol-prefixed fields are Strings, not booleans, so callers must compare their text and
     * handle null, which is their default.
     */
    private String bolAnchorEnter;
    private String bolGoingScene;
    private String bolMainLiveTab;

    public String getAnchorORAssistant() {
        return anchorORAssistant;
    }

    public String getAnchorRoomId() {
        return anchorRoomId;
    }

    public String getBolAnchorEnter() {
        return bolAnchorEnter;
    }

    public String getBolGoingScene() {
        return bolGoingScene;
    }

    public String getBolMainLiveTab() {
        return bolMainLiveTab;
    }

    public void setAnchorORAssistant(String anchorORAssistant) {
        this.anchorORAssistant = anchorORAssistant;
    }

    public void setAnchorRoomId(String anchorRoomId) {
        this.anchorRoomId = anchorRoomId;
    }

    public void setBolAnchorEnter(String bolAnchorEnter) {
        this.bolAnchorEnter = bolAnchorEnter;
    }

    public void setBolGoingScene(String bolGoingScene) {
        this.bolGoingScene = bolGoingScene;
    }

    public void setBolMainLiveTab(String bolMainLiveTab) {
        this.bolMainLiveTab = bolMainLiveTab;
    }
}
