/*
 * Holds a list of generic data entries alongside a single idNumber string, mapped from JSON
 * through getters and setters. DataBean repeats the four-field shape of AuthOssOcrBean.DataBean as
 * a separate type. Nothing is validated or converted.
 */
package com.belvitro.auth.bean;

import java.util.List;

public class AuthOssOcrOtherBean {

    /**
     * A top-level plain String, unlike AuthOssOcrBean, which carries idNumber inside its
     * OcrResponse.
     */
    private String idNumber;
    private List<DataBean> dataList;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public List<DataBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Static, so it is created on its own. All four fields are null until set.
     */
    public static class DataBean {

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
}
