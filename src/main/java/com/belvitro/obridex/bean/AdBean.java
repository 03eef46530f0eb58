package com.belvitro.obridex.bean;

/**
 * Advertisement slot model; only typImageMainLink is an int, so a missing value reads as 0 rather
 * than null.
 */
public class AdBean {

    /**
     * bolImageAdNew : 1
     * bolImageMainNew : 0
     * categoryId : null
     * codImageAdPath : 50/ad/1201/e7446e2a.png
     * codImageIconUrl : 50/ad/1201/63519a82.png
     * codImageMainPath : null
     * codImageMainUrl : null
     * codMarketCode : null
     * codOrder : 1
     * codWindosItemQuantity : null
     * datBegin : 2021-05-17 17:00:00
     * datEnd : 2022-02-18 17:00:00
     * systemDate : 1645459489692
     * txtNameEn : null
     * txtNameLocal : null
     * typChannel : 10
     * typImageAdLink : 0
     * typImageAdPosition : 10
     * typImageMainLink : 0
     * typWindow : 1250
     * windowId : 31
     */

    public String bolImageAdNew;
    public String bolImageMainNew;
    public String categoryId;
    public String codImageAdPath;
    public String codImageAdUrl;
    public String codImageIconUrl;
    public String codImageMainPath;
    public String codImageMainUrl;
    public String codMarketCode;
    public String codOrder;
    public String codWindosItemQuantity;
    public String datBegin;
    public String datEnd;
    public String systemDate;
    public String txtNameEn;
    public String txtNameLocal;
    public String typChannel;
    public int typImageMainLink;
    public String typImageAdLink;
    public String typImageAdPosition;
    public String typWindow;
    public String windowId;
}
