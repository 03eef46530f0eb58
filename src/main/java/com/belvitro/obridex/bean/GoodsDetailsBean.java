/*
 * Plain holder for one item-content record: version, ids, dates and the content itself, all kept
 * as private strings behind getters and setters.
 */
package com.belvitro.obridex.bean;

public class GoodsDetailsBean {

    /**
     * All ten fields are strings, so version numbers and dates keep whatever text they were set to
     * and are never parsed here.
     */
    private String codItemVersion;
    private String contentId;
    private String createDate;
    private String datItemVersion;
    private String endId;
    /**
     * The item content is stored as given; nothing here checks its format or length.
     */
    private String itemContent;
    private String itemId;
    private String itemNew;
    private String topId;
    private String typeContect;

    public String getCodItemVersion() {
        return codItemVersion;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDatItemVersion() {
        return datItemVersion;
    }

    public String getEndId() {
        return endId;
    }

    public String getItemContent() {
        return itemContent;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemNew() {
        return itemNew;
    }

    public String getTopId() {
        return topId;
    }

    public String getTypeContect() {
        return typeContect;
    }

    /**
     * Setters replace values without validation, so null or empty strings pass through unchanged.
     */
    public void setCodItemVersion(String codItemVersion) {
        this.codItemVersion = codItemVersion;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDatItemVersion(String datItemVersion) {
        this.datItemVersion = datItemVersion;
    }

    public void setEndId(String endId) {
        this.endId = endId;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemNew(String itemNew) {
        this.itemNew = itemNew;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public void setTypeContect(String typeContect) {
        this.typeContect = typeContect;
    }
}
