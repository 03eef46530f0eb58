/*
 * Public-field holder for one group of items, with amounts, flags and descriptions as strings, two
 * int type codes, and a groupItemList of ItemListBean.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class GroupListBean {
    public String marketId;
    public String amtBenefit;
    public String amtDiffer;
    public String amtLeastCost;
    public String amtReduce;
    public String bolCanUseFullReduce;
    public String bolCrossStore;
    public String flgFullReduction;
    public String fullReduceDesc;
    public List<ItemListBean> groupItemList;
    /**
     * Marked transient, so it is left out of Java serialization, unlike the other fields.
     */
    public transient String merchantNo;
    public int typBenefit;
    public int typReduce;
    public String useConditionDesc;

}
