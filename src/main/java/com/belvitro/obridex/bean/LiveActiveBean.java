/*
 * Holds live-session statistics: like, viewer and item counts, a scene status and a list of
 * LiveProductBean entries. Values are stored and returned as given. itemNum is set on its own and
 * is not derived from dataList, and getDataList returns the stored list reference itself.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class LiveActiveBean {
    private int totalLike;
    private int itemNum;
    private int totalViewers;
    private int sceneStatus;
    private List<LiveProductBean> dataList;

    public List<LiveProductBean> getDataList() {
        return dataList;
    }

    public int getItemNum() {
        return itemNum;
    }

    public int getSceneStatus() {
        return sceneStatus;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public int getTotalViewers() {
        return totalViewers;
    }

    public void setDataList(List<LiveProductBean> dataList) {
        this.dataList = dataList;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public void setSceneStatus(int sceneStatus) {
        this.sceneStatus = sceneStatus;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public void setTotalViewers(int totalViewers) {
        this.totalViewers = totalViewers;
    }
}
