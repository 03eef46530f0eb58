/*
 * Holds one list of GoodsDataListBean items, stored and returned by reference with no copying or
 * checks.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CommunityShopHotSaleBean {
    private List<GoodsDataListBean> itemList;

    public List<GoodsDataListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<GoodsDataListBean> itemList) {
        this.itemList = itemList;
    }
}
