/*
 * Holds three string values with a getter and setter each. The two red-dot fields are text rather
 * than booleans, so any on or off meaning must be decided by the code that reads them.
 */
package com.belvitro.obridex.bean;

public class FeedRenewBean {
    private String feedRedDot;
    private String followCustHeader;
    private String followRedDot;

    public String getFeedRedDot() {
        return feedRedDot;
    }

    public String getFollowCustHeader() {
        return followCustHeader;
    }

    public String getFollowRedDot() {
        return followRedDot;
    }

    public void setFeedRedDot(String feedRedDot) {
        this.feedRedDot = feedRedDot;
    }

    public void setFollowCustHeader(String followCustHeader) {
        this.followCustHeader = followCustHeader;
    }

    public void setFollowRedDot(String followRedDot) {
        this.followRedDot = followRedDot;
    }

}
