/*
 * Holds six string fields about one shop, each with a plain getter and setter and no other logic.
 * The flag bolEffective is text rather than a boolean, and the id fields are strings as well, so
 * parsing and comparing them falls to callers. Every field is null until set.
 */
package com.belvitro.obridex.bean;

public class FavoritesShopBean {
    /**
     * Never converted here; a null value or any unexpected text passes through unchanged.
     */
    private String bolEffective;
    private String codCustId;
    private String codId;
    private String codImgUrl;
    private String codShopId;
    private String codShopName;

    public String getBolEffective() {
        return bolEffective;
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

    public String getCodShopId() {
        return codShopId;
    }

    public String getCodShopName() {
        return codShopName;
    }

    public void setBolEffective(String bolEffective) {
        this.bolEffective = bolEffective;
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

    public void setCodShopId(String codShopId) {
        this.codShopId = codShopId;
    }

    public void setCodShopName(String codShopName) {
        this.codShopName = codShopName;
    }
}
