/*
 * Holds the data for a market page: banners, a recommended label group, the normal label groups,
 * market dates and user flags. Each label group (TabTagBean) carries its own list of
 * EffectiveProductBean items. All scalar values, including dates and flags, stay as strings with
 * no parsing or validation. Setters store references as given, and getters return those same
 * references.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class EffectiveDataBean {

    /**
     * Each banner pairs a picture URL with a jump URL. The list is null until set.
     */
    private List<BannerBean> bannerList;
    private String careerType;
    private String custNickName;
    /**
     * The begin, end and sysDate values are raw strings. Any comparison between them has to happen
     * in the caller after parsing.
     */
    private String datMarketBegin;
    private String datMarketEnd;
    /**
     * This flag is a string, not a boolean, so callers compare its text value.
     */
    private String flgRealNameAuth;
    private String marketCode;
    private String marketName;
    /**
     * recommendInfo uses the same TabTagBean type as the entries here. The recommended group and
     * the normal groups share one shape.
     */
    private List<TabTagBean> normalLabelInfoList;
    private String participateLimit;
    private TabTagBean recommendInfo;
    private String sysDate;

    /**
     * This returns the stored list itself, not a copy, so a caller that changes it also changes
     * this bean.
     */
    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public String getCareerType() {
        return careerType;
    }

    public String getCustNickName() {
        return custNickName;
    }

    public String getDatMarketBegin() {
        return datMarketBegin;
    }

    public String getDatMarketEnd() {
        return datMarketEnd;
    }

    public String getFlgRealNameAuth() {
        return flgRealNameAuth;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public String getMarketName() {
        return marketName;
    }

    public List<TabTagBean> getNormalLabelInfoList() {
        return normalLabelInfoList;
    }

    public String getParticipateLimit() {
        return participateLimit;
    }

    public TabTagBean getRecommendInfo() {
        return recommendInfo;
    }

    public String getSysDate() {
        return sysDate;
    }

    /**
     * The list reference is stored directly, with no copy or null check. Later changes the caller
     * makes to the list show up here.
     */
    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public void setCareerType(String careerType) {
        this.careerType = careerType;
    }

    public void setCustNickName(String custNickName) {
        this.custNickName = custNickName;
    }

    public void setDatMarketBegin(String datMarketBegin) {
        this.datMarketBegin = datMarketBegin;
    }

    public void setDatMarketEnd(String datMarketEnd) {
        this.datMarketEnd = datMarketEnd;
    }

    public void setFlgRealNameAuth(String flgRealNameAuth) {
        this.flgRealNameAuth = flgRealNameAuth;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setNormalLabelInfoList(List<TabTagBean> normalLabelInfoList) {
        this.normalLabelInfoList = normalLabelInfoList;
    }

    public void setParticipateLimit(String participateLimit) {
        this.participateLimit = participateLimit;
    }

    public void setRecommendInfo(TabTagBean recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    /**
     * Holds one banner entry: a picture URL and a URL it jumps to. It has no behaviour beyond its
     * accessors.
     */
    public static class BannerBean {

        private String bannerPicUrl;
        private String jumpUrl;

        public String getBannerPicUrl() {
            return bannerPicUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setBannerPicUrl(String bannerPicUrl) {
            this.bannerPicUrl = bannerPicUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Holds one label group together with its items. hasNext is a string, so any paging decision
     * depends on how the caller reads its text.
     */
    public static class TabTagBean {

        private String hasNext;
        /**
         * This holds the product entries shown under the label. It is null until set, and it is
         * returned and stored by reference like the other lists.
         */
        private List<EffectiveProductBean> itemInfoList;
        private String labelId;
        /**
         * There are three name variants (En, Th, Zh), kept side by side. Which one is shown is up
         * to the caller.
         */
        private String labelNameEn;
        private String labelNameTh;
        private String labelNameZh;

        public String getHasNext() {
            return hasNext;
        }

        public List<EffectiveProductBean> getItemInfoList() {
            return itemInfoList;
        }

        public String getLabelId() {
            return labelId;
        }

        public String getLabelNameEn() {
            return labelNameEn;
        }

        public String getLabelNameTh() {
            return labelNameTh;
        }

        public String getLabelNameZh() {
            return labelNameZh;
        }

        public void setHasNext(String hasNext) {
            this.hasNext = hasNext;
        }

        public void setItemInfoList(List<EffectiveProductBean> itemInfoList) {
            this.itemInfoList = itemInfoList;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public void setLabelNameEn(String labelNameEn) {
            this.labelNameEn = labelNameEn;
        }

        public void setLabelNameTh(String labelNameTh) {
            this.labelNameTh = labelNameTh;
        }

        public void setLabelNameZh(String labelNameZh) {
            this.labelNameZh = labelNameZh;
        }


    }
}
