/*
 * Holds the data for a repayment application: an app id, a request URL, a parent order id, a
 * status string and a list of name/value parameter pairs, each pair held in the nested
 * ParamsListBean. Every field is a plain slot filled through its setter, and nothing is checked or
 * derived, so any field reads as null until its setter runs.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class ApplyRepaymentBean {

    /**
     * repaymentAppId : str
     * requestUrl : str
     * parentOrderId : str
     * nativeStatus : str
     * parameterList : [{"parameterName":"str","parameterValue":"str"}]
     */

    private String repaymentAppId;
    private String requestUrl;
    private String parentOrderId;
    private String nativeStatus;
    /**
     * Null until setParameterList is called. The getter returns this same list object, so a change
     * a caller makes to it is seen by every other holder of this bean.
     */
    private List<ParamsListBean> parameterList;

    public String getNativeStatus() {
        return nativeStatus;
    }

    public List<ParamsListBean> getParameterList() {
        return parameterList;
    }

    public String getParentOrderId() {
        return parentOrderId;
    }

    public String getRepaymentAppId() {
        return repaymentAppId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setNativeStatus(String nativeStatus) {
        this.nativeStatus = nativeStatus;
    }

    public void setParameterList(List<ParamsListBean> parameterList) {
        this.parameterList = parameterList;
    }

    public void setParentOrderId(String parentOrderId) {
        this.parentOrderId = parentOrderId;
    }

    public void setRepaymentAppId(String repaymentAppId) {
        this.repaymentAppId = repaymentAppId;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * One name/value pair of parameterList. Both strings default to null, and nothing here checks
     * for a duplicate parameterName.
     */
    public static class ParamsListBean {
        /**
         * parameterName : str
         * parameterValue : str
         */

        private String parameterName;
        private String parameterValue;

        public String getParameterName() {
            return parameterName;
        }

        public String getParameterValue() {
            return parameterValue;
        }

        public void setParameterName(String parameterName) {
            this.parameterName = parameterName;
        }

        public void setParameterValue(String parameterValue) {
            this.parameterValue = parameterValue;
        }
    }
}
