/*
 * Getter and setter holder for a cashier result: a status string, a parent order id, a redirect
 * URL, a list of DataListBean entries and a list of invoice numbers. No value is checked or
 * converted. Every getter returns the stored reference, so a list changed by a caller also changes
 * this bean.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class NewCashierBean {

    private String nativeStatus;
    private String parentOrderId;
    private String redirectURL;
    private List<DataListBean> dataList;
    /**
     * Invoice numbers are kept as plain strings and stay null until setInvoiceNoList is called.
     */
    private List<String> invoiceNoList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public List<String> getInvoiceNoList() {
        return invoiceNoList;
    }

    public String getNativeStatus() {
        return nativeStatus;
    }

    public String getParentOrderId() {
        return parentOrderId;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public void setInvoiceNoList(List<String> invoiceNoList) {
        this.invoiceNoList = invoiceNoList;
    }

    public void setNativeStatus(String nativeStatus) {
        this.nativeStatus = nativeStatus;
    }

    public void setParentOrderId(String parentOrderId) {
        this.parentOrderId = parentOrderId;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    /**
     * Each entry carries a business number, a cashier id and a language string, all stored and
     * returned unchanged.
     */
    public static class DataListBean {

        private String businessNo;
        private String cashierId;
        private String language;

        public String getBusinessNo() {
            return businessNo;
        }

        public String getCashierId() {
            return cashierId;
        }

        public String getLanguage() {
            return language;
        }

        public void setBusinessNo(String businessNo) {
            this.businessNo = businessNo;
        }

        public void setCashierId(String cashierId) {
            this.cashierId = cashierId;
        }

        public void setLanguage(String language) {
            this.language = language;
        }
    }
}
