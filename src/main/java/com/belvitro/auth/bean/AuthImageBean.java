/*
 * One entry in a multi-type list built with the BaseRecyclerViewAdapterHelper library: the class
 * implements MultiItemEntity, and getItemType returns itemType, which the adapter uses to pick a
 * layout for that entry. An entry carries a data code, an image style string, a file path, a
 * drawable resource id, a title and several flags covering deletion, whether the path came from a
 * URL, and whether a revision is needed. The four constructors set the resource id, title and
 * style together, and differ only in whether the item type and the allow-delete flag are passed in
 * or take defaults.
 */
package com.belvitro.auth.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AuthImageBean implements MultiItemEntity {

    //    资料编号
    private String dataCode;
    //    图片样式
    private String dateType;
    //  图片地址
    private String path;
    //    图片id
    private int imageResId;
    //  图片标题
    private String title;
    //    是否允许删除
    private boolean isAllowDel = true;
    //    禁止删除
    private boolean isDisableDel = false;

    /**
     * getItemType returns 0 for basic entries and 1 for point entries; the field default itemType
     * = 0 equals ITEM_TYPE_BASIC, so an entry built with the no-arg constructor is basic.
     */
    public static int ITEM_TYPE_BASIC = 0;
    public static int ITEM_TYPE_POINT = 1;
    //    item类型
    private int itemType = 0;
    //    标志是url转化的
    private boolean isUrlFlag = false;
    //    是否需要修复
    private boolean isHasRevise;

    public String getDataCode() {
        return dataCode;
    }

    public String getDateType() {
        return dateType;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAllowDel() {
        return isAllowDel;
    }

    public boolean isDisableDel() {
        return isDisableDel;
    }

    public boolean isHasRevise() {
        return isHasRevise;
    }

    public boolean isUrlFlag() {
        return isUrlFlag;
    }

    public void setAllowDel(boolean allowDel) {
        isAllowDel = allowDel;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public void setDisableDel(boolean disableDel) {
        isDisableDel = disableDel;
    }

    public void setHasRevise(boolean hasRevise) {
        isHasRevise = hasRevise;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlFlag(boolean urlFlag) {
        isUrlFlag = urlFlag;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Required by MultiItemEntity; returns whatever setItemType or a constructor last stored.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Leaves itemType 0 (basic) and isAllowDel true, with the strings null, imageResId 0 and the
     * other flags false.
     */
    public AuthImageBean() {
    }

    /**
     * Builds a basic entry that can be deleted; dataCode and path stay null until set.
     */
    public AuthImageBean(String datatype, int imgId, String title) {

        this.imageResId = imgId;
        this.title = title;
        this.dateType = datatype;
        this.itemType = ITEM_TYPE_BASIC;
        this.isAllowDel = true;
    }

    /**
     * Basic entry where the caller decides deletion, for example false for an entry that must stay
     * in the list.
     */
    public AuthImageBean(String datatype, int imgId, String title, boolean isAllowDel) {

        this.imageResId = imgId;
        this.title = title;
        this.dateType = datatype;
        this.itemType = ITEM_TYPE_BASIC;
        this.isAllowDel = isAllowDel;
    }

    /**
     * Lets the caller choose the item type, for example ITEM_TYPE_POINT (1), while deletion stays
     * allowed.
     */
    public AuthImageBean(String datatype, int imgId, String title, int itemType) {
        this.imageResId = imgId;
        this.title = title;
        this.dateType = datatype;
        this.itemType = itemType;
        this.isAllowDel = true;
    }

    /**
     * The fullest form: both the item type and the deletion permission come from the caller.
     */
    public AuthImageBean(String datatype, int imgId, String title, int itemType, boolean isAllowDel) {
        this.imageResId = imgId;
        this.title = title;
        this.dateType = datatype;
        this.itemType = itemType;
        this.isAllowDel = isAllowDel;
    }
}
