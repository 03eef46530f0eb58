/*
 * Holds an item id, a nullable Integer quantity and a list of ServiceOrderBean entries as public
 * fields.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class SubsidiaryOrderBean {

    public String itemId;
    public Integer quantity;
    public List<ServiceOrderBean> serviceItemDTOList;
}
