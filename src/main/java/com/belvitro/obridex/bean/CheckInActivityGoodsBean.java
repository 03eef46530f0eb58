/*
 * Holds one activity goods entry as public fields with no accessors or parceling. Prices, rates
 * and stock are strings, so callers must parse them, and mobileMainUrls is a list of URL strings.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CheckInActivityGoodsBean {
    public String bolPublish;
    public String discountPrice;
    public String installmentAmount;
    public String installmentTerm;
    public String itemId;
    public String itemOffRate;
    public String itemShopStock;
    public String itemTitle;
    public String marketLabelJoin;
    public String marketPrice;
    public List<String> mobileMainUrls;
    public String multiple;
    public String shopSellPrice;
    public String skuPrice;
    public String xrefId;
}
