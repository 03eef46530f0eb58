package com.belvitro.obridex.bean;

/**
 * activeType takes the S00–S40 codes documented below; other fields are raw server strings.
 */
public class CashActiveListBean {
    /**
     * activeType
     * 事件类型：
     *      S00 注册
     *      S10 参与任务
     *      S20 完成任务
     *      S30 邀请好友
     *      S40 获得现金
     */
    public String datRegister;
    public String custId;
    public String custNickName;
    public String activeType;
    public String datCredit;
    public String amtProfit;
    public String custHeadUrl;
}
