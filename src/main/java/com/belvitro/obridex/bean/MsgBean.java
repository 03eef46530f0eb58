/*
 * Pairs a ChatMessageItem with an int message type and an int send status. It can be built empty
 * and filled through setters, or filled in one step through the three-argument constructor.
 */
package com.belvitro.obridex.bean;

import com.belvitro.obridex.ui.im.ChatMessageItem;

public class MsgBean {

    private ChatMessageItem msg;
    private int msgType;
    private int sendStatus;

    public ChatMessageItem getMsg() {
        return msg;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setMsg(ChatMessageItem msg) {
        this.msg = msg;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public MsgBean() {
    }

    public MsgBean(ChatMessageItem msg, int msgType, int sendStatus) {
        this.msg = msg;
        this.msgType = msgType;
        this.sendStatus = sendStatus;
    }
}
