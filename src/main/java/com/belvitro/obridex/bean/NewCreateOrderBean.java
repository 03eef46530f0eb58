/*
 * Public-field data for creating an order: item, participation, market, scene and deed
 * identifiers, an int quantity, string flags, and optional subsidiary and service item lists.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class NewCreateOrderBean {
    public String itemId;
    public String itemType;
    public String participateId;
    public String marketId;
    public String sceneId;
    public String deedId;
    public int quantity;
    public String bolDisableMemberPrice;
    public String txtPageSource;
    //存在商品服务包
    public List<SubsidiaryOrderBean> subsidiaryItemList;
    public List<ServiceOrderBean> serviceItemDTOList;

}
