/*
 * Public-field holder grouping lists of store types, brands, shipment places, marketing tags and
 * category names, plus one notAttData string.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ClassifyBrandBean {
    public String notAttData;
    public List<StoreTypeBean> storeTypeList;    //货物类型
    public List<BrandListBean> brandList;         //品牌列表
    public List<PlaceShipBean> placeShipmentData;    //装运地列表
    public List<MarketingTagsBean> marketingTags;   //营销标签

    public List<CategoryListBean> categoryNameList;   //分类
}
