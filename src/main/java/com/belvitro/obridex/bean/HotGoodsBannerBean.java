/*
 * One banner slide: image path, link, numeric type, id and a status string. Each sits behind a
 * plain getter and setter with no checks.
 */
package com.belvitro.obridex.bean;

/**
 * 热销排行轮播图banner
 */
public class HotGoodsBannerBean {

    private String imgPath;
    private String linkUrl;
    /**
     * An int, so a missing value reads as 0, and code that branches on the type treats it as a
     * real case.
     */
    private int bannerType;
    private String bannerId;
    /**
     * Stored as a string and not a boolean, so callers compare it as text and must allow for null.
     */
    private String bolStatus;

    public String getImgPath() {
        return imgPath;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getBannerType() {
        return bannerType;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getBolStatus() {
        return bolStatus;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setBolStatus(String bolStatus) {
        this.bolStatus = bolStatus;
    }
}
