package com.belvitro.common.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity     //创建一个极其简单的实体类，成员变量可以是基本数据类型long、int、boolean、String、Date。
public class KeyWordHistoryEntity {
    @Id //注解表示主键
    private Long id;
    private String value;//关键字内容
    private Long time;//关键字输入时间
    private Integer type = 0;//关键字类型
    private Integer childType = type;//关键字子类型
    private String itemId;//点击列表存储相应的字段，包括商品Id，商品类型等，用于是去页面的跳转
    private String imgUrl;//推广类型的值
    @Generated(hash = 1723846482)
    public KeyWordHistoryEntity(Long id, String value, Long time, Integer type, Integer childType, String itemId, String imgUrl) {
        this.id = id;
        this.value = value;
        this.time = time;
        this.type = type;
        this.childType = childType;
        this.itemId = itemId;
        this.imgUrl = imgUrl;
    }
    @Generated(hash = 144645801)
    public KeyWordHistoryEntity() {
    }
    public Integer getChildType() {
        return childType;
    }
    public Long getId() {
        return this.id;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public String getItemId() {
        return itemId;
    }
    public Long getTime() {
        return this.time;
    }
    public Integer getType() {
        return this.type;
    }
    public String getValue() {
        return this.value;
    }
    public void setChildType(Integer childType) {
        this.childType = childType;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    public void setTime(Long time) {
        this.time = time;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public void setValue(String value) {
        this.value = value;
    }
  
}
