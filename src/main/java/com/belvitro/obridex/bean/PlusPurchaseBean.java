/*
 * Wraps one list of sub-order strings; the getter hands back the stored list itself, so changes to
 * that list show up in the bean.
 */
package com.belvitro.obridex.bean;

import java.util.ArrayList;

public class PlusPurchaseBean {

    private ArrayList<String> subOrderList;

    public ArrayList<String> getSubOrderList() {
        return subOrderList;
    }

    public void setSubOrderList(ArrayList<String> subOrderList) {
        this.subOrderList = subOrderList;
    }
}
