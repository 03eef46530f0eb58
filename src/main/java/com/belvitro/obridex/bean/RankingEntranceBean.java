package com.belvitro.obridex.bean;

/**
 * Integer fields are boxed, so type and sort are null when absent and unboxing them then throws.
 */
public class RankingEntranceBean {
    public Integer type;// ranking type;
    public String rankingId;// main query parameter value;
    public String categoryName;
    public String categoryIdIII;

    public Integer sort;
    public String skuId;
}
