package com.belvitro.auth.bean;

/**
 * One stored file of the data collection service (COS): the code it was stored under, its data
 * type, value and file URL. Answers of queryDataMastList and submitDataCollect hold a list of them.
 */
public class AuthOssBean {

    private String dataCode;
    private String dataType;
    private String dataValue;
    private String fileUrl;

    public String getDataCode() {
        return dataCode;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
