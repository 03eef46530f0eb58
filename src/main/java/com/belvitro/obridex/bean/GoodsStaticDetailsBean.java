/*
 * Holds a list of GoodsDetailsBean entries together with an expiry value kept as text; getDataList
 * returns the stored list itself, so changes made through it affect this bean.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class GoodsStaticDetailsBean {
    private List<GoodsDetailsBean> dataList;
    private String jsonExpireTime;

    public List<GoodsDetailsBean> getDataList() {
        return dataList;
    }

    public String getJsonExpireTime() {
        return jsonExpireTime;
    }

    public void setDataList(List<GoodsDetailsBean> dataList) {
        this.dataList = dataList;
    }

    public void setJsonExpireTime(String jsonExpireTime) {
        this.jsonExpireTime = jsonExpireTime;
    }
}
