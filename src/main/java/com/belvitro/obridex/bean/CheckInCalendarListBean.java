/*
 * Holds a calendar of sign-in days: a cycle number, a current-time string and a list of day
 * entries. It is a plain getter and setter bean with no Parcelable support. Its nested day type is
 * separate from CheckInBaseInfoBean.DataListBean, which carries more fields.
 */
package com.belvitro.obridex.bean;

import java.util.List;

/**
 * 签到后返回的连续集赞数据结构
 */
public class CheckInCalendarListBean {

    /**
     * cycleNum : 0
     * dataList : [{"addedValue":1,"signInDate":"2019-08-26","integralValue":0,"isSign":"Y","continuityNum":0,"isAdded":"Y","isCoupon":"N"},{"addedValue":1,"signInDate":"2019-08-27","integralValue":1,"isSign":"","continuityNum":0,"isAdded":"N","isCoupon":"N"},...]
     * nowTime : 0
     */

    private int cycleNum;
    /**
     * nowTime is a String even though the sample above shows 0, so callers must parse it. cycleNum
     * is an int and defaults to 0 when unset.
     */
    private String nowTime;
    /**
     * Null until set. getDataList returns this same list object, so a caller that changes the list
     * changes this bean's data.
     */
    private List<DataListBean> dataList;

    public int getCycleNum() {
        return cycleNum;
    }

    public String getNowTime() {
        return nowTime;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setCycleNum(int cycleNum) {
        this.cycleNum = cycleNum;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * A calendar day entry in which every field is a String. Sample values such as addedValue 1 or
     * isSign Y arrive as text, and a flag can also be empty, as isSign is in the second sample
     * entry.
     */
    public static class DataListBean {
        /**
         * addedValue : 1
         * signInDate : 2019-08-26
         * integralValue : 0
         * isSign : Y
         * continuityNum : 0
         * isAdded : Y
         * isCoupon : N
         */

        private String addedValue;
        private String signInDate;
        private String integralValue;
        private String isSign;
        private String continuityNum;
        private String isAdded;
        private String isCoupon;

        public String getAddedValue() {
            return addedValue;
        }

        public String getSignInDate() {
            return signInDate;
        }

        public String getIntegralValue() {
            return integralValue;
        }

        public String getIsSign() {
            return isSign;
        }

        public String getContinuityNum() {
            return continuityNum;
        }

        public String getIsAdded() {
            return isAdded;
        }

        public String getIsCoupon() {
            return isCoupon;
        }

        public void setAddedValue(String addedValue) {
            this.addedValue = addedValue;
        }

        public void setSignInDate(String signInDate) {
            this.signInDate = signInDate;
        }

        public void setIntegralValue(String integralValue) {
            this.integralValue = integralValue;
        }

        public void setIsSign(String isSign) {
            this.isSign = isSign;
        }

        public void setContinuityNum(String continuityNum) {
            this.continuityNum = continuityNum;
        }

        public void setIsAdded(String isAdded) {
            this.isAdded = isAdded;
        }

        public void setIsCoupon(String isCoupon) {
            this.isCoupon = isCoupon;
        }
    }
}
