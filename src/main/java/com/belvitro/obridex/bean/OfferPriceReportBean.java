/*
 * Plain holder of nine public string fields for a keyword's quality scores, offer price and top
 * price, with no behavior of its own.
 */
package com.belvitro.obridex.bean;

public class OfferPriceReportBean {

    public String spuId;
    public String keywordId;
    public String keywordName;
    public String currentQualityScore;
    public String nextQualityScore;
    public String offerPrice;
    public String topPrice;
    public String planId;
    public String codRecodeId;
}
