/*
 * Wraps a page of TopicListBean entries with a String switch value; the list stays null until set,
 * so readers must check it before iterating.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class TopicBean {
    // 候选投票话题开关
    private String candidateVoteSwitch;
    private List<TopicListBean> dataList;

    public String getCandidateVoteSwitch() {
        return candidateVoteSwitch;
    }

    public List<TopicListBean> getDataList() {
        return dataList;
    }

    public void setCandidateVoteSwitch(String candidateVoteSwitch) {
        this.candidateVoteSwitch = candidateVoteSwitch;
    }

    public void setDataList(List<TopicListBean> dataList) {
        this.dataList = dataList;
    }
}
