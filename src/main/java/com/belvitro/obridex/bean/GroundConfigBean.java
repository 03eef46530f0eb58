/*
 * Holds configuration for an activity: start and end values, totals, reward limits, share text,
 * image and link addresses, plus two nested lists. Every scalar is a String, including amounts and
 * totals, so any arithmetic or date handling is left to callers, and a field stays null until its
 * setter runs. ActivityRaidersBean pairs a picture address with a jump address, and
 * RewardScopeBean describes one interval entry. The outer bean keeps a list of each and hands them
 * out as the same list objects, not copies.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class GroundConfigBean {
    /**
     * Both activity bounds are plain text; nothing here checks that the start comes before the
     * end.
     */
    private String activityEnd;
    private List<ActivityRaidersBean> activityRaiders;
    private String activityStart;
    private String agentMarketCode;
    /**
     * Numeric-looking values such as bonusTotal and maxRewardAmt are stored as given, so a value
     * like "1,000" or an empty string reaches callers unchanged.
     */
    private String bonusTotal;
    private String bonusUnit;
    private String custPrsCode;
    private String groupCodeUrl;
    private String maxRewardAmt;
    private String participateTotal;
    private String promotionTitlePicUrl;
    /**
     * Entries keep the order they were set in; no sorting or overlap check is made between their
     * minInterval and maxInterval values.
     */
    private List<RewardScopeBean> rewardIntervalList;
    private String shareText;
    private String title;
    private String titleImageUrl;

    public String getActivityEnd() {
        return activityEnd;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this bean.
     */
    public List<ActivityRaidersBean> getActivityRaiders() {
        return activityRaiders;
    }

    public String getActivityStart() {
        return activityStart;
    }

    public String getAgentMarketCode() {
        return agentMarketCode;
    }

    public String getBonusTotal() {
        return bonusTotal;
    }

    public String getBonusUnit() {
        return bonusUnit;
    }

    public String getCustPrsCode() {
        return custPrsCode;
    }

    public String getGroupCodeUrl() {
        return groupCodeUrl;
    }

    public String getMaxRewardAmt() {
        return maxRewardAmt;
    }

    public String getParticipateTotal() {
        return participateTotal;
    }

    public String getPromotionTitlePicUrl() {
        return promotionTitlePicUrl;
    }

    public List<RewardScopeBean> getRewardIntervalList() {
        return rewardIntervalList;
    }

    public String getShareText() {
        return shareText;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public void setActivityEnd(String activityEnd) {
        this.activityEnd = activityEnd;
    }

    /**
     * Stores the given list reference directly; later changes the caller makes to that list show
     * up here.
     */
    public void setActivityRaiders(List<ActivityRaidersBean> activityRaiders) {
        this.activityRaiders = activityRaiders;
    }

    public void setActivityStart(String activityStart) {
        this.activityStart = activityStart;
    }

    public void setAgentMarketCode(String agentMarketCode) {
        this.agentMarketCode = agentMarketCode;
    }

    public void setBonusTotal(String bonusTotal) {
        this.bonusTotal = bonusTotal;
    }

    public void setBonusUnit(String bonusUnit) {
        this.bonusUnit = bonusUnit;
    }

    public void setCustPrsCode(String custPrsCode) {
        this.custPrsCode = custPrsCode;
    }

    public void setGroupCodeUrl(String groupCodeUrl) {
        this.groupCodeUrl = groupCodeUrl;
    }

    public void setMaxRewardAmt(String maxRewardAmt) {
        this.maxRewardAmt = maxRewardAmt;
    }

    public void setParticipateTotal(String participateTotal) {
        this.participateTotal = participateTotal;
    }

    public void setPromotionTitlePicUrl(String promotionTitlePicUrl) {
        this.promotionTitlePicUrl = promotionTitlePicUrl;
    }

    public void setRewardIntervalList(List<RewardScopeBean> rewardIntervalList) {
        this.rewardIntervalList = rewardIntervalList;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    /**
     * Pairs an image address with the address to open for it; both are free text with no
     * validation.
     */
    public static class ActivityRaidersBean {
        private String jumpUrl;
        private String pictureUrl;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }

    /**
     * Four strings describing one interval entry; none are parsed or compared here, so callers
     * that need numeric bounds must convert minInterval and maxInterval themselves.
     */
    public static class RewardScopeBean {
        private String currentInterval;
        private String intervalAmt;
        private String maxInterval;
        private String minInterval;

        public String getCurrentInterval() {
            return currentInterval;
        }

        public String getIntervalAmt() {
            return intervalAmt;
        }

        public String getMaxInterval() {
            return maxInterval;
        }

        public String getMinInterval() {
            return minInterval;
        }

        public void setCurrentInterval(String currentInterval) {
            this.currentInterval = currentInterval;
        }

        public void setIntervalAmt(String intervalAmt) {
            this.intervalAmt = intervalAmt;
        }

        public void setMaxInterval(String maxInterval) {
            this.maxInterval = maxInterval;
        }

        public void setMinInterval(String minInterval) {
            this.minInterval = minInterval;
        }
    }
}
