/*
 * Describes a prize plan as a tree of plain beans. The top level holds a status String, a list of
 * grades and a list of the user's awards, and each grade nests its own winner list and item list.
 * None of the classes implements Parcelable, so the graph is filled and read only through the
 * accessors, and every list stays null until its setter runs. Amounts, counts and sequence numbers
 * are all carried as Strings.
 */
package com.belvitro.obridex.bean;

import java.util.List;

/**
 * planGrades and userAwardItems are independent lists; no field or method here links an award in
 * one to the same award in the other.
 */
public class TopicPrizePlanBean {
    // 该红包活动的轮次列表
    private List<PlanGradesListBean> planGrades;
    // 该红包活动状态
    private String planStatus;
    // 用户参与红包活动中奖奖品列表
    private List<UserAwardItemsListBean> userAwardItems;

    public List<PlanGradesListBean> getPlanGrades() {
        return planGrades;
    }

    public String getPlanStatus() {
        return planStatus;
    }

    public List<UserAwardItemsListBean> getUserAwardItems() {
        return userAwardItems;
    }

    /**
     * Setters store the given list reference without copying, so adding to the caller's list after
     * the call also changes this plan.
     */
    public void setPlanGrades(List<PlanGradesListBean> planGrades) {
        this.planGrades = planGrades;
    }

    public void setPlanStatus(String planStatus) {
        this.planStatus = planStatus;
    }

    public void setUserAwardItems(List<UserAwardItemsListBean> userAwardItems) {
        this.userAwardItems = userAwardItems;
    }

    /**
     * Static nested class, so it is written as TopicPrizePlanBean.PlanGradesListBean and needs no
     * outer instance; its own two nested classes sit one level deeper again.
     */
    public static class PlanGradesListBean {
        // 该轮次中奖名额
        private String awardNum;
        // 该轮次中奖用户列表
        private List<AwardUsersListBean> awardUsers;
        // 轮次序号
        private String codSeq;
        // 轮次id
        private String gradeId;
        // 奖励列表
        private List<GradeItemsListBean> gradeItems;
        // 轮次名称
        private String gradeName;

        /**
         * awardNum is a String, so comparing it with awardUsers.size() needs a parse first;
         * nothing here keeps the two in agreement, so "3" with only two users in the list is
         * accepted.
         */
        public String getAwardNum() {
            return awardNum;
        }

        public List<AwardUsersListBean> getAwardUsers() {
            return awardUsers;
        }

        /**
         * codSeq is a String as well; compared as text, "10" orders before "2", so sorting grades
         * by it needs a numeric parse.
         */
        public String getCodSeq() {
            return codSeq;
        }

        public String getGradeId() {
            return gradeId;
        }

