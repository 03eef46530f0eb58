package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class AuthFaceCountEntity {
    @Id
    private Long id;
    private String userId = "";
    private Integer count = 0;//尝试次数
    @Generated(hash = 149584541)
    public AuthFaceCountEntity(Long id, String userId, Integer count) {
        this.id = id;
        this.userId = userId;
        this.count = count;
    }
    @Generated(hash = 292400911)
    public AuthFaceCountEntity() {
    }
 

    public int getCount() {
        return this.count;
    }
    public Long getId() {
        return this.id;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
  
    public void setCount(Integer count) {
        this.count = count;
    }
    
}
