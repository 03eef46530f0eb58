/*
 * Holds a notice number and a sent type, both strings with plain getters and setters, and no
 * checks or defaults beyond null.
 */
package com.belvitro.obridex.bean;

public class SentMessageBean {
    private String noticeNo;
    private String sentType;

    public String getNoticeNo() {
        return noticeNo;
    }

    public String getSentType() {
        return sentType;
    }

    public void setNoticeNo(String noticeNo) {
        this.noticeNo = noticeNo;
    }

    public void setSentType(String sentType) {
        this.sentType = sentType;
    }
}
