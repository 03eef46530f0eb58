/*
 * One search-list entry with twelve string fields and one transient int. Every accessor stores or
 * returns its field directly, with no parsing. Fields named with Num, such as codSearchNum and
 * codSearchNumDef, are strings too. Callers converting them must handle null or non-numeric text.
 */
package com.belvitro.obridex.bean;

/**
 * @Description: 热搜列表bean
 */
public class HotSearchBean {

    private String codHotWordId;
    private String codHotWordTitle;
    private String codImgageUrl;
    private String codLogoUrl;
    private String txtSearchTitle;
    private String codId;
    private String codSearchNum;
    private String codSearchNumDef;
    private String codKeywordId;
    /**
     * Like datModify, it is a plain string, so any date comparison or formatting needs parsing by
     * the caller.
     */
    private String datCreate;
    private String datModify;
    private String codSearchTotalNum; // ( 字符)  搜索热词总搜索人数
    /**
     * Public and transient with no accessor: callers set it directly, serializers that honour
     * transient skip it, and a freshly deserialized entry starts at 0.
     */
    public transient int index;

    public String getCodHotWordId() {
        return codHotWordId;
    }

    public String getCodHotWordTitle() {
        return codHotWordTitle;
    }

    public String getCodImgageUrl() {
        return codImgageUrl;
    }

    public String getCodLogoUrl() {
        return codLogoUrl;
    }

    public String getTxtSearchTitle() {
        return txtSearchTitle;
    }

    public String getCodId() {
        return codId;
    }

    public String getCodSearchNum() {
        return codSearchNum;
    }

    public String getCodSearchNumDef() {
        return codSearchNumDef;
    }

    public String getCodKeywordId() {
        return codKeywordId;
    }

    public String getDatCreate() {
        return datCreate;
    }

    public String getDatModify() {
        return datModify;
    }

    public void setCodHotWordId(String codHotWordId) {
        this.codHotWordId = codHotWordId;
    }

    public void setCodHotWordTitle(String codHotWordTitle) {
        this.codHotWordTitle = codHotWordTitle;
    }

    public void setCodImgageUrl(String codImgageUrl) {
        this.codImgageUrl = codImgageUrl;
    }

    public void setCodLogoUrl(String codLogoUrl) {
        this.codLogoUrl = codLogoUrl;
    }

    public void setTxtSearchTitle(String txtSearchTitle) {
        this.txtSearchTitle = txtSearchTitle;
    }

    public void setCodId(String codId) {
        this.codId = codId;
    }

    public void setCodSearchNum(String codSearchNum) {
        this.codSearchNum = codSearchNum;
    }

    public void setCodSearchNumDef(String codSearchNumDef) {
        this.codSearchNumDef = codSearchNumDef;
    }

    public void setCodKeywordId(String codKeywordId) {
        this.codKeywordId = codKeywordId;
    }

    public void setDatCreate(String datCreate) {
        this.datCreate = datCreate;
    }

    public void setDatModify(String datModify) {
        this.datModify = datModify;
    }

    public String getCodSearchTotalNum() {
        return codSearchTotalNum;
    }

    public void setCodSearchTotalNum(String codSearchTotalNum) {
        this.codSearchTotalNum = codSearchTotalNum;
    }
}
