/*
 * Pairs a list of goods with a long and a String that tag it, through plain getters and setters.
 * dateTag defaults to 0, and the other two fields default to null.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ShopNewArrivalBean {

    private List<GoodsDataListBean> dataList;

    private long dateTag;

    private String dateTime;

    public List<GoodsDataListBean> getDataList() {
        return dataList;
    }

    public long getDateTag() {
        return dateTag;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDataList(List<GoodsDataListBean> dataList) {
        this.dataList = dataList;
    }

    public void setDateTag(long dateTag) {
        this.dateTag = dateTag;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
