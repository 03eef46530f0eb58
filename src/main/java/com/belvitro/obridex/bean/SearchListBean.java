/*
 * One row of search results with shop, icon, title, recommendation copy and link fields, all
 * public strings set directly.
 */
package com.belvitro.obridex.bean;

public class SearchListBean {

    public String valueId;
    public String merchantIcon;
    public String codShopId;
    public String shopName;
    public String searchTitle;
    public String shopRecommendCopy;
    public String shopJumpLink;
    /**
     * 搜索结果的数据类型，shop-商家列表项，mall-商城品牌匹配结果项，brandtitle-品牌列表项，typSearch-搜索项，history-历史搜索项，hot-热门搜索项
     */
    public String typData;
}
