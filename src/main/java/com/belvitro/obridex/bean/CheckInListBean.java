/*
 * Holds one day of a sign-in list: date, timestamp and user id strings, two integer point values
 * and two flag strings. It is accessed only through its getters and setters.
 */
package com.belvitro.obridex.bean;

public class CheckInListBean {
    /**
     "signInDate": "2019-08-26",   //签到日期
     "addedValue": 1,    //累加值
     "isSign": "N",              //是否签到
     "userId": 266,             //用户Id
     "todayTime": "2019-08-27 09:46:06",
     "integralValue": 1,        //签到
     "isAdded": "N"              //是否累加
     */

    private String signInDate;
    /**
     * addedValue and integralValue are ints, so an absent value reads as 0 and cannot be told
     * apart from a real 0.
     */
    private int addedValue;
    private String isSign;
    /**
     * userId is a String even though the sample above shows a number, so comparing it with numeric
     * ids needs parsing.
     */
    private String userId;
    private String todayTime;
    private int integralValue;
    private String isAdded;

    public int getAddedValue() {
        return addedValue;
    }

    public int getIntegralValue() {
        return integralValue;
    }

    public String getIsAdded() {
        return isAdded;
    }

    public String getIsSign() {
        return isSign;
    }

    public String getSignInDate() {
        return signInDate;
    }

    public String getTodayTime() {
        return todayTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setAddedValue(int addedValue) {
        this.addedValue = addedValue;
    }

    public void setIntegralValue(int integralValue) {
        this.integralValue = integralValue;
    }

    public void setIsAdded(String isAdded) {
        this.isAdded = isAdded;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public void setSignInDate(String signInDate) {
        this.signInDate = signInDate;
    }

    public void setTodayTime(String todayTime) {
        this.todayTime = todayTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
