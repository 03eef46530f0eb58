/*
 * Holds one team member's id, name, picture, prize amount and scoreFolkNum, all as strings with no
 * parsing or validation; each getter returns null until its setter has run.
 */
package com.belvitro.obridex.bean;

public class GroundPushTeamBean {
    private String custId;
    private String custName;
    private String custPic;
    /**
     * Amounts stay text, so summing prizeAmt across members requires parsing each value first.
     */
    private String prizeAmt;
    private String scoreFolkNum;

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

    public String getScoreFolkNum() {
        return scoreFolkNum;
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

    public void setScoreFolkNum(String scoreFolkNum) {
        this.scoreFolkNum = scoreFolkNum;
    }
}
