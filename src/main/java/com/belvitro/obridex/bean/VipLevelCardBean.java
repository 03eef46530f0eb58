/*
 * Holds one VIP rank level as plain data: an id, name and type, a numeric range from rankMin to
 * rankMax, a day count, and logo and image addresses. Each is read and written through a matching
 * getter and setter, with no checks and no derived values.
 */
package com.belvitro.obridex.bean;

/**
 * Describe : vip node list model
 */

public class VipLevelCardBean {
    private String rankId;
    /**
     * The setters store values as given, so nothing here keeps rankMin at or below rankMax, and
     * code that reads the range should not assume an order.
     */
    private long rankMax;
    private long rankMin;
    private String rankName;
    private int days;
    private int rankType;

    private String logoUrl;
    private String imageUrl;
    public int getDays() {
        return days;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getRankId() {
        return rankId;
    }

    public long getRankMax() {
        return rankMax;
    }

    public long getRankMin() {
        return rankMin;
    }

    public String getRankName() {
        return rankName;
    }

    public int getRankType() {
        return rankType;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public void setRankMax(long rankMax) {
        this.rankMax = rankMax;
    }

    public void setRankMin(long rankMin) {
        this.rankMin = rankMin;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }
}
