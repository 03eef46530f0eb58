package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class NavionStatusEntity {

    @Id
    private Long id;
    private String contentId;//内容Id
    private String isShow;//是否显示
    private Long time;//记录数据库时间
    @Generated(hash = 1920792390)
    public NavionStatusEntity(Long id, String contentId, String isShow,
            Long time) {
        this.id = id;
        this.contentId = contentId;
        this.isShow = isShow;
        this.time = time;
    }
    @Generated(hash = 979121009)
    public NavionStatusEntity() {
    }
    public String getContentId() {
        return this.contentId;
    }
    public Long getId() {
        return this.id;
    }
    public String getIsShow() {
        return this.isShow;
    }
    public Long getTime() {
        return this.time;
    }
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }
    public void setTime(Long time) {
        this.time = time;
    }
  

   
    
    
}
