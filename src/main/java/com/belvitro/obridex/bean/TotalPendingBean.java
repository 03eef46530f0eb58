/*
 * Holds a list of per-year bill groups plus an interest total, with each year holding per-month
 * bill entries, as three nested plain data classes. Setting a month entry's bill month also
 * derives its numeric month through DateUtil, so that entry's month field depends on setBillMonth
 * being called. Every other member only stores and returns what it is given, with no copying or
 * validation.
 */
package com.belvitro.obridex.bean;

import com.belvitro.obridex.format.DateUtil;

import java.util.List;

public class TotalPendingBean {
    /**
     * Year groups, null until setDataList runs; the list passed in is kept as the same reference,
     * not copied.
     */
    private List<BillYearBean> dataList;
    /**
     * Kept as a string, so no numeric parsing or rounding happens in this class.
     */
    private String billInterestTotal;

    public String getBillInterestTotal() {
        return billInterestTotal;
    }

    public List<BillYearBean> getDataList() {
        return dataList;
    }

    public void setBillInterestTotal(String billInterestTotal) {
        this.billInterestTotal = billInterestTotal;
    }

    public void setDataList(List<BillYearBean> dataList) {
        this.dataList = dataList;
    }

    public static class BillYearBean {
        private int billYear;
        /**
         * Stored flag only; nothing here compares billYear with the current date to set it.
         */
        private boolean currentYear;
        private List<BillYearDataBean> billYearData;

        public int getBillYear() {
            return billYear;
        }

        public List<BillYearDataBean> getBillYearData() {
            return billYearData;
        }

        public boolean isCurrentYear() {
            return currentYear;
        }

        public void setBillYear(int billYear) {
            this.billYear = billYear;
        }

        public void setBillYearData(List<BillYearDataBean> billYearData) {
            this.billYearData = billYearData;
        }

        public void setCurrentYear(boolean currentYear) {
            this.currentYear = currentYear;
        }

        public static class BillYearDataBean {
            private String billId;
            private String billMonth;
            private String billStatus;
            private String cardId;
            private String interestAmt;
            private String postAmt;
            /**
             * Transient, so Java serialization skips it; only setBillMonth or setMonth fill it,
             * and it stays 0 if the entry is built without either.
             */
            private transient int month;
            private boolean currentMonth;

            public String getBillId() {
                return billId;
            }

            public String getBillMonth() {
                return billMonth;
            }

            public String getBillStatus() {
                return billStatus;
            }

            public String getCardId() {
                return cardId;
            }

            public String getInterestAmt() {
                return interestAmt;
            }

            public int getMonth() {
                return month;
            }

            public String getPostAmt() {
                return postAmt;
            }

            public boolean isCurrentMonth() {
                return currentMonth;
            }

            public void setBillId(String billId) {
                this.billId = billId;
            }

            /**
             * Parses billMonth with DateUtil's month format into a timestamp, formats that
             * timestamp as a month number and parses the text to an int, so a returned "03" gives
             * month 3. A non-numeric result makes Integer.parseInt throw NumberFormatException
             * after billMonth is already stored, and a later setMonth overrides the derived value.
             */
            public void setBillMonth(String billMonth) {
                this.billMonth = billMonth;
                // derive the month number from the bill month
                DateUtil.Companion mInstace = DateUtil.Companion;
                long time = mInstace.parseTimestamp(billMonth, mInstace.getMonthFormat());
                month = Integer.parseInt(mInstace.formatMonthNumber(Long.valueOf(time)));
            }

            public void setBillStatus(String billStatus) {
                this.billStatus = billStatus;
            }

            public void setCardId(String cardId) {
                this.cardId = cardId;
            }

            public void setCurrentMonth(boolean currentMonth) {
                this.currentMonth = currentMonth;
            }

            public void setInterestAmt(String interestAmt) {
                this.interestAmt = interestAmt;
            }

            public void setMonth(int month) {
                this.month = month;
            }

            public void setPostAmt(String postAmt) {
                this.postAmt = postAmt;
            }
        }
    }
}
