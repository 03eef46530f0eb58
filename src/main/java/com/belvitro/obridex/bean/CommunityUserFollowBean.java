/*
 * Container pairing two lists, person entries as CustBean and topic entries as TopicBean, each a
 * static nested class of plain string fields with getters and setters. The outer class only stores
 * and returns the list references it is given, so a list is null when never set, and changes made
 * through a returned list are seen by this object too. Neither nested type depends on the outer
 * instance or on the other.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CommunityUserFollowBean {
    private List<CustBean> custList;
    private List<TopicBean> topicList;

    /**
     * Returns the stored reference, which is null until setCustList runs.
     */
    public List<CustBean> getCustList() {
        return custList;
    }

    public List<TopicBean> getTopicList() {
        return topicList;
    }

    /**
     * Keeps the caller's list with no copy, so later edits by the caller show through getCustList.
     */
    public void setCustList(List<CustBean> custList) {
        this.custList = custList;
    }

    /**
     * The topic list is stored the same way, by reference and without copying.
     */
    public void setTopicList(List<TopicBean> topicList) {
        this.topicList = topicList;
    }

    /**
     * Static nested class, so it can be created without an outer CommunityUserFollowBean. All nine
     * fields are strings, including contentNum and the hotTopic and rewardTopic flags, so no
     * parsing happens here.
     */
    public static class TopicBean {
        private String codId;
        private String contentNum;
        private String hotTopic;
        private String isFollow;
        private String rewardTopic;
        private String status;
        private String topicId;
        private String topicName;
        private String topicUrl;

        public String getCodId() {
            return codId;
        }

        public String getContentNum() {
            return contentNum;
        }

        public String getHotTopic() {
            return hotTopic;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public String getRewardTopic() {
            return rewardTopic;
        }

        public String getStatus() {
            return status;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public String getTopicUrl() {
            return topicUrl;
        }

        public void setCodId(String codId) {
            this.codId = codId;
        }

        /**
         * contentNum is kept as text, so a count like "12" must be parsed before any arithmetic.
         */
        public void setContentNum(String contentNum) {
            this.contentNum = contentNum;
        }

        public void setHotTopic(String hotTopic) {
            this.hotTopic = hotTopic;
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
        }

        public void setRewardTopic(String rewardTopic) {
            this.rewardTopic = rewardTopic;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

        public void setTopicUrl(String topicUrl) {
            this.topicUrl = topicUrl;
        }
    }

    /**
     * Person entry with the same fields as CommunityUserFansBean plus codId; the two types are
     * unrelated, so data must be mapped between them field by field.
     */
    public static class CustBean {
        private String acctType;
        private String authStatus;
        private String authType;
        private String codId;
        private String custId;
        private String header;
        private String isFollow;
        private String name;
        private String status;

        public String getAcctType() {
            return acctType;
        }

        public String getAuthStatus() {
            return authStatus;
        }

        public String getAuthType() {
            return authType;
        }

        public String getCodId() {
            return codId;
        }

        public String getCustId() {
            return custId;
        }

        public String getHeader() {
            return header;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public void setAcctType(String acctType) {
            this.acctType = acctType;
        }

        public void setAuthStatus(String authStatus) {
            this.authStatus = authStatus;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public void setCodId(String codId) {
            this.codId = codId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
