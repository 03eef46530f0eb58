/*
 * Groups promotional image settings: a pop-up layer link and picture, a floating layer link and
 * picture, and a list of banners. Each banner is a CashRewardImageBean with its own link and
 * picture URL, and nothing here is Parcelable.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CashRewardImagesBean {

    private String ejectLayerLink;
    private String ejectLayerPicUrl;
    private String floatLayerLink;
    private String floatLayerPicUrl;
    /**
     * The getter returns this list object itself, so changes made through it change the bean's
     * state; it stays null until setIndexBannerList runs.
     */
    private List<CashRewardImageBean> indexBannerList;

    public String getEjectLayerLink() {
        return ejectLayerLink;
    }

    public String getEjectLayerPicUrl() {
        return ejectLayerPicUrl;
    }

    public String getFloatLayerLink() {
        return floatLayerLink;
    }

    public String getFloatLayerPicUrl() {
        return floatLayerPicUrl;
    }

    public List<CashRewardImageBean> getIndexBannerList() {
        return indexBannerList;
    }

    public void setEjectLayerLink(String ejectLayerLink) {
        this.ejectLayerLink = ejectLayerLink;
    }

    public void setEjectLayerPicUrl(String ejectLayerPicUrl) {
        this.ejectLayerPicUrl = ejectLayerPicUrl;
    }

    public void setFloatLayerLink(String floatLayerLink) {
        this.floatLayerLink = floatLayerLink;
    }

    public void setFloatLayerPicUrl(String floatLayerPicUrl) {
        this.floatLayerPicUrl = floatLayerPicUrl;
    }

    public void setIndexBannerList(List<CashRewardImageBean> indexBannerList) {
        this.indexBannerList = indexBannerList;
    }

    /**
     * Static nested class, so a banner item can be created without an outer CashRewardImagesBean
     * instance.
     */
    public static class CashRewardImageBean {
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
