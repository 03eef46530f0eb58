/*
 * Holds a threshold type and value together with a list of banks. Each bank sits in the nested
 * DataListBean with a name and a chosen flag.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class BankBean {
    /**
     * thresholdType : 1 //1 期数 2 金额
     * thresholdValue : 500
     * dataList : [{"bankName":"dsffa","isChoose":true},{"bankName":"fwefe"}]
     */

    private String thresholdType;
    /**
     * Both threshold fields are strings. No parsing or range check happens here, so callers must
     * compare or convert them.
     */
    private String thresholdValue;
    /**
     * Null until set. The getter returns this same list, not a copy.
     */
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public String getThresholdType() {
        return thresholdType;
    }

    public String getThresholdValue() {
        return thresholdValue;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public void setThresholdType(String thresholdType) {
        this.thresholdType = thresholdType;
    }

    public void setThresholdValue(String thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public static class DataListBean {
        /**
         * bankName : dsffa
         * isChoose : true
         */

        private String bankName;
        private boolean isChoose;

        public String getBankName() {
            return bankName;
        }

        /**
         * Returns false when setIsChoose was never called, because a boolean field defaults to
         * false.
         */
        public boolean isIsChoose() {
            return isChoose;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public void setIsChoose(boolean isChoose) {
            this.isChoose = isChoose;
        }
    }
}
