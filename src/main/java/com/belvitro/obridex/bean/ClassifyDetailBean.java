/*
 * Describes one row of a classify detail list. An itemType code picks which of five row kinds it
 * is, and the row carries the id, icon, name, jump target and adapters that kind may use. Rows
 * start as the title type with parentIndex 0. itemType can only be given through the constructor,
 * since there is no setter for it. No field is checked against itemType, so a row can hold any mix
 * of adapters.
 */
package com.belvitro.obridex.bean;

import com.belvitro.obridex.adapters.ClassifyBannerAdapter;
import com.belvitro.obridex.adapters.ClassifyBannerIndexAdapter;
import com.belvitro.obridex.adapters.ClassifyBrandAdapter;
import com.belvitro.obridex.adapters.ClassifyCategoryAdapter;

public class ClassifyDetailBean {
    //顶部
    public static final int ITEM_TYPE_TITLE = 0;
    //banner
    public static final int ITEM_TYPE_BANNER = 1;
    //品牌
    public static final int ITEM_TYPE_BRAND = 2;
    //分类
    public static final int ITEM_TYPE_CATEGORY = 3;
    //底部补充
    public static final int ITEM_TYPE_BOTTOM = 4;


    /**
     * The no-argument constructor leaves this at ITEM_TYPE_TITLE.
     */
    private int itemType = ITEM_TYPE_TITLE;
    /**
     * Starts at 0 and changes only through setParentIndex.
     */
    private int parentIndex = 0;
    private String classifyId;
    private String codIcon;
    private LanguageNameBean blockNameBean;
    private JumpBean jumpBean;
    /**
     * The row keeps adapter instances directly, so it shares the same adapter object with whoever
     * set it rather than holding its own.
     */
    private ClassifyBannerAdapter bannerAdapter;
    private ClassifyBannerIndexAdapter bannerIndexAdapter;
    private ClassifyBrandAdapter brandAdapter;
    private ClassifyCategoryAdapter categoryAdapter;

    public ClassifyDetailBean() {
    }

    /**
     * Fixes the row type for the life of the object, because there is no setter for itemType.
     */
    public ClassifyDetailBean(int itemType) {
        this.itemType = itemType;
    }

    public ClassifyBannerAdapter getBannerAdapter() {
        return bannerAdapter;
    }

    public ClassifyBannerIndexAdapter getBannerIndexAdapter() {
        return bannerIndexAdapter;
    }

    public LanguageNameBean getBlockNameBean() {
        return blockNameBean;
    }

    public ClassifyBrandAdapter getBrandAdapter() {
        return brandAdapter;
    }

    public ClassifyCategoryAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public String getCodIcon() {
        return codIcon;
    }

    public int getItemType() {
        return itemType;
    }

    public JumpBean getJumpBean() {
        return jumpBean;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setBannerAdapter(ClassifyBannerAdapter bannerAdapter) {
        this.bannerAdapter = bannerAdapter;
    }

    public void setBannerIndexAdapter(ClassifyBannerIndexAdapter bannerIndexAdapter) {
        this.bannerIndexAdapter = bannerIndexAdapter;
    }

    public void setBlockNameBean(LanguageNameBean blockNameBean) {
        this.blockNameBean = blockNameBean;
    }

    public void setBrandAdapter(ClassifyBrandAdapter brandAdapter) {
        this.brandAdapter = brandAdapter;
    }

    public void setCategoryAdapter(ClassifyCategoryAdapter categoryAdapter) {
        this.categoryAdapter = categoryAdapter;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public void setCodIcon(String codIcon) {
        this.codIcon = codIcon;
    }

    public void setJumpBean(JumpBean jumpBean) {
        this.jumpBean = jumpBean;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }
}
