/*
 * Public String fields hold the weekly browse-task total, reward score, status and remaining
 * count.
 */
package com.belvitro.obridex.bean;

public class BrowseStoreRewardBean {
    //totalNum：每周总共浏览个数
    //codScore：单个任务完成奖励的能量值
    //taskStatus：完成y，未完成n
    //leftNum：剩余数量
    public   String totalNum;
    public   String codScore;
    public   String taskStatus;
    public   String leftNum;
}
