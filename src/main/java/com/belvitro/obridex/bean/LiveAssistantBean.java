/*
 * Describes one assistant entry: a user id, header URL, invite id, nickname and an int status from
 * the data source, plus two transient client-side flags that both start true.
 */
package com.belvitro.obridex.bean;

public class LiveAssistantBean {
    private String assistantUserId;
    private String headerUrl;
    private String inviteId;
    private String nickName;

    /**
     * Defaults to 0 on a new instance; no range is checked.
     */
    private int status;

    public LiveAssistantBean() {
    }

    //本地数据
    private transient boolean isAllowInvite = true;
    /**
     * Like isAllowInvite above, starts true, so a new entry allows inviting until
     * setInviteEnable(false) is called; being transient, it is skipped by serializers that honor
     * the modifier.
     */
    private transient boolean isInviteEnable = true;


    public String getAssistantUserId() {
        return assistantUserId;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getInviteId() {
        return inviteId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getStatus() {
        return status;
    }

    public boolean isAllowInvite() {
        return isAllowInvite;
    }

    public boolean isInviteEnable() {
        return isInviteEnable;
    }

    public void setAllowInvite(boolean allowInvite) {
        isAllowInvite = allowInvite;
    }

    public void setAssistantUserId(String assistantUserId) {
        this.assistantUserId = assistantUserId;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setInviteEnable(boolean inviteEnable) {
        isInviteEnable = inviteEnable;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
