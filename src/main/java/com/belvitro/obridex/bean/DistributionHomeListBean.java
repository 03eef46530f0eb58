/*
 * Groups two product lists for one response; either list stays null when it is never assigned.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class DistributionHomeListBean {

    public List<GoodsDataListBean> brandTypeItems; //品牌商品列表
    public List<GoodsDataListBean> highTypeItems; //极速返返佣列表

}
