/*
 * Holds a store type id and name, plus a selection flag that starts as "n".
 */
package com.belvitro.obridex.bean;

public class StoreTypeBean {

    public String storeTypeId;
    public String storeTypeName;
    public transient String isSelect = "n"; //y or n
}
