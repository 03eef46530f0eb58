package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class AnalysisExpEntity {
    @Id
    private Long id;
    private String recordId = "";//数据库记录时间
    private String taskId = "";//任务Id  对应上传接口 taskid
    private String expId = "";//实验Id， 对应接口expId
    private String value = "";//实验上传  实验组&&&实验方案
    private int state = 0;//状态 ，0未上传，1，已上传
    private Long time = 0l;//时间 待定

    @Generated(hash = 2044337991)
    public AnalysisExpEntity(Long id, String recordId, String taskId, String expId,
            String value, int state, Long time) {
        this.id = id;
        this.recordId = recordId;
        this.taskId = taskId;
        this.expId = expId;
        this.value = value;
        this.state = state;
        this.time = time;
    }
    @Generated(hash = 152618575)
    public AnalysisExpEntity() {
    }


    public String getExpId() {
        return this.expId;
    }
    public Long getId() {
        return this.id;
    }
    public String getRecordId() {
        return this.recordId;
    }
    public int getState() {
        return this.state;
    }
    public String getTaskId() {
        return this.taskId;
    }
    public Long getTime() {
        return this.time;
    }
    public String getValue() {
        return this.value;
    }
    public void setExpId(String expId) {
        this.expId = expId;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
    public void setState(int state) {
        this.state = state;
    }
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
    public void setTime(Long time) {
        this.time = time;
    }
    public void setValue(String value) {
        this.value = value;
    }


}
