/*
 * Plain data holder for one category: four string fields with accessors, plus a public selection
 * flag that is left out of the serialized form.
 */
package com.belvitro.obridex.bean;

public class HomeClassifyBean {

    private String codCategoryId;
    private String categoryName;
    private String categoryNameEn;
    private String codIcon;
    /**
     * transient, so serializers that honour the modifier skip it and every freshly deserialized
     * instance starts at false; it has no accessor, so callers set it directly.
     */
    public transient boolean isSelected;

    public String getCodCategoryId() {
        return codCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryNameEn() {
        return categoryNameEn;
    }

    public String getCodIcon() {
        return codIcon;
    }

    public void setCodCategoryId(String codCategoryId) {
        this.codCategoryId = codCategoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryNameEn(String categoryNameEn) {
        this.categoryNameEn = categoryNameEn;
    }

    public void setCodIcon(String codIcon) {
        this.codIcon = codIcon;
    }
}
