/*
 * Plain holder for one shop category: English and local names, a category id and two icon URL
 * strings, accessed only through getters and setters.
 */
package com.belvitro.obridex.bean;

public class ShopCategoryBean {
    /*
        分类名称
     */
    private String txtNameEn;
    /**
     * Local-language name paired with txtNameEn. Neither falls back to the other when empty.
     */
    private String txtNameLocal;
    /*
        ID
     */
    private String codCategoryId;
    /*
        图片URL
     */
    private String codIcon;

    /*
        选中时图片URL
     */
    private String codIconM;

    public String getCodCategoryId() {
        return codCategoryId;
    }

    public String getCodIcon() {
        return codIcon;
    }

    /**
     * Returns the second icon URL as stored, with no fallback to codIcon when it is null.
     */
    public String getCodIconM() {
        return codIconM;
    }

    public String getTxtNameEn() {
        return txtNameEn;
    }

    public String getTxtNameLocal() {
        return txtNameLocal;
    }

    public void setCodCategoryId(String codCategoryId) {
        this.codCategoryId = codCategoryId;
    }

    public void setCodIcon(String codIcon) {
        this.codIcon = codIcon;
    }

    public void setCodIconM(String codIconM) {
        this.codIconM = codIconM;
    }

    public void setTxtNameEn(String txtNameEn) {
        this.txtNameEn = txtNameEn;
    }

    public void setTxtNameLocal(String txtNameLocal) {
        this.txtNameLocal = txtNameLocal;
    }
}
