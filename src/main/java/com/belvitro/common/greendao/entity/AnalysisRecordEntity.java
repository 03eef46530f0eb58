package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Record of an analysis log kept in debug mode; status 1 once the log was published.
 */
@Entity
public class AnalysisRecordEntity {
    @Id(autoincrement = true)
    private Long id;
    private String msgId = "";
    private String value;
    private Long time = 0L;
    private int type = 0;
    private int status = 0;

    public AnalysisRecordEntity(Long id, String msgId, String value, Long time, int type, int status) {
        this.id = id;
        this.msgId = msgId;
        this.value = value;
        this.time = time;
        this.type = type;
        this.status = status;
    }

    public AnalysisRecordEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
