/*
 * Holds one brand entry: three ids, a brand URL, an English name, an image URL and a favorite
 * count. Each value is read and written through a plain getter and setter, with no checks or
 * conversion.
 */
package com.belvitro.obridex.bean;

public class AttentionBrandBean {

    /**
     * All id, name and URL fields are strings and stay null until their setters run.
     */
    private String codId;
    private String codCustId;
    private String codBrandId;
    private String txtBrandUrl;
    private String txtNameEn;
    private String codImgUrl;
    /**
     * A primitive int, so it reads 0 rather than null when never set, and a missing count cannot
     * be told apart from a real zero.
     */
    private int favoriteNum;

    public String getCodBrandId() {
        return codBrandId;
    }

    public String getCodCustId() {
        return codCustId;
    }

    public String getCodId() {
        return codId;
    }

    public String getCodImgUrl() {
        return codImgUrl;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public String getTxtBrandUrl() {
        return txtBrandUrl;
    }

    public String getTxtNameEn() {
        return txtNameEn;
    }

    public void setCodBrandId(String codBrandId) {
        this.codBrandId = codBrandId;
    }

    public void setCodCustId(String codCustId) {
        this.codCustId = codCustId;
    }

    public void setCodId(String codId) {
        this.codId = codId;
    }

    public void setCodImgUrl(String codImgUrl) {
        this.codImgUrl = codImgUrl;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public void setTxtBrandUrl(String txtBrandUrl) {
        this.txtBrandUrl = txtBrandUrl;
    }

    public void setTxtNameEn(String txtNameEn) {
        this.txtNameEn = txtNameEn;
    }
}
