/*
 * Wraps a single parent order number behind a getter and setter, with no checks.
 */
package com.belvitro.obridex.bean;

public class ParentOrderIdBean {
    private String orderParentId;

    public String getOrderParentId() {
        return orderParentId;
    }

    public void setOrderParentId(String orderParentId) {
        this.orderParentId = orderParentId;
    }
}
