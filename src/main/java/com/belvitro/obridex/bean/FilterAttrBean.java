/*
 * Five public string fields, read and written directly without accessors.
 */
package com.belvitro.obridex.bean;

public class FilterAttrBean {
    public String attrNameEn;
    public String attrOrder;
    public String attrValueEn;
    public String attrValueOrder;
    public String codValueId;
}
