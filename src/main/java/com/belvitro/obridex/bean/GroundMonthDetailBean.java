/*
 * Holds a total prize amount and a list of MonthItemBean rows, each with a creation date, prize
 * amount and reward scope as strings. The total is stored separately and never summed from the
 * rows here, so it can differ from the rows if they change.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class GroundMonthDetailBean {
    private List<MonthItemBean> dataList;
    private String prizeTotalAmt;

    /**
     * Returns the stored list itself, not a copy; null until setDataList is called.
     */
    public List<MonthItemBean> getDataList() {
        return dataList;
    }

    public String getPrizeTotalAmt() {
        return prizeTotalAmt;
    }

    public void setDataList(List<MonthItemBean> dataList) {
        this.dataList = dataList;
    }

    public void setPrizeTotalAmt(String prizeTotalAmt) {
        this.prizeTotalAmt = prizeTotalAmt;
    }

    public static class MonthItemBean {
        private String createDate;
        private String prizeAmt;
        private String rewardScope;

        public String getCreateDate() {
            return createDate;
        }

        public String getPrizeAmt() {
            return prizeAmt;
        }

        public String getRewardScope() {
            return rewardScope;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setPrizeAmt(String prizeAmt) {
            this.prizeAmt = prizeAmt;
        }

        public void setRewardScope(String rewardScope) {
            this.rewardScope = rewardScope;
        }
    }
}
