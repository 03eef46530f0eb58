/*
 * Holds a ranking board: settlement and expiry time strings, a ranking award text, a received
 * flag, the ranked entries and an award config with one value for first place, one for places two
 * to five and one for six to ten. All values are strings behind plain getters and setters with no
 * validation. The entry list is stored and returned by reference.
 */
package com.belvitro.tree.bean;

import java.util.List;

/**
 * 排行榜里面的东西
 */

public class TreeRankingBean {

    private String datSettlement;
    private String datExpired;
    private String rankingAward;
    /**
     * dataList is stored and returned by reference by its accessors, with no copy.
     */
    private List<TreeRankingListBean> dataList;
    /**
     * rankingAwardConfigJson has no default and is null until set, so read its values only after a
     * null check.
     */
    private TreeConfigBean rankingAwardConfigJson;
    /**
     * bolReceived is text and defaults to null, so an unset value matches neither a "0" nor a "1"
     * comparison.
     */
    private String bolReceived;

    public String getBolReceived() {
        return bolReceived;
    }

    public void setBolReceived(String bolReceived) {
        this.bolReceived = bolReceived;
    }

    public String getDatExpired() {
        return datExpired;
    }
    public String getDatSettlement() {
        return datSettlement;
    }
    public List<TreeRankingListBean> getDataList() {
        return dataList;
    }
    public String getRankingAward() {
        return rankingAward;
    }
    public TreeConfigBean getRankingAwardConfigJson() {
        return rankingAwardConfigJson;
    }
    public void setDatExpired(String datExpired) {
        this.datExpired = datExpired;
    }
    public void setDatSettlement(String datSettlement) {
        this.datSettlement = datSettlement;
    }
    public void setDataList(List<TreeRankingListBean> dataList) {
        this.dataList = dataList;
    }
    public void setRankingAward(String rankingAward) {
        this.rankingAward = rankingAward;
    }
    public void setRankingAwardConfigJson(TreeConfigBean rankingAwardConfigJson) {
        this.rankingAwardConfigJson = rankingAwardConfigJson;
    }

    /**
     * Three award values, each for a range of places. Places after tenth have no field here.
     */
    public static class TreeConfigBean{
        private String first;
        private String secondToFifth;
        private String sixthToTenth;

        public String getFirst() {
            return first;
        }
        public String getSecondToFifth() {
            return secondToFifth;
        }
        public String getSixthToTenth() {
            return sixthToTenth;
        }
        public void setFirst(String first) {
            this.first = first;
        }
        public void setSecondToFifth(String secondToFifth) {
            this.secondToFifth = secondToFifth;
        }
        public void setSixthToTenth(String sixthToTenth) {
            this.sixthToTenth = sixthToTenth;
        }
    }

    /**
     * One ranked user. ranking is a string, so sort by it only after parsing, because text order
     * puts "10" before "2".
     */
    public static class TreeRankingListBean{
        /**
         * ranking : 1
         * flgSteal : 1
         * score : 2000
         * type : 1
         */

        private String ranking;
        private String custPic;
        private String flgSteal;
        private String custId;
        /**
         * score is text such as "2000" in the sample. Comparing scores needs numeric parsing for
         * the same reason as ranking.
         */
        private String score;
        private String nickName;
        /**
         * type is held as text, with "1" as the value shown in the sample; no code here checks it.
         */
        private String type;

        public String getCustId() {
            return custId;
        }
        public String getCustPic() {
            return custPic;
        }
        public String getFlgSteal() {
            return flgSteal;
        }
        public String getNickName() {
            return nickName;
        }
        public String getRanking() {
            return ranking;
        }
        public String getScore() {
            return score;
        }
        public String getType() {
            return type;
        }
        public void setCustId(String custId) {
            this.custId = custId;
        }
        public void setCustPic(String custPic) {
            this.custPic = custPic;
        }
        public void setFlgSteal(String flgSteal) {
            this.flgSteal = flgSteal;
        }
        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
        public void setRanking(String ranking) {
            this.ranking = ranking;
        }
        public void setScore(String score) {
            this.score = score;
        }
        public void setType(String type) {
            this.type = type;
        }
    }
}
