/*
 * Groups a latest-notice message with a list of interaction summaries. Each summary carries an
 * initiator name, last content, notice icon and name, type codes and an unread count. Getters
 * return the stored list itself, so changes made through it are visible to every holder of this
 * object.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class InteractionMsgBean {

    private String lastNoticeMsg;
    /**
     * Null until set; the setter keeps the caller's list instead of copying it.
     */
    private List<InteractionListBean> dataList;

    public String getLastNoticeMsg() {
        return lastNoticeMsg;
    }

    public void setLastNoticeMsg(String lastNoticeMsg) {
        this.lastNoticeMsg = lastNoticeMsg;
    }

    public List<InteractionListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<InteractionListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Static nested class, so entries can be created without an outer InteractionMsgBean instance.
     */
    public static class InteractionListBean {

        private String custId;
        /**
         * custType and noticeType are ints and read 0 when absent, so 0 cannot be told apart from
         * a missing code.
         */
        private int custType;
        private String initiatorName;
        private String lastContent;
        private String noticeIcon;
        private String noticeName;
        private int noticeType;
        private String targetType;
        /**
         * A plain int with no bound check; a missing count and a count of 0 look identical.
         */
        private int unReadCount;

        public String getCustId() {
            return custId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public int getCustType() {
            return custType;
        }

        public void setCustType(int custType) {
            this.custType = custType;
        }

        public String getInitiatorName() {
            return initiatorName;
        }

        public void setInitiatorName(String initiatorName) {
            this.initiatorName = initiatorName;
        }

        public String getLastContent() {
            return lastContent;
        }

        public void setLastContent(String lastContent) {
            this.lastContent = lastContent;
        }

        public String getNoticeIcon() {
            return noticeIcon;
        }

        public void setNoticeIcon(String noticeIcon) {
            this.noticeIcon = noticeIcon;
        }

        public String getNoticeName() {
            return noticeName;
        }

        public void setNoticeName(String noticeName) {
            this.noticeName = noticeName;
        }

        public int getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(int noticeType) {
            this.noticeType = noticeType;
        }

        public String getTargetType() {
            return targetType;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }

        public int getUnReadCount() {
            return unReadCount;
        }

        public void setUnReadCount(int unReadCount) {
            this.unReadCount = unReadCount;
        }
    }
}
