/*
 * Plain holder for two lists of TopicVotingBean, a candidate list and an official list, set and
 * read through accessors that do no checks or copying.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class FuzzyTopicListBean {
    /**
     * Both lists stay null until their setters are called; the getters return the stored list
     * itself.
     */
    private List<TopicVotingBean> candidateDataDTOList;
    private List<TopicVotingBean> officialDataDTOList;

    public List<TopicVotingBean> getCandidateDataDTOList() {
        return candidateDataDTOList;
    }

    public List<TopicVotingBean> getOfficialDataDTOList() {
        return officialDataDTOList;
    }

    public void setCandidateDataDTOList(List<TopicVotingBean> candidateDataDTOList) {
        this.candidateDataDTOList = candidateDataDTOList;
    }

    public void setOfficialDataDTOList(List<TopicVotingBean> officialDataDTOList) {
        this.officialDataDTOList = officialDataDTOList;
    }
}
