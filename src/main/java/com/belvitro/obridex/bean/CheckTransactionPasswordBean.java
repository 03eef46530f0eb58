package com.belvitro.obridex.bean;

/**
 * 查询设置交易密码的返回
 */
public class CheckTransactionPasswordBean {
    /**
     * 剩余锁定时间
     */
    public long timeSecond;
    /**
     * 是否交易码锁定
     */
    public String txnPwdLockedFlag;
    /**
     * 剩余解锁次数
     */
    public int residueDegree;
}
