/*
 * Plain holder of cash-back figures: the counts are ints, while the matching totals are kept as
 * strings.
 */
package com.belvitro.obridex.bean;

public class CashBackCountBean {
    public int returnCashBackNum;     // 可提现金额条数
    public int noReturnCashBackNum;   // 冻结金额条数
    public String returnCashBack;   // 可提现金额
    public String noReturnCashBack; // 冻结金额
    public String cashWithdrawalAmt;// 已到账金额
    public int invalidCashBackNum;  // 已过期条数
    public String invalidCashBack; // 已过期总额
}
