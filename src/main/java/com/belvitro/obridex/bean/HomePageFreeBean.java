/*
 * One product entry with public fields only. Prices and the participation count are strings, so
 * callers parse them. codItemPic is null until assigned.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class HomePageFreeBean {

    public String codItemId; /* 商品id */
    public String codItemName; /* 商品名称 */
    public List<String> codItemPic; /* 商品主图地址 */
    public String codItemStockMarket;
    public String codMarketCode; /* 营销码 */
    public String codItemPrice; /* 价格*/
    public String itemParticipatedNum; /* 商品当天有多少人参与 */
    public String amtItemPricePay;  /*价格（字符串）*/
    public String amtItemPriceMarket;/*市场价*/
    public String txtItemActTitle;

}