        public List<GradeItemsListBean> getGradeItems() {
            return gradeItems;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setAwardNum(String awardNum) {
            this.awardNum = awardNum;
        }

        public void setAwardUsers(List<AwardUsersListBean> awardUsers) {
            this.awardUsers = awardUsers;
        }

        public void setCodSeq(String codSeq) {
            this.codSeq = codSeq;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public void setGradeItems(List<GradeItemsListBean> gradeItems) {
            this.gradeItems = gradeItems;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        /**
         * Static nested inside PlanGradesListBean, so its full name is
         * TopicPrizePlanBean.PlanGradesListBean.AwardUsersListBean; each entry holds three Strings
         * that stay null until set.
         */
        public static class AwardUsersListBean {
            // 中奖人名称
            private String awardUser;
            // 中奖人头像
            private String headUrl;
            // 中奖人昵称
            private String nickName;

            public String getAwardUser() {
                return awardUser;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public void setAwardUser(String awardUser) {
                this.awardUser = awardUser;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
        }

        /**
         * Carries the same eight fields, by name and type, as UserAwardItemsListBean, but the two
         * classes share no supertype, so a field added to one must be added to the other by hand,
         * and values must be copied field by field.
         */
        public static class GradeItemsListBean {
            // 优惠券金额
            private String amtAward;
            // 奖励品的编号
            private String awardId;
            // 奖励品名称
            private String awardName;
            // 奖励品图片
            private String awardPicList;
            // 奖励金额
            private String awardValue;
            // 产品规格
            private String itemSpecs;
            // 优惠券id
            private String recodeIdList;
            // 奖励类型
            private String typAward;

            public String getAmtAward() {
                return amtAward;
            }

            public String getAwardId() {
                return awardId;
            }

            public String getAwardName() {
                return awardName;
            }

            /**
             * awardPicList is held as one String rather than a collection; recodeIdList below is
             * the same.
             */
            public String getAwardPicList() {
                return awardPicList;
            }

            public String getAwardValue() {
                return awardValue;
            }

            public String getItemSpecs() {
                return itemSpecs;
            }

            public String getRecodeIdList() {
                return recodeIdList;
            }

            public String getTypAward() {
                return typAward;
            }

            public void setAmtAward(String amtAward) {
                this.amtAward = amtAward;
            }

            public void setAwardId(String awardId) {
                this.awardId = awardId;
            }

            public void setAwardName(String awardName) {
                this.awardName = awardName;
            }

            public void setAwardPicList(String awardPicList) {
                this.awardPicList = awardPicList;
            }

            public void setAwardValue(String awardValue) {
                this.awardValue = awardValue;
            }

            public void setItemSpecs(String itemSpecs) {
                this.itemSpecs = itemSpecs;
            }

            public void setRecodeIdList(String recodeIdList) {
                this.recodeIdList = recodeIdList;
            }

            public void setTypAward(String typAward) {
                this.typAward = typAward;
            }
        }
    }

    /**
     * Extends the grade-item field set with receivedStatus and receivedValue, giving ten String
     * fields; everything, including amounts and status, is text and stays null until set.
     */
    public static class UserAwardItemsListBean {
        // 优惠券金额
        private String amtAward;
        // 奖励品的编号
        private String awardId;
        // 奖励品名称
        private String awardName;
        // 奖励品图片
        private String awardPicList;
        // 奖励金额
        private String awardValue;
        // 产品规格
        private String itemSpecs;
        // 该奖励的领取状态
        private String receivedStatus;
        // 该奖励的被领取的值
        private String receivedValue;
        // 优惠券id
        private String recodeIdList;
        // 奖励类型
        private String typAward;

        public String getAmtAward() {
            return amtAward;
        }

        public String getAwardId() {
            return awardId;
        }

        public String getAwardName() {
            return awardName;
        }

        public String getAwardPicList() {
            return awardPicList;
        }

        public String getAwardValue() {
            return awardValue;
        }

        public String getItemSpecs() {
            return itemSpecs;
        }

        /**
         * receivedStatus is an unrestricted String, so any status comparison has to match the
         * exact text supplied, including case.
         */
        public String getReceivedStatus() {
            return receivedStatus;
        }

        public String getReceivedValue() {
            return receivedValue;
        }

        public String getRecodeIdList() {
            return recodeIdList;
        }

        public String getTypAward() {
            return typAward;
        }

        public void setAmtAward(String amtAward) {
            this.amtAward = amtAward;
        }

        public void setAwardId(String awardId) {
            this.awardId = awardId;
        }

        public void setAwardName(String awardName) {
            this.awardName = awardName;
        }

        public void setAwardPicList(String awardPicList) {
            this.awardPicList = awardPicList;
        }

        public void setAwardValue(String awardValue) {
            this.awardValue = awardValue;
        }

        public void setItemSpecs(String itemSpecs) {
            this.itemSpecs = itemSpecs;
        }

        public void setReceivedStatus(String receivedStatus) {
            this.receivedStatus = receivedStatus;
        }

        public void setReceivedValue(String receivedValue) {
            this.receivedValue = receivedValue;
        }

        public void setRecodeIdList(String recodeIdList) {
            this.recodeIdList = recodeIdList;
        }

        public void setTypAward(String typAward) {
            this.typAward = typAward;
        }
    }
}
