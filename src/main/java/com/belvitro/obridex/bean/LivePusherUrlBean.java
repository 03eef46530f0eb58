/*
 * Pairs the push URL for a live stream with its group chat id, in private fields reached only
 * through plain getters and setters.
 */
package com.belvitro.obridex.bean;

public class LivePusherUrlBean {

    private String groupChatId;
    private String pushUrl;

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }
}
