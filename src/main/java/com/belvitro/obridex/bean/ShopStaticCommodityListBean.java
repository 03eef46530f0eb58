/*
 * Wraps a list of shop commodity entries together with an expiry value kept as text. It has only
 * getters and setters, and nothing here checks or acts on the expiry.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ShopStaticCommodityListBean {
    private List<ShopCommodityListBean> dataList;
    private String jsonExpireTime;

    public List<ShopCommodityListBean> getDataList() {
        return dataList;
    }

    public String getJsonExpireTime() {
        return jsonExpireTime;
    }

    public void setDataList(List<ShopCommodityListBean> dataList) {
        this.dataList = dataList;
    }

    public void setJsonExpireTime(String jsonExpireTime) {
        this.jsonExpireTime = jsonExpireTime;
    }
}
