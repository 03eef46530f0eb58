/*
 * Holds the response for the list of trees whose water can be taken: an authorisation flag, two
 * lists of schoolmate entries and a list of schools. Each list entry is a nested plain holder.
 * Every value, counts included, is stored as a string exactly as received. Every member is a plain
 * getter and setter with no checks, so null lists and unparsed numbers reach callers unchanged.
 */
package com.belvitro.tree.bean;

import java.util.List;

/**
 * 能偷树列表bean
 */
public class TreeStealListBean {

    private String bolAuth; // 是否授权
    /**
     * This is a raw string like bolAuth; no conversion or default is applied here.
     */
    private String authCanGetWater;
    private List<TreeStealContentBean> schoolmateData; // 同校校友
    /**
     * Both schoolmate lists use the same nested TreeStealContentBean type, so the same getters
     * serve entries from either list.
     */
    private List<TreeStealContentBean> recommendSchoolmateData; // 推荐校友
    private List<TreeStealSchoolBean> schoolData; // 学校列表

    public String getBolAuth() {
        return bolAuth;
    }

    public void setBolAuth(String bolAuth) {
        this.bolAuth = bolAuth;
    }

    public String getAuthCanGetWater() {
        return authCanGetWater;
    }

    public void setAuthCanGetWater(String authCanGetWater) {
        this.authCanGetWater = authCanGetWater;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * bean.
     */
    public List<TreeStealContentBean> getSchoolmateData() {
        return schoolmateData;
    }

    public void setSchoolmateData(List<TreeStealContentBean> schoolmateData) {
        this.schoolmateData = schoolmateData;
    }

    public List<TreeStealContentBean> getRecommendSchoolmateData() {
        return recommendSchoolmateData;
    }

    public void setRecommendSchoolmateData(List<TreeStealContentBean> recommendSchoolmateData) {
        this.recommendSchoolmateData = recommendSchoolmateData;
    }

    public List<TreeStealSchoolBean> getSchoolData() {
        return schoolData;
    }

    public void setSchoolData(List<TreeStealSchoolBean> schoolData) {
        this.schoolData = schoolData;
    }

    /**
     * Entry for one person in either schoolmate list. The water count stays a string, so callers
     * must parse it before doing arithmetic.
     */
    public static class TreeStealContentBean {
        private String nickName; // 昵称
        private String header; // 头像
        private String custWaterAvailable; // 用户可偷数量
        private String bolWishingTreeCust; // 是否是心愿树用户
        private String custId;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getCustWaterAvailable() {
            return custWaterAvailable;
        }

        public void setCustWaterAvailable(String custWaterAvailable) {
            this.custWaterAvailable = custWaterAvailable;
        }

        public String getBolWishingTreeCust() {
            return bolWishingTreeCust;
        }

        public void setBolWishingTreeCust(String bolWishingTreeCust) {
            this.bolWishingTreeCust = bolWishingTreeCust;
        }

        public String getCustId() {
            return custId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

    }

    /**
     * Entry for one school, identified by schoolId. Its water total is a string that callers must
     * parse before comparing or summing.
     */
    public static class TreeStealSchoolBean {
        private String schoolId; // 学校id
        private String schoolName; // 学校名称
        private String waterAvailableTotal; // 可偷总水量

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getWaterAvailableTotal() {
            return waterAvailableTotal;
        }

        public void setWaterAvailableTotal(String waterAvailableTotal) {
            this.waterAvailableTotal = waterAvailableTotal;
        }
    }


}
