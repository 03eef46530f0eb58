/*
 * Holds two String values read and written only through accessors; both stay null until set, and
 * neither the flag nor the limit is parsed or validated here.
 */
package com.belvitro.obridex.bean;

public class TemporaryMsgBean {
    // 临期提示flg
    private String limitClaimFlg;
    // 保质期
    private String tempLimit;

    public String getLimitClaimFlg() {
        return limitClaimFlg;
    }

    public String getTempLimit() {
        return tempLimit;
    }

    public void setLimitClaimFlg(String limitClaimFlg) {
        this.limitClaimFlg = limitClaimFlg;
    }

    public void setTempLimit(String tempLimit) {
        this.tempLimit = tempLimit;
    }
}
