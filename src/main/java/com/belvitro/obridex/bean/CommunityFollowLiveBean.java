/*
 * Holds one followed user's live entry: the user's header, id and name, the live cover, the room
 * play address, the scene id and title, and the like and viewer totals, each with a plain getter
 * and setter.
 */
package com.belvitro.obridex.bean;

public class CommunityFollowLiveBean {

    /**
     * followCustHeader : www.xx.xx
     * followCustId : 083
     * followCustName : String
     * likerTotal : 162
     * liveCover : www.xx.xx
     * roomPlayUrl : www.dd.dd
     * viewersTotal : 68
     * sceneId ; 3029
     * sceneTitle : 我是主播
     */

    private String followCustHeader;
    /**
     * The id is kept as a String, so a sample value like "083" keeps its leading zero.
     */
    private String followCustId;
    private String followCustName;
    /**
     * Counts are ints, so a value that was never set stays 0 rather than null.
     */
    private int likerTotal;
    private String liveCover;
    /**
     * roomPlayUrl and liveCover are stored as given, with no check on their form.
     */
    private String roomPlayUrl;
    private int viewersTotal;
    /**
     * sceneId is a String although the sample shows a number, so compare it as text.
     */
    private String sceneId;
    private String sceneTitle;

    public String getFollowCustHeader() {
        return followCustHeader;
    }

    public String getFollowCustId() {
        return followCustId;
    }

    public String getFollowCustName() {
        return followCustName;
    }

    public int getLikerTotal() {
        return likerTotal;
    }

    public String getLiveCover() {
        return liveCover;
    }

    public String getRoomPlayUrl() {
        return roomPlayUrl;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneTitle() {
        return sceneTitle;
    }

    public int getViewersTotal() {
        return viewersTotal;
    }

    public void setFollowCustHeader(String followCustHeader) {
        this.followCustHeader = followCustHeader;
    }

    public void setFollowCustId(String followCustId) {
        this.followCustId = followCustId;
    }

    public void setFollowCustName(String followCustName) {
        this.followCustName = followCustName;
    }

    public void setLikerTotal(int likerTotal) {
        this.likerTotal = likerTotal;
    }

    public void setLiveCover(String liveCover) {
        this.liveCover = liveCover;
    }

    public void setRoomPlayUrl(String roomPlayUrl) {
        this.roomPlayUrl = roomPlayUrl;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneTitle(String sceneTitle) {
        this.sceneTitle = sceneTitle;
    }

    public void setViewersTotal(int viewersTotal) {
        this.viewersTotal = viewersTotal;
    }
}
