/*
 * Pairs a parent order number with the list of its sub-order numbers behind getters and setters.
 * The setter stores the list reference as given and the getter returns that same reference, so
 * changes made through either side are shared.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class OrderThirdBean {
    //父订单号
    private String orderParentId;
    //子订单集合
    private List<String> subOrderList;

    public String getOrderParentId() {
        return orderParentId;
    }

    public List<String> getSubOrderList() {
        return subOrderList;
    }

    public void setOrderParentId(String orderParentId) {
        this.orderParentId = orderParentId;
    }

    public void setSubOrderList(List<String> subOrderList) {
        this.subOrderList = subOrderList;
    }

}
