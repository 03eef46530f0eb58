package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Analysis log row waiting for upload; type 1 waits for the device id, type 0 is ready.
 */
@Entity
public class AnalysisLogEntity {
    @Id(autoincrement = true)
    private Long id;
    private String value;
    private Long time = 0L;
    private int type = 0;

    public AnalysisLogEntity(Long id, String value, Long time, int type) {
        this.id = id;
        this.value = value;
        this.time = time;
        this.type = type;
    }

    public AnalysisLogEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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
}
