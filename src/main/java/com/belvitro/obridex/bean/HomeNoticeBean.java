/*
 * Holds a notice for one customer: a scene string and two detail blocks, one for credit and one
 * for repayment. Each block carries its own creation date and push status as strings. Nothing in
 * this class ties the scene value to which block is filled, so callers decide which one to read
 * and must null-check it.
 */
package com.belvitro.obridex.bean;

public class HomeNoticeBean {

    private String noticeScene;//授信 or 用信
    private String customerId;

    /**
     * Null unless set; no check links it to noticeScene.
     */
    private HomeNoticeAuthBean creditInfo;
    private HomeNoticeRepaymentBean repaymentInfo;

    public String getNoticeScene() {
        return noticeScene;
    }

    public void setNoticeScene(String noticeScene) {
        this.noticeScene = noticeScene;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public HomeNoticeAuthBean getCreditInfo() {
        return creditInfo;
    }

    public void setCreditInfo(HomeNoticeAuthBean creditInfo) {
        this.creditInfo = creditInfo;
    }

    public HomeNoticeRepaymentBean getRepaymentInfo() {
        return repaymentInfo;
    }

    public void setRepaymentInfo(HomeNoticeRepaymentBean repaymentInfo) {
        this.repaymentInfo = repaymentInfo;
    }

    /**
     * Credit detail block. creditAmt is kept as a string, so any arithmetic needs parsing, and the
     * caller must handle a null or non-numeric value.
     */
    public static class HomeNoticeAuthBean {

        private String creditAmt;
        private String creditStatus;
        private String datCreate;
        private String pushStatus;

        public String getCreditAmt() {
            return creditAmt;
        }

        public void setCreditAmt(String creditAmt) {
            this.creditAmt = creditAmt;
        }

        public String getCreditStatus() {
            return creditStatus;
        }

        public void setCreditStatus(String creditStatus) {
            this.creditStatus = creditStatus;
        }

        public String getDatCreate() {
            return datCreate;
        }

        public void setDatCreate(String datCreate) {
            this.datCreate = datCreate;
        }

        public String getPushStatus() {
            return pushStatus;
        }

        public void setPushStatus(String pushStatus) {
            this.pushStatus = pushStatus;
        }
    }

    /**
     * Repayment detail block with the same datCreate and pushStatus pair as the credit block. It
     * has a payment amount string in place of the credit amount and status.
     */
    public static class HomeNoticeRepaymentBean {

        private String paymentAmt;
        private String datCreate;
        private String pushStatus;

        public String getPaymentAmt() {
            return paymentAmt;
        }

        public void setPaymentAmt(String paymentAmt) {
            this.paymentAmt = paymentAmt;
        }

        public String getDatCreate() {
            return datCreate;
        }

        public void setDatCreate(String datCreate) {
            this.datCreate = datCreate;
        }

        public String getPushStatus() {
            return pushStatus;
        }

        public void setPushStatus(String pushStatus) {
            this.pushStatus = pushStatus;
        }
    }
}
