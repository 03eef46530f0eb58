package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Credit profile data cached per user and type until it is submitted.
 */
@Entity
public class ProfileEntity {
    @Id
    private Long id;
    private String userId = "";
    private String type = "";
    private String dataCodes;
    private String userMsg;

    public ProfileEntity(Long id, String userId, String type, String dataCodes, String userMsg) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.dataCodes = dataCodes;
        this.userMsg = userMsg;
    }

    public ProfileEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDataCodes() {
        return this.dataCodes;
    }

    public void setDataCodes(String dataCodes) {
        this.dataCodes = dataCodes;
    }

    public String getUserMsg() {
        return this.userMsg;
    }

    public void setUserMsg(String userMsg) {
        this.userMsg = userMsg;
    }
}
