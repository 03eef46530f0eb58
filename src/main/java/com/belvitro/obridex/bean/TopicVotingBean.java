/*
 * Flat holder for a topic's id, title and description, together with a follow count, follow
 * status, nickname, header URL and legalize status, all exposed through plain accessors.
 */
package com.belvitro.obridex.bean;

public class TopicVotingBean {

    /**
     * followNum is an int and reads 0 when never set, while every other field is a String that
     * reads null, so a missing count shows as zero rather than as absent.
     */
    private int followNum;
    /**
     * followStatus and legalizeStatus are free-form Strings; nothing here restricts them to a
     * fixed set of values.
     */
    private String followStatus;
    private String headerUrl;
    private String legalizeStatus;
    private String nickName;
    private String topicDesc;
    private String topicId;
    private String topicTitle;

    public int getFollowNum() {
        return followNum;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getLegalizeStatus() {
        return legalizeStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTopicDesc() {
        return topicDesc;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setLegalizeStatus(String legalizeStatus) {
        this.legalizeStatus = legalizeStatus;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTopicDesc(String topicDesc) {
        this.topicDesc = topicDesc;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
