/*
 * Plain holder for an item id and a quantity, both Strings, with no behavior.
 */
package com.belvitro.obridex.bean;

public class ServiceOrderBean {

    public String itemId;
    public String quantity;

}
