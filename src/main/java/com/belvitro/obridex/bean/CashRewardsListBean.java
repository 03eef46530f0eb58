/*
 * Holds a cash-reward account summary (available, frozen and withdrawal amounts) with a list of
 * transfer records in the nested DataListBean. Amounts stay as the strings received, so any
 * arithmetic needs the caller to parse them first. dataList is null until set.
 */
package com.belvitro.obridex.bean;

import java.util.List;

public class CashRewardsListBean {
    private String amtAvailable;
    private String amtFreeze;
    /**
     * May be null or empty; nothing here fills it by default.
     */
    private List<DataListBean> dataList;
    private String withdrawalAmount;

    public String getAmtAvailable() {
        return amtAvailable;
    }

    public String getAmtFreeze() {
        return amtFreeze;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public String getWithdrawalAmount() {
        return withdrawalAmount;
    }

    public void setAmtAvailable(String amtAvailable) {
        this.amtAvailable = amtAvailable;
    }

    public void setAmtFreeze(String amtFreeze) {
        this.amtFreeze = amtFreeze;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public void setWithdrawalAmount(String withdrawalAmount) {
        this.withdrawalAmount = withdrawalAmount;
    }

    /**
     * One transfer record: transferType is an int and can be compared directly, while the amount
     * and creation date are strings that need parsing before any arithmetic or date logic. The
     * codes for transferType are not defined in this class.
     */
    public static class DataListBean {
        private String datCreate;
        private String transferAmt;
        private String transferDesc;
        private int transferType;

        public String getDatCreate() {
            return datCreate;
        }

        public String getTransferAmt() {
            return transferAmt;
        }

        public String getTransferDesc() {
            return transferDesc;
        }

        public int getTransferType() {
            return transferType;
        }

        public void setDatCreate(String datCreate) {
            this.datCreate = datCreate;
        }

        public void setTransferAmt(String transferAmt) {
            this.transferAmt = transferAmt;
        }

        public void setTransferDesc(String transferDesc) {
            this.transferDesc = transferDesc;
        }

        public void setTransferType(int transferType) {
            this.transferType = transferType;
        }
    }
}
