/*
 * Holds invite counters as strings plus a list of banner entries, each a link and a picture
 * address, exposed only through getters and setters.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CashInviteBannerBean {
    private String creditNum;
    private String profitNum;
    /**
     * Has no initializer, so it stays null until setIndexBannerList is called or a value is
     * assigned from outside; check for null before iterating.
     */
    private List<BannerBean> indexBannerList;

    public String getCreditNum() {
        return creditNum;
    }

    public List<BannerBean> getIndexBannerList() {
        return indexBannerList;
    }

    public String getProfitNum() {
        return profitNum;
    }

    public void setCreditNum(String creditNum) {
        this.creditNum = creditNum;
    }

    public void setIndexBannerList(List<BannerBean> indexBannerList) {
        this.indexBannerList = indexBannerList;
    }

    public void setProfitNum(String profitNum) {
        this.profitNum = profitNum;
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing instance, as in
     * outer.new BannerBean(); the static BannerBean in CashInviteMainBean has the same two fields
     * without that need.
     */
    public class BannerBean {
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
