/*
 * Holds the mission panel payload: a sign-up button and show flag, a double card flag, the list of
 * sign-up day entries and the list of tasks. Every field is a string or a list behind getters and
 * setters with no logic. Flags must therefore be compared as text, such as the sample values "1"
 * and "0". The lists are stored and returned by reference, so a caller editing one changes the
 * bean.
 */
package com.belvitro.tree.bean;

import java.util.List;

public class TreeMissionBean {

    private String singUpButton;
    private String showSingUpFlag;
    private String bolDoubleCard;
    /**
     * signUpEntity and taskEntity have no default and stay null until set; check for null before
     * iterating them.
     */
    private List<SignUpEntity> signUpEntity;
    private List<TaskEntity> taskEntity;

    public String getBolDoubleCard() {
        return bolDoubleCard;
    }

    public String getShowSingUpFlag() {
        return showSingUpFlag;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<SignUpEntity> getSignUpEntity() {
        return signUpEntity;
    }

    public String getSingUpButton() {
        return singUpButton;
    }

    public List<TaskEntity> getTaskEntity() {
        return taskEntity;
    }

    public void setBolDoubleCard(String bolDoubleCard) {
        this.bolDoubleCard = bolDoubleCard;
    }

    public void setShowSingUpFlag(String showSingUpFlag) {
        this.showSingUpFlag = showSingUpFlag;
    }

    /**
     * Keeps the given list by reference, with no copy or null check.
     */
    public void setSignUpEntity(List<SignUpEntity> signUpEntity) {
        this.signUpEntity = signUpEntity;
    }

    public void setSingUpButton(String singUpButton) {
        this.singUpButton = singUpButton;
    }

    /**
     * Same as the sign-up setter: the list is kept as given, and null is accepted.
     */
    public void setTaskEntity(List<TaskEntity> taskEntity) {
        this.taskEntity = taskEntity;
    }

    /**
     * One sign-up day entry. All seven fields are strings with plain accessors, so numeric values
     * such as signUpScore and signUpDays must be parsed by the caller.
     */
    public static class SignUpEntity {
        /**
         * taskCode : singUpTask
         * signUpScore : 1000
         * signUpDays : 0
         * todayFlag : 1
         * taskType : 8
         * receiveStatus : 1
         */

        private String taskCode;
        private String signUpScore;
        private String signUpDays;
        private String todayFlag;
        /**
         * signUpDate does not appear in the sample above and has no default, so it may be null.
         */
        private String signUpDate;
        private String taskType;
        /**
         * receiveStatus is text such as "1" in the sample; compare it as a string, not as a
         * number.
         */
        private String receiveStatus;

        public String getReceiveStatus() {
            return receiveStatus;
        }

        public String getSignUpDate() {
            return signUpDate;
        }

        public String getSignUpDays() {
            return signUpDays;
        }

        public String getSignUpScore() {
            return signUpScore;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getTodayFlag() {
            return todayFlag;
        }

        public void setReceiveStatus(String receiveStatus) {
            this.receiveStatus = receiveStatus;
        }

        public void setSignUpDate(String signUpDate) {
            this.signUpDate = signUpDate;
        }

        public void setSignUpDays(String signUpDays) {
            this.signUpDays = signUpDays;
        }

        public void setSignUpScore(String signUpScore) {
            this.signUpScore = signUpScore;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public void setTodayFlag(String todayFlag) {
            this.todayFlag = todayFlag;
        }
    }

    /**
     * One task row with a description, two name fields, a link, a market code, counters, flags and
     * a score. All fifteen fields are strings, each with a plain getter and setter.
     */
    public static class TaskEntity {
        /**
         * dailyLimitFlag : 1
         * taskType : 3
         * taskCode : registrationBackground
         * hasPlayNum : 1
         * button : 2
         * emailAuthFlag : 0
         * canPlayNum : 0
         * score : 100
         */

        private String taskDesc;
        /**
         * taskNameZh and taskNameTh are stored separately. Choosing which one to show is left to
         * the caller.
         */
        private String taskNameZh;
        private String customHref;
        private String dailyFinishFlag;
        private String dailyLimitFlag;
        private String taskType;
        private String taskCode;
        /**
         * hasPlayNum and canPlayNum are counts held as text; parse them before comparing, because
         * text order puts "10" before "9".
         */
        private String hasPlayNum;
        private String taskNameTh;
        private String button;
        private String emailAuthFlag;
        private String IconUrl;
        private String marketCode;
        private String canPlayNum;
        /**
         * score is text such as "100" in the sample and needs parsing before use in sums.
         */
        private String score;

        public String getButton() {
            return button;
        }

        public String getCanPlayNum() {
            return canPlayNum;
        }

        public String getCustomHref() {
            return customHref;
        }

        public String getDailyFinishFlag() {
            return dailyFinishFlag;
        }

        public String getDailyLimitFlag() {
            return dailyLimitFlag;
        }

        public String getEmailAuthFlag() {
            return emailAuthFlag;
        }

        public String getHasPlayNum() {
            return hasPlayNum;
        }

        public String getIconUrl() {
            return IconUrl;
        }

        public String getMarketCode() {
            return marketCode;
        }

        public String getScore() {
            return score;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public String getTaskNameTh() {
            return taskNameTh;
        }

        public String getTaskNameZh() {
            return taskNameZh;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public void setCanPlayNum(String canPlayNum) {
            this.canPlayNum = canPlayNum;
        }

        public void setCustomHref(String customHref) {
            this.customHref = customHref;
        }

        public void setDailyFinishFlag(String dailyFinishFlag) {
            this.dailyFinishFlag = dailyFinishFlag;
        }

        public void setDailyLimitFlag(String dailyLimitFlag) {
            this.dailyLimitFlag = dailyLimitFlag;
        }

        public void setEmailAuthFlag(String emailAuthFlag) {
            this.emailAuthFlag = emailAuthFlag;
        }

        public void setHasPlayNum(String hasPlayNum) {
            this.hasPlayNum = hasPlayNum;
        }

        /**
         * Replaces IconUrl with the argument as given; null is accepted.
         */
        public void setIconUrl(String s) {
            this.IconUrl = s;
        }

        public void setMarketCode(String marketCode) {
            this.marketCode = marketCode;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }

        public void setTaskDesc(String taskDesc) {
            this.taskDesc = taskDesc;
        }

        public void setTaskNameTh(String taskNameTh) {
            this.taskNameTh = taskNameTh;
        }

        public void setTaskNameZh(String taskNameZh) {
            this.taskNameZh = taskNameZh;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }
    }
}
