package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Time a user last saw the voucher offer of a store.
 */
@Entity
public class StoreVoucherStatusEntity {
    @Id
    private Long id;
    private String userId = "";
    private String storeId = "";
    private long time = 0L;

    public StoreVoucherStatusEntity(Long id, String userId, String storeId, long time) {
        this.id = id;
        this.userId = userId;
        this.storeId = storeId;
        this.time = time;
    }

    public StoreVoucherStatusEntity() {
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

    public String getStoreId() {
        return this.storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
