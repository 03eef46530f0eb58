/*
 * Holds one offline message: sender details, a notice id, an integer type and a list of content
 * parts, each a pair of type and content strings. It has only getters and setters, with no
 * Parcelable support and no logic, so nothing here interprets type or MsgType.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class OfflineMsgBean {

    private String sendTime;
    private String sendUserFaceUrl;
    private String sendUserName;
    private String trdNoticeId;
    /**
     * An int, so it reads as 0 when never set.
     */
    private int type;
    /**
     * May be null when never set. getContent returns this same list object, so changes made
     * through it alter this bean.
     */
    private List<MsgContentBean> content;

    public List<MsgContentBean> getContent() {
        return content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSendUserFaceUrl() {
        return sendUserFaceUrl;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getTrdNoticeId() {
        return trdNoticeId;
    }

    public int getType() {
        return type;
    }

    public void setContent(List<MsgContentBean> content) {
        this.content = content;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSendUserFaceUrl(String sendUserFaceUrl) {
        this.sendUserFaceUrl = sendUserFaceUrl;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public void setTrdNoticeId(String trdNoticeId) {
        this.trdNoticeId = trdNoticeId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class MsgContentBean {

        private String MsgType;
        private String MsgContent;

        public String getMsgContent() {
            return MsgContent;
        }

        public String getMsgType() {
            return MsgType;
        }

        public void setMsgContent(String MsgContent) {
            this.MsgContent = MsgContent;
        }

        public void setMsgType(String MsgType) {
            this.MsgType = MsgType;
        }
    }
}
