/*
 * Describes one item in an order simulation request. Every scalar is a String. Service items and
 * gift items nest as lists, and each gift carries its own list of service items through the shared
 * ItemBasicInfo type.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class OrderSimuReqItemInfo {
    public String deedId;
    public String isSelected;
    public String itemId;
    public String itemType;
    public String bolDisableMemberPrice;
    public String marketId;

    public String quantity;

    public String participateId;
    public String innerBusinessNo;
    public String spuId;
    public String sceneId;
    public List<ItemBasicInfo> serviceItemDTOList;
    // 用于表示这个下单是从哪个页面发起的
    public String txtPageSource;
    //赠品信息
    public List<SubsidyBasicInfo> subsidiaryItemList;

    public static class ItemBasicInfo {
        public String itemId;
        public String quantity;
    }

    public static class SubsidyBasicInfo {
        public String itemId;
        public String quantity;
        public List<ItemBasicInfo> serviceItemDTOList;
    }
}
