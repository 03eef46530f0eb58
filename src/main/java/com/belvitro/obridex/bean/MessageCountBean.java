/*
 * Holds five message counts as strings behind getters and setters, with no parceling or
 * arithmetic.
 */
package com.belvitro.obridex.bean;

public class MessageCountBean {
    private String marketingCount;//营销数量
    private String shoppingCount;//购物数量
    private String instalCount;//分期数量
    /**
     * Nothing here sums the other counts into totalCount or keeps the five values consistent; each
     * getter returns only what was set, and null if nothing was set. Because the counts are
     * strings, a null or non-numeric value must be handled before parsing.
     */
    private String totalCount;//消息总数
    private String systemCount;//系统消息

    public String getInstalCount() {
        return instalCount;
    }

    public String getMarketingCount() {
        return marketingCount;
    }

    public String getShoppingCount() {
        return shoppingCount;
    }

    public String getSystemCount() {
        return systemCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setInstalCount(String instalCount) {
        this.instalCount = instalCount;
    }

    public void setMarketingCount(String marketingCount) {
        this.marketingCount = marketingCount;
    }

    public void setShoppingCount(String shoppingCount) {
        this.shoppingCount = shoppingCount;
    }

    public void setSystemCount(String systemCount) {
        this.systemCount = systemCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
