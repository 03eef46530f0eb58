package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity  //创建一个极其简单的实体类，成员变量可以是基本数据类型long、int、boolean、String、Date。
public class ChatMessageEntity {
    @Id //注解表示主键
    private Long id;
    private String userId = "";//表示当前登录账号
    private String otherId = "";//表示聊天对方账号
    private String  msgId;//表示消息Id
    private Integer  msgMethod = 0;//消息方式 自己发送的消息 0 ，接收的消息是1
    private Integer  msgType = 0;//消息类型  文字消息 0  图片消息  1   语音消息  2 位置消息 3 推广消息 5
    private Long msgTime = 0l;//消息时间
    private Integer  msgStatus = 0;//消息状态 朋友圈使用 0 可见 1 不可见
    private Integer sendStatus = 1;//本数据库记录的是成功消息  成功 1  失败-1  来往接口传递的参数为2  3 表示已读 和未读
    private Integer readStatus = 0;//已读未读 已读 1  未读 0

    @Generated(hash = 1489180853)
    public ChatMessageEntity(Long id, String userId, String otherId, String msgId,
            Integer msgMethod, Integer msgType, Long msgTime, Integer msgStatus,
            Integer sendStatus, String msgBody, Integer readStatus) {
        this.id = id;
        this.userId = userId;
        this.otherId = otherId;
        this.msgId = msgId;
        this.msgMethod = msgMethod;
        this.msgType = msgType;
        this.msgTime = msgTime;
        this.msgStatus = msgStatus;
        this.sendStatus = sendStatus;
        this.msgBody = msgBody;
        this.readStatus = readStatus;
    }

    private String msgBody;//消息内容
    @Generated(hash = 1579800785)
    public ChatMessageEntity() {
    }
    public Long getId() {
        return this.id;
    }
    public String getMsgBody() {
        return this.msgBody;
    }
    public String getMsgId() {
        return this.msgId;
    }
    public Integer getMsgMethod() {
        return this.msgMethod;
    }
    public Integer getMsgStatus() {
        return this.msgStatus;
    }
    public Long getMsgTime() {
        return this.msgTime;
    }
    public Integer getMsgType() {
        return this.msgType;
    }
    public String getOtherId() {
        return this.otherId;
    }
    public Integer getReadStatus() {
        return this.readStatus;
    }
    public Integer getSendStatus() {
        return this.sendStatus;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
    public void setMsgMethod(Integer msgMethod) {
        this.msgMethod = msgMethod;
    }
    public void setMsgStatus(Integer msgStatus) {
        this.msgStatus = msgStatus;
    }
    public void setMsgTime(Long msgTime) {
        this.msgTime = msgTime;
    }
    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }
    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }
    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }
    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
}
