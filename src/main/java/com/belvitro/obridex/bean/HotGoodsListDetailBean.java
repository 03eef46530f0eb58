/*
 * Wraps a list of HotGoodsDetailBean entries with an access-time string. The list is stored and
 * returned as is, and stays null until set.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class HotGoodsListDetailBean {
    private String accessTime;
    private List<HotGoodsDetailBean> dataList;

    public String getAccessTime() {
        return accessTime;
    }

    public List<HotGoodsDetailBean> getDataList() {
        return dataList;
    }

    public void setAccessTime(String accessTime) {
        this.accessTime = accessTime;
    }

    public void setDataList(List<HotGoodsDetailBean> dataList) {
        this.dataList = dataList;
    }
}
