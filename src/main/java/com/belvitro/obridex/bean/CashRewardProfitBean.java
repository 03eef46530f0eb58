/*
 * Holds a profit summary, made up of a total award, a new-user value and a forward URL, together
 * with a list of ranked rows. Each row is a CashRewardProfitListBean with amount, header, level,
 * nick name, remark and sequence fields, all of them Strings. Nothing here is Parcelable.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CashRewardProfitBean {

    private String totalAward;
    private String newUserValue;
    private String forwardUrl;

    private List<CashRewardProfitListBean> dataList;

    /**
     * Returns the stored list object itself, so it is null until setDataList runs, and any changes
     * made through it affect this bean.
     */
    public List<CashRewardProfitListBean> getDataList() {
        return dataList;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getNewUserValue() {
        return newUserValue;
    }

    public String getTotalAward() {
        return totalAward;
    }

    public void setDataList(List<CashRewardProfitListBean> dataList) {
        this.dataList = dataList;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setNewUserValue(String newUserValue) {
        this.newUserValue = newUserValue;
    }

    public void setTotalAward(String totalAward) {
        this.totalAward = totalAward;
    }

    /**
     * Static nested row type; its six String fields are stored exactly as set, so any ordering by
     * seq or level is up to the caller.
     */
    public static class CashRewardProfitListBean {
        private String amount;
        private String header;
        private String level;
        private String nickName;
        private String remark;
        private String seq;

        public String getAmount() {
            return amount;
        }

        public String getHeader() {
            return header;
        }

        public String getLevel() {
            return level;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRemark() {
            return remark;
        }

        public String getSeq() {
            return seq;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }
    }
}
