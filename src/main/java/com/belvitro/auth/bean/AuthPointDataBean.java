/*
 * Holds one detail entry's code, type, type name and URL. Each field starts as an empty string, so
 * getters return that rather than null until a setter runs, though the setters accept and store
 * null.
 */
package com.belvitro.auth.bean;

/**
 * 详细信息 格式
 */
public class AuthPointDataBean {
    private String dataCode = "";//类型编码
    private String dataType = "";
    private String dataTypeName = "";
    private String dataUrl = "";//url地址

    public String getDataCode() {
        return dataCode;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDataTypeName() {
        return dataTypeName;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDataTypeName(String dataTypeName) {
        this.dataTypeName = dataTypeName;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }
}
