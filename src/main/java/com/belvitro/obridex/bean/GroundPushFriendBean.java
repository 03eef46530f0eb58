/*
 * Holds one friend record: identifiers, name, phone number, picture address, a status and several
 * date values. All nine fields are strings with no parsing, so dates keep whatever format they
 * arrive in and status values are compared as text by callers.
 */
package com.belvitro.obridex.bean;

public class GroundPushFriendBean {
    /**
     * The four date fields applyTrialDate, rejectDate, signUpDate and submitDataDate are
     * independent; nothing here requires one to be set before another or checks their order.
     */
    private String applyTrialDate;
    private String customerId;
    private String headerUrl;
    private String phoneNumber;
    private String rejectDate;
    private String signUpDate;
    /**
     * Status is free text; no allowed values are enforced, so an unknown value is stored as is.
     */
    private String status;
    private String submitDataDate;
    private String userName;

    public String getApplyTrialDate() {
        return applyTrialDate;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRejectDate() {
        return rejectDate;
    }

    public String getSignUpDate() {
        return signUpDate;
    }

    public String getStatus() {
        return status;
    }

    public String getSubmitDataDate() {
        return submitDataDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setApplyTrialDate(String applyTrialDate) {
        this.applyTrialDate = applyTrialDate;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRejectDate(String rejectDate) {
        this.rejectDate = rejectDate;
    }

    public void setSignUpDate(String signUpDate) {
        this.signUpDate = signUpDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmitDataDate(String submitDataDate) {
        this.submitDataDate = submitDataDate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
