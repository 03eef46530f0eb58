/*
 * Holds one shop's id, name, logo, favorite data and link, plus its goods list. The transient
 * isSelected field is excluded from serialization.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ShopDataListBean {

    public transient boolean isSelected;

    public String shopId;//店铺ID
    public String shopName;//店名
    public String imgUrl;//店铺LOGO
    public int favoritesNum;//收藏数

    public String bolFavoriteShop; // 是否收藏

    public List<GoodsDataListBean> dataList;
    public String codMerchantUrl; // 链接
}
