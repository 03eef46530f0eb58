/*
 * The empty constructor leaves shopId null, and the other constructor stores the given id
 * unchanged.
 */
package com.belvitro.obridex.bean;

/**
 * 云通讯自定义字段值
 */
public class ImCloudCustomData {
    //用户的店铺id
    public String shopId;
    public ImCloudCustomData(){}
    public ImCloudCustomData(String shopId){
        this.shopId = shopId;
    }
}
