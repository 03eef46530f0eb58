/*
 * Holds one CMS notice and a list of MessageListBean entries behind plain getters and setters,
 * with CmsNoticeBean nested for the notice itself. Nothing is parsed or validated, and every
 * getter returns the stored value or list reference unchanged.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class NewMessageBean {

    private CmsNoticeBean cmsNotice;
    private List<MessageListBean> dataList;

    public CmsNoticeBean getCmsNotice() {
        return cmsNotice;
    }

    public List<MessageListBean> getDataList() {
        return dataList;
    }

    public void setCmsNotice(CmsNoticeBean cmsNotice) {
        this.cmsNotice = cmsNotice;
    }

    public void setDataList(List<MessageListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * A single notice: type, customer id and type, nickname, content, date, status, target type
     * and two show-time values, all kept as raw strings.
     */
    public static class CmsNoticeBean {

        private String cmsNoticeType;//消息类型
        private String custId;
        private String custType;
        /**
         * Show times and the notice date stay strings here, so any numeric or date use needs a
         * conversion by the caller.
         */
        private String longShowTime;
        private String nickName;
        private String noticeContent;
        private String noticeDate;
        private String noticeStatus;
        private String shortShowTime;
        /**
         * Stored as text, with no check against a set of allowed values.
         */
        private String targetType;

        public String getCmsNoticeType() {
            return cmsNoticeType;
        }

        public String getCustId() {
            return custId;
        }

        public String getCustType() {
            return custType;
        }

        public String getLongShowTime() {
            return longShowTime;
        }

        public String getNickName() {
            return nickName;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public String getNoticeDate() {
            return noticeDate;
        }

        public String getNoticeStatus() {
            return noticeStatus;
        }

        public String getShortShowTime() {
            return shortShowTime;
        }

        public String getTargetType() {
            return targetType;
        }

        public void setCmsNoticeType(String cmsNoticeType) {
            this.cmsNoticeType = cmsNoticeType;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public void setCustType(String custType) {
            this.custType = custType;
        }

        public void setLongShowTime(String longShowTime) {
            this.longShowTime = longShowTime;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setNoticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
        }

        public void setNoticeDate(String noticeDate) {
            this.noticeDate = noticeDate;
        }

        public void setNoticeStatus(String noticeStatus) {
            this.noticeStatus = noticeStatus;
        }

        public void setShortShowTime(String shortShowTime) {
            this.shortShowTime = shortShowTime;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }
    }

}
