/*
 * Public-field result of a product search: link and jump flag, goods, brand and category lists,
 * history item ids, synonyms, the search kind and an image URL.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class NewProductListBean {

    public String linkAddress;
    public String bolJump;
    public List<GoodsDataListBean> dataList;
    public List<BrandListBean> brandList;
    public List<CategoryListBean> categoryNameList;
    public List<String> historyCardItemIdList;
    public List<String> synonymsData;
    public String typeKeyword;// 1 商品搜索，2 类目搜索，3 品牌搜索
    public String imageUrl;

}
