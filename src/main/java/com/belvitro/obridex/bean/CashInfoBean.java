package com.belvitro.obridex.bean;

/**
 * All counts here are strings, so callers parse them before doing arithmetic.
 */
public class CashInfoBean {
    public String totalInvite;  // 总邀请好友数
    public String creditedNum;     // 已入账条数
    public String uncreditNum; // 待入账条数
    public String expiredNum; // 已过期条数
    public String newLost;    // 新手任务流失奖励
    public String newExpired; // 新手任务过期奖励
    public String newCredit;  // 新手任务入账奖励
    public String newInvite;  // 新手任务邀请好友奖励
    public String newUserValue; // 新用户红包金额
    public String forwardUrl; // 跳转链接
}
