/*
 * Stores the fields of one shop entry as plain values: two ids, the shop name, a favorite count,
 * an effectiveness value, a merchant URL and an image URL. Every getter and setter only reads or
 * writes its field, with no checks or conversion.
 */
package com.belvitro.obridex.bean;

/**
 * <p>关注的店铺 item 的 Bean <p/>
 *
 */
public class AttentionStoreBean {

    /**
     * codId : string
     * codShopId : string
     * codShopName : string
     * favoriteNum : 0
     * bolEffective : string
     * codMerchantUrl : string
     * codImgUrl : string
     */
    private String codId;
    private String codShopId;
    private String codShopName;
    /**
     * An int, so it is 0 when never set and never null, unlike the string fields beside it.
     */
    private int favoriteNum;
    /**
     * Kept as a String although its prefix suggests a flag. Nothing here parses it, so callers
     * must compare the raw string themselves, and any true/false reading is decided outside this
     * class.
     */
    private String bolEffective;
    private String codMerchantUrl;
    private String codImgUrl;

    public String getBolEffective() {
        return bolEffective;
    }

    public String getCodId() {
        return codId;
    }

    public String getCodImgUrl() {
        return codImgUrl;
    }

    public String getCodMerchantUrl() {
        return codMerchantUrl;
    }

    public String getCodShopId() {
        return codShopId;
    }

    public String getCodShopName() {
        return codShopName;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setBolEffective(String bolEffective) {
        this.bolEffective = bolEffective;
    }

    public void setCodId(String codId) {
        this.codId = codId;
    }

    public void setCodImgUrl(String codImgUrl) {
        this.codImgUrl = codImgUrl;
    }

    public void setCodMerchantUrl(String codMerchantUrl) {
        this.codMerchantUrl = codMerchantUrl;
    }

    public void setCodShopId(String codShopId) {
        this.codShopId = codShopId;
    }

    public void setCodShopName(String codShopName) {
        this.codShopName = codShopName;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }
}
