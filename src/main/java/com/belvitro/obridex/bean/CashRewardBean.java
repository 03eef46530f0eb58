/*
 * Response model for a cash-reward invite page. It holds the user's invite code and cash figures,
 * reward thresholds and a time window, a countdown reference time, avatar URLs, extra-task rows
 * and invited-user rows. Every value, including counts and flags, is a String, and the class only
 * stores and returns them. Some cash and link fields start as empty strings, while the rest,
 * including all three lists, start null.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CashRewardBean {
    private String userId;
    /**
     * These fields default to an empty string, so their getters return non-null until a setter
     * passes null. userId and the count fields have no default and read as null until set.
     */
    private String inviteCode = "";
    private String awardedCash = "";
    private String pendingCash = "";     // 待领取
    private String expectCash = "";
    private String forwardUrl = "";
    /**
     * Counts are strings here, unlike the int counts in CashInviteBean, so they must be parsed
     * before comparing or adding.
     */
    private String inviteNo;
    private String creditNo;
    private String withdrawableCash = "";
    private String newUserTask;
    private String latelyCash;      // 累计现金奖励
    private String profitNum;       // 累计获得现金
    private String newUserValue = "";    // 新用户红包金额
    private String totalExtra;      // 累计领取奖励
    private String isExtra;         // 是否可领取额外奖励，y可领取，其他否
    private String creditNum;       // 累计成功邀请
    private String thresholdValue;      // 奖励阈值
    private String thresholdType;       // 门槛类型
    private String totalCash;       // 累积奖励现金
    private String timeStart;       // 奖励开始日期
    private String timeEnd;         // 奖励结束日期
    private List<String> cerditUserUrls;    // 注册人数头像
    private String nowTime;         // 当前时间戳（倒数计时以此为准）
    private String datMaturify;
    /**
     * Has no initializer, like dataList and cerditUserUrls, so each list is null until its setter
     * runs; callers must check before iterating.
     */
    private List<CashRewardTaskBean> extraDataList;
    private List<CashRewardUserBean> dataList;

    public String getAwardedCash() {
        return awardedCash;
    }

    public List<String> getCerditUserUrls() {
        return cerditUserUrls;
    }

    public String getCreditNo() {
        return creditNo;
    }

    public String getCreditNum() {
        return creditNum;
    }

    public String getDatMaturify() {
        return datMaturify;
    }

    public List<CashRewardUserBean> getDataList() {
        return dataList;
    }

    public String getExpectCash() {
        return expectCash;
    }

    public List<CashRewardTaskBean> getExtraDataList() {
        return extraDataList;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteNo() {
        return inviteNo;
    }

    public String getIsExtra() {
        return isExtra;
    }

    public String getLatelyCash() {
        return latelyCash;
    }

    public String getNewUserTask() {
        return newUserTask;
    }

    public String getNewUserValue() {
        return newUserValue;
    }

    public String getNowTime() {
        return nowTime;
    }

    /**
     * Reads participateResult, which is declared at the end of the class; Java lets a method use a
     * field declared later in the same class. The raw code string, such as "1", is returned and
     * must be compared as text.
     */
    public String getParticipateResult() {
        return participateResult;
    }

    public String getPendingCash() {
        return pendingCash;
    }

    public String getProfitNum() {
        return profitNum;
    }

    public String getThresholdType() {
        return thresholdType;
    }

    public String getThresholdValue() {
        return thresholdValue;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTotalCash() {
        return totalCash;
    }

    public String getTotalExtra() {
        return totalExtra;
    }

    public String getUserId() {
        return userId;
    }

    public String getWithdrawableCash() {
        return withdrawableCash;
    }

    /**
     * Setters store whatever they receive, including null, which replaces any empty-string
     * default.
     */
    public void setAwardedCash(String awardedCash) {
        this.awardedCash = awardedCash;
    }

    public void setCerditUserUrls(List<String> cerditUserUrls) {
        this.cerditUserUrls = cerditUserUrls;
    }

    public void setCreditNo(String creditNo) {
        this.creditNo = creditNo;
    }

    public void setCreditNum(String creditNum) {
        this.creditNum = creditNum;
    }

    public void setDatMaturify(String datMaturify) {
        this.datMaturify = datMaturify;
    }

    public void setDataList(List<CashRewardUserBean> dataList) {
        this.dataList = dataList;
    }

    public void setExpectCash(String expectCash) {
        this.expectCash = expectCash;
    }

    public void setExtraDataList(List<CashRewardTaskBean> extraDataList) {
        this.extraDataList = extraDataList;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setInviteNo(String inviteNo) {
        this.inviteNo = inviteNo;
    }

    public void setIsExtra(String isExtra) {
        this.isExtra = isExtra;
    }

    public void setLatelyCash(String latelyCash) {
        this.latelyCash = latelyCash;
    }

    public void setNewUserTask(String newUserTask) {
        this.newUserTask = newUserTask;
    }

    public void setNewUserValue(String newUserValue) {
        this.newUserValue = newUserValue;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    /**
     * Stores the task-result code exactly as given, with no check against the listed codes.
     */
    public void setParticipateResult(String participateResult) {
        this.participateResult = participateResult;
    }

    public void setPendingCash(String pendingCash) {
        this.pendingCash = pendingCash;
    }

    public void setProfitNum(String profitNum) {
        this.profitNum = profitNum;
    }

    public void setThresholdType(String thresholdType) {
        this.thresholdType = thresholdType;
    }

    public void setThresholdValue(String thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public void setTotalCash(String totalCash) {
        this.totalCash = totalCash;
    }

    public void setTotalExtra(String totalExtra) {
        this.totalExtra = totalExtra;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWithdrawableCash(String withdrawableCash) {
        this.withdrawableCash = withdrawableCash;
    }

    /**
     * participateResult
     * 用户参与任务结果
     *      - 1 创建成功
     *      - 2 无活动或者用户没有发起邀请，结束任务
     *      - 3 老用户，结束任务
     *      - 4 规则不一致
     *      - 其他 异常错误
     */
    private String participateResult;

}
