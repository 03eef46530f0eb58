/*
 * Holds a check result, a customer id and image data as strings, each set and read back unchanged.
 */
package com.belvitro.account.bean;

public class GraphPwdBean {


    /**
     * 校验结果
     */
    private String checkResult;
    /**
     * 客户编号
     */
    private String custId;
    /**
     * 图片数据
     */
    private String imageByteArray;

    public String getCheckResult() {
        return checkResult;
    }

    public String getCustId() {
        return custId;
    }

    public String getImageByteArray() {
        return imageByteArray;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    /**
     * The image data is kept as one string, not as bytes; this bean does no decoding.
     */
    public void setImageByteArray(String imageByteArray) {
        this.imageByteArray = imageByteArray;
    }
}
