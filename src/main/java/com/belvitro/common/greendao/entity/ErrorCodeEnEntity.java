package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.NotNull;

/**
 * Key and English error-code text from the bundled or downloaded file; one row per key.
 */
@Entity
public class ErrorCodeEnEntity {
    @Id(autoincrement = true)
    private Long id;
    @Index(unique = true)
    @NotNull
    private String key;
    private String value;

    public ErrorCodeEnEntity(Long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    public ErrorCodeEnEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
