/*
 * Withdrawal summary: two int counters, three cash strings and a list of banner entries, read and
 * written only through getters and setters. Counters start at 0 and cash strings start empty,
 * while the banner list starts null.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CashInviteMainBean {

    /**
     * Int counters default to 0, so a new bean reports zero invites and zero credits until set.
     */
    private int userInviteNum = 0; // 用户邀请好友人数（注册）
    private int userReditNum = 0; // 优惠到账历史个数

    /**
     * Cash figures start as empty strings, so they are never null unless a setter is given null.
     */
    private String beProcessCash = ""; // 待处理提现
    private String historyCountCash = ""; // 历史累计提现
    private String appoveCash = ""; // 审批中

    /**
     * Unlike the other fields it has no initializer, so it stays null until
     * setWithdrawalBannerList is called; check before iterating.
     */
    private List<BannerBean> withdrawalBannerList;

    public String getAppoveCash() {
        return appoveCash;
    }

    public String getBeProcessCash() {
        return beProcessCash;
    }

    public String getHistoryCountCash() {
        return historyCountCash;
    }

    public int getUserInviteNum() {
        return userInviteNum;
    }

    public int getUserReditNum() {
        return userReditNum;
    }

    public List<BannerBean> getWithdrawalBannerList() {
        return withdrawalBannerList;
    }

    public void setAppoveCash(String appoveCash) {
        this.appoveCash = appoveCash;
    }

    public void setBeProcessCash(String beProcessCash) {
        this.beProcessCash = beProcessCash;
    }

    public void setHistoryCountCash(String historyCountCash) {
        this.historyCountCash = historyCountCash;
    }

    public void setUserInviteNum(int userInviteNum) {
        this.userInviteNum = userInviteNum;
    }

    public void setUserReditNum(int userReditNum) {
        this.userReditNum = userReditNum;
    }

    public void setWithdrawalBannerList(List<BannerBean> withdrawalBannerList) {
        this.withdrawalBannerList = withdrawalBannerList;
    }

    /**
     * Static nested class, so it can be created without an enclosing CashInviteMainBean instance;
     * it carries just a link and a picture address.
     */
    public static class BannerBean {

        private String link;
        private String picUrl;

        public String getLink() {
            return link;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
