/*
 * Holds a customer's id, name, picture and prize amount, plus a SpannableString that is only
 * filled through setBarrageStr; nothing here builds that text from the other fields.
 */
package com.belvitro.obridex.bean;

import android.text.SpannableString;

public class GroundPushBarrageBean {
    private String custId;
    private String custName;
    private String custPic;
    private String prizeAmt;

    /**
     * Display text kept apart from the plain strings; it stays null until a caller sets it.
     */
    private SpannableString barrageStr;

    public SpannableString getBarrageStr() {
        return barrageStr;
    }

    public String getCustId() {
        return custId;
    }

    public String getCustName() {
        return custName;
    }

    public String getCustPic() {
        return custPic;
    }

    public String getPrizeAmt() {
        return prizeAmt;
    }

    public void setBarrageStr(SpannableString barrageStr) {
        this.barrageStr = barrageStr;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setCustPic(String custPic) {
        this.custPic = custPic;
    }

    public void setPrizeAmt(String prizeAmt) {
        this.prizeAmt = prizeAmt;
    }
}
