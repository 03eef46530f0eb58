/*
 * Holds a brand's icon, background image, name, favourite count and favourite flag for display,
 * plus a client-side canClick switch. It has only plain getters and setters, with no validation or
 * parceling.
 */
package com.belvitro.obridex.bean;

public class BrandBasicBean {
    private String brandIcon;//品牌ICON
    private String brandId;//品牌ID
    private String brandImg;//品牌背景图
    private String brandName;//品牌名称
    /**
     * A plain int, so it reads 0 until set.
     */
    private int favoriteNume;//收藏数
    /**
     * Stored as a string rather than a boolean.
     */
    private String isFavorite;//是否已收藏（y/n）
    /**
     * Starts true, so a new bean is clickable until setCanClick(false) is called.
     */
    private boolean canClick = true;

    public String getBrandIcon() {
        return brandIcon;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandImg() {
        return brandImg;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getFavoriteNume() {
        return favoriteNume;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandImg(String brandImg) {
        this.brandImg = brandImg;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setFavoriteNume(int favoriteNume) {
        this.favoriteNume = favoriteNume;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }
}
