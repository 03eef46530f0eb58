package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Order search keyword of a user.
 */
@Entity
public class OrderHistoryEntity {
    @Id
    private Long id;
    private String userId = "";
    private String value = "";
    private Long time = 0L;

    public OrderHistoryEntity(Long id, String userId, String value, Long time) {
        this.id = id;
        this.userId = userId;
        this.value = value;
        this.time = time;
    }

    public OrderHistoryEntity() {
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
}
