/*
 * Mutable record for a linked item, combining identifying strings, a title, an image URL, prices
 * as text and int type flags, plus a local image path. Values are stored and returned unchanged
 * with no parsing, and the price amounts remain strings, so any arithmetic needs parsing first.
 */
package com.belvitro.obridex.bean;

public class CommunityWebLinkBean {

    /**
     * contentType, authTypeFlag and dataType are ints that default to 0 when never set.
     */
    private int contentType;
    private String dataId;
    private String dataLink;
    private String dataTitle;
    private String dataImgUrl;
    private int authTypeFlag;
    private int dataType;
    private String nickName;
    private String header;
    /**
     * Both amounts are kept exactly as set, e.g. "99.00" stays text, so formatting and any math
     * happen outside this class.
     */
    private String installmentAmt;
    private String itemPriceAmt;
    /**
     * transient excludes imagePath from Java serialization, so it is the only field here not
     * restored when an instance is deserialized that way.
     */
    private transient String imagePath;//本地路径

    public int getAuthTypeFlag() {
        return authTypeFlag;
    }

    public int getContentType() {
        return contentType;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDataImgUrl() {
        return dataImgUrl;
    }

    public String getDataLink() {
        return dataLink;
    }

    public String getDataTitle() {
        return dataTitle;
    }

    public int getDataType() {
        return dataType;
    }

    public String getHeader() {
        return header;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getInstallmentAmt() {
        return installmentAmt;
    }

    public String getItemPriceAmt() {
        return itemPriceAmt;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAuthTypeFlag(int authTypeFlag) {
        this.authTypeFlag = authTypeFlag;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDataImgUrl(String dataImgUrl) {
        this.dataImgUrl = dataImgUrl;
    }

    public void setDataLink(String dataLink) {
        this.dataLink = dataLink;
    }

    public void setDataTitle(String dataTitle) {
        this.dataTitle = dataTitle;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setInstallmentAmt(String installmentAmt) {
        this.installmentAmt = installmentAmt;
    }

    public void setItemPriceAmt(String itemPriceAmt) {
        this.itemPriceAmt = itemPriceAmt;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
