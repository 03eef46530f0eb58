/*
 * Holds a list of RankingBean rows with three strings beside it: dateTime, lastTime and sortList.
 * The list keeps whatever order it was set with; nothing here sorts it, and sortList is only
 * stored, not applied. Each row carries six strings, so values such as toTalNum compare as text
 * unless callers parse them.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class GroundPushRankingBean {
    private List<RankingBean> dataList;
    private String dateTime;
    private String lastTime;
    private String sortList;

    /**
     * Returns the stored list itself, so callers editing it change this bean; null until set.
     */
    public List<RankingBean> getDataList() {
        return dataList;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getSortList() {
        return sortList;
    }

    public void setDataList(List<RankingBean> dataList) {
        this.dataList = dataList;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setSortList(String sortList) {
        this.sortList = sortList;
    }

    /**
     * One row; all six fields are independent strings, and customerId is not checked for
     * duplicates across the list.
     */
    public static class RankingBean {
        private String codAgentName;
        private String codAgentPic;
        private String customerId;
        private String datCreate;
        private String datUsed;
        private String toTalNum;

        public String getCodAgentName() {
            return codAgentName;
        }

        public String getCodAgentPic() {
            return codAgentPic;
        }

        public String getCustomerId() {
            return customerId;
        }

        public String getDatCreate() {
            return datCreate;
        }

        public String getDatUsed() {
            return datUsed;
        }

        /**
         * Text value; "10" sorts before "9" as a string, so numeric ranking needs parsing.
         */
        public String getToTalNum() {
            return toTalNum;
        }

        public void setCodAgentName(String codAgentName) {
            this.codAgentName = codAgentName;
        }

        public void setCodAgentPic(String codAgentPic) {
            this.codAgentPic = codAgentPic;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public void setDatCreate(String datCreate) {
            this.datCreate = datCreate;
        }

        public void setDatUsed(String datUsed) {
            this.datUsed = datUsed;
        }

        public void setToTalNum(String toTalNum) {
            this.toTalNum = toTalNum;
        }
    }
}
