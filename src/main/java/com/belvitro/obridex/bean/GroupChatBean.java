/*
 * Public-field holder for one chat message: content, send time, sender face URL and name, and two
 * ids.
 */
package com.belvitro.obridex.bean;

public class GroupChatBean {
    public String content;
    public String sendTime;
    public String sendUserFaceUrl;
    public String sendUserName;
    public String trdClientId;
    public String trdNoticeId;
}
