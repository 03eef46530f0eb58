/*
 * Groups four public String fields, price and count included, without methods.
 */
package com.belvitro.obridex.bean;

public class ItemInfo {
    public String itemCid;
    public String itemPrice;
    public String itemCount;
    public String shopId;
}
