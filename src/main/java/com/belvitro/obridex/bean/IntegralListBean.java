/*
 * Models a customer's points list: the customer's name and phone, plus entries that each carry a
 * record's channel, times, action, type and point change. The only logic is in the entry's
 * createTime setter. It derives a month number from the timestamp string through DateUtil's
 * companion and caches it in a transient field. A public showMon flag sits alongside it for
 * callers to set.
 */
package com.belvitro.obridex.bean;

import com.belvitro.obridex.format.DateUtil;

import java.util.List;

public class IntegralListBean {
    private String custName;
    private List<DataListBean> dataList;
    private String phoneNumber;

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public static class DataListBean {

        private String channel;
        private String createTime;
        private String custName;
        private String customerId;
        private String expireFlag;
        private String expireTime;
        private String integralAction;
        private String integralNme;
        private String integralType;
        private String languageDesc;
        private String phoneNumber;
        private String serialNo;
        /**
         * An int, so a missing value reads as 0 and looks the same as a zero change.
         */
        private int variations;

        /**
         * Public and false by default; no method of this class sets or reads it.
         */
        public boolean showMon;
        /**
         * Transient, so Java serialization skips it. It is filled only by setCreateTime or
         * setMonth, so an entry whose createTime field is assigned without the setter keeps month
         * at 0.
         */
        private transient int month;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
            // createTime is stored before the parse below, so if parsing throws, the new string is
            // kept while month holds its previous value.
            DateUtil.Companion dateOps = DateUtil.Companion;
            // Parses createTime with DateUtil's date-time format into a timestamp, formats that as
            // a month-number string, then converts it to an int. For example, a month string of
            // "07" becomes 7. Integer.parseInt throws NumberFormatException if the formatted text
            // is not a plain integer.
            this.month = Integer.parseInt(dateOps.formatMonthNumber(
                    dateOps.parseTimestamp(createTime, dateOps.getDateTimeFormat())));
        }

        public int getMonth() {
            return month;
        }

        /**
         * Overwrites the derived month directly; a later setCreateTime call replaces it again.
         */
        public void setMonth(int month) {
            this.month = month;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public String getExpireFlag() {
            return expireFlag;
        }

        public void setExpireFlag(String expireFlag) {
            this.expireFlag = expireFlag;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public String getIntegralAction() {
            return integralAction;
        }

        public void setIntegralAction(String integralAction) {
            this.integralAction = integralAction;
        }

        public String getIntegralNme() {
            return integralNme;
        }

        public void setIntegralNme(String integralNme) {
            this.integralNme = integralNme;
        }

        public String getIntegralType() {
            return integralType;
        }

        public void setIntegralType(String integralType) {
            this.integralType = integralType;
        }

        public String getLanguageDesc() {
            return languageDesc;
        }

        public void setLanguageDesc(String languageDesc) {
            this.languageDesc = languageDesc;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public int getVariations() {
            return variations;
        }

        public void setVariations(int variations) {
            this.variations = variations;
        }
    }

}
