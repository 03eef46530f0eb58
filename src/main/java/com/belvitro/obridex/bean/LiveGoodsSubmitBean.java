/*
 * Holds one item's identifiers and display fields for submission, all as Strings, with three
 * constructors: empty, full, and one that sets only recodeId.
 */
package com.belvitro.obridex.bean;

public class LiveGoodsSubmitBean {
    private String itemId;

    public String getItemId() {
        return itemId;
    }

    public String getItemPic() {
        return itemPic;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getTitle() {
        return title;
    }

    public String getShopId() {
        return shopId;
    }

    public String getSort() {
        return sort;
    }

    public String getRecodeId() {
        return recodeId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemPic(String itemPic) {
        this.itemPic = itemPic;
    }

    public void setRecodeId(String recodeId) {
        this.recodeId = recodeId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String itemPic;
    private String categoryId;
    private String brandId;
    private String title;
    private String shopId;
    /**
     * Kept as a String; no numeric form is enforced.
     */
    private String sort;
    private String recodeId;

    /**
     * Leaves every field null, for filling through the setters.
     */
    public LiveGoodsSubmitBean() {
    }

    /**
     * Arguments are positional and all Strings, so their order matters: itemId, itemPic,
     * categoryId, brandId, title, shopId, sort, recodeId; swapping two still compiles without any
     * warning.
     */
    public LiveGoodsSubmitBean(String itemId, String itemPic, String categoryId, String brandId, String title, String shopId, String sort, String recodeId) {
        this.itemId = itemId;
        this.itemPic = itemPic;
        this.categoryId = categoryId;
        this.brandId = brandId;
        this.title = title;
        this.shopId = shopId;
        this.sort = sort;
        this.recodeId = recodeId;
    }

    /**
     * Leaves the other seven fields null, for callers that need only recodeId set.
     */
    public LiveGoodsSubmitBean(String recodeId) {
        this.recodeId = recodeId;
    }
}
