package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity  //创建一个极其简单的实体类，成员变量可以是基本数据类型long、int、boolean、String、Date。
public class MarketingMsgEntity {

    @Id //注解表示主键
    private Long id;
    private String msgId;//消息Id
    private String msgDay;//入库日期
    private Long  msgTime;//消息入库时间
    private int ruleType;//营销规则
    private int readState = 0;//读取状态
    private int showCount = 0;//显示条数
    @Generated(hash = 663980512)
    public MarketingMsgEntity(Long id, String msgId, String msgDay, Long msgTime,
            int ruleType, int readState, int showCount) {
        this.id = id;
        this.msgId = msgId;
        this.msgDay = msgDay;
        this.msgTime = msgTime;
        this.ruleType = ruleType;
        this.readState = readState;
        this.showCount = showCount;
    }
    @Generated(hash = 1433599442)
    public MarketingMsgEntity() {
    }
    public Long getId() {
        return this.id;
    }
    public String getMsgDay() {
        return this.msgDay;
    }
    public String getMsgId() {
        return this.msgId;
    }
    public Long getMsgTime() {
        return this.msgTime;
    }
    public int getReadState() {
        return this.readState;
    }
    public int getRuleType() {
        return this.ruleType;
    }
    public int getShowCount() {
        return this.showCount;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setMsgDay(String msgDay) {
        this.msgDay = msgDay;
    }
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
    public void setMsgTime(Long msgTime) {
        this.msgTime = msgTime;
    }
    public void setReadState(int readState) {
        this.readState = readState;
    }
    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }
    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
    

   
    
    
}
