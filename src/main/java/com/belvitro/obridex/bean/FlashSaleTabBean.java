/*
 * Holds the strings for one tab plus two boolean flags, isLastTab and isSelect, which start false
 * and change only through their setters. The string fields have plain accessors and no checks.
 */
package com.belvitro.obridex.bean;

public class FlashSaleTabBean {
    private String categoryId;
    private String enUS;
    private String imgUrl;
    private String subPlayType;
    private String thTH;

    /**
     * Defaults to false, and setLastTab is the only way to change it. Nothing here ensures that
     * only one tab in a set is marked as last.
     */
    private boolean isLastTab = false;
    private boolean isSelect = false;

    public String getCategoryId() {
        return categoryId;
    }

    public String getEnUS() {
        return enUS;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSubPlayType() {
        return subPlayType;
    }

    public String getThTH() {
        return thTH;
    }

    public boolean isLastTab() {
        return isLastTab;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setEnUS(String enUS) {
        this.enUS = enUS;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * The boolean setters drop the is prefix, while the matching getters keep it.
     */
    public void setLastTab(boolean isLastTab) {
        this.isLastTab = isLastTab;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setSubPlayType(String subPlayType) {
        this.subPlayType = subPlayType;
    }

    public void setThTH(String thTH) {
        this.thTH = thTH;
    }
}
