/*
 * Groups a list of reward tasks with the start and end times of their period, all stored as
 * received and never parsed. dataList stays null until set, so callers should check it before
 * iterating.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CashRewardTaskMsgBean {
    //任务
    private List<CashRewardTaskBean> dataList;

    //结束时间
    private String timeEnd;

    //开始时间
    private String timeStart;

    public List<CashRewardTaskBean> getDataList() {
        return dataList;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setDataList(List<CashRewardTaskBean> dataList) {
        this.dataList = dataList;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }
}
