/*
 * Holds profit and invite figures as plain fields: the two profit values are strings and the two
 * invite counts are ints. Nothing is summed or checked here.
 */
package com.belvitro.obridex.bean;

public class AwardBean {
    /**
     * profitNum : 1000    累计收益
     * inviteNum : 10      累计邀请
     * profitNumCount : 2000     累计收益和
     * userInviteNum : 20        累计邀请和
     */

    private String profitNum = "";
    /**
     * The defaults of 0 here and of "" on the two string fields mean the getters never return
     * null, unless a setter explicitly stores null.
     */
    private int inviteNum = 0;
    private String profitNumCount = "";
    private int userInviteNum = 0;

    public int getInviteNum() {
        return inviteNum;
    }

    public String getProfitNum() {
        return profitNum;
    }

    public String getProfitNumCount() {
        return profitNumCount;
    }

    public int getUserInviteNum() {
        return userInviteNum;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    public void setProfitNum(String profitNum) {
        this.profitNum = profitNum;
    }

    public void setProfitNumCount(String profitNumCount) {
        this.profitNumCount = profitNumCount;
    }

    public void setUserInviteNum(int userInviteNum) {
        this.userInviteNum = userInviteNum;
    }


}
