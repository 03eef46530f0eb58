/*
 * Plain holder for one friend row in a cash-reward list. Every field is a public String, so flags
 * such as bolWinning and time values such as nowTime stay unparsed, and callers must convert them.
 */
package com.belvitro.obridex.bean;

public class CashFriendsListBean {
    public String userId;
    public String userName;
    public String heardUrl;
    public String profitNum;
    public String friendProfit;
    /**
     * cashStatus 收益详情展示
     * 00：待发放
     * y：已放入钱包
     * n：未放入钱包
     */
    public String cashStatus;
    public String codParticipateId;
    public String levelDesc;
    public String rcmdUserId;
    public String marketCode;
    public String busniessNo;
    public String isNewTask;
    public String bolWinning;
    public String datMaturify;
    public String nowTime;
}
