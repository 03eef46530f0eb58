/*
 * Holds four string settings for a customer-service entry, each defaulting to the empty string, so
 * getters return an empty string rather than null until a setter stores something else.
 */
package com.belvitro.obridex.bean;

/**
 * @Description CSInfo
 */
public class CustomerBean{

    //"type":"1类型[1钉钉 2网易七鱼 3阿里小蜜]",
    /* "typeName":"3客服类型名称",
       "CSGroupId":"3客服组id[type为2时群组id]",
      "CSId":"3客服id[type为2时staff对应的group_id]
     */

    private String type = "";//1类型[1钉钉 2网易七鱼 3阿里小蜜]",
    private String typeName = "";
    private String CSGroupId = "";//客服组别id
    private String CSId = "";//客服id

    public String getCSGroupId() {
        return CSGroupId;
    }

    public String getCSId() {
        return CSId;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Setters assign the value as given, so passing null replaces the empty default with null.
     */
    public void setCSGroupId(String CSGroupId) {
        this.CSGroupId = CSGroupId;
    }

    public void setCSId(String CSId) {
        this.CSId = CSId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
