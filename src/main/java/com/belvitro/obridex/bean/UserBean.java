/*
 * Stores customer profile strings, a token among them, behind one getter and one setter per field,
 * with no validation, copying or derived values.
 */
package com.belvitro.obridex.bean;

public class UserBean {
    /**
     * No field has a default, so each getter returns null until its setter has run; unlike
     * UserBankListBean, nothing here starts as an empty string.
     */
    private String customerId;
    /**
     * Held as a plain mutable string; setToken replaces it outright and nothing in this class
     * clears it.
     */
    private String token;
    private String customerName;
    private String customerStatus;
    private String customerType;
    private String icNumber;
    private String phoneNumber;
    private String casaAccount;
    private String memberBusinessAuth;
    private String memberCertificationAuth;
    private String signinAccount;
    /**
     * The property is headerURL with upper-case URL, matching getHeaderURL and setHeaderURL, while
     * UserSimpleMsgBean spells its field headerUrl; code copying between the two classes must map
     * the names by hand.
     */
    private String headerURL;
    /**
     * Named mail here, whereas the other user classes name their field email.
     */
    private String mail;


    public String getCasaAccount() {
        return casaAccount;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerStatus() {
        return customerStatus;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getHeaderURL() {
        return headerURL;
    }

    public String getIcNumber() {
        return icNumber;
    }

    public String getMail() {
        return mail;
    }

    public String getMemberBusinessAuth() {
        return memberBusinessAuth;
    }

    public String getMemberCertificationAuth() {
        return memberCertificationAuth;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSigninAccount() {
        return signinAccount;
    }

    public String getToken() {
        return token;
    }

    public void setCasaAccount(String casaAccount) {
        this.casaAccount = casaAccount;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerStatus(String customerStatus) {
        this.customerStatus = customerStatus;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setHeaderURL(String headerURL) {
        this.headerURL = headerURL;
    }

    public void setIcNumber(String icNumber) {
        this.icNumber = icNumber;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMemberBusinessAuth(String memberBusinessAuth) {
        this.memberBusinessAuth = memberBusinessAuth;
    }

    public void setMemberCertificationAuth(String memberCertificationAuth) {
        this.memberCertificationAuth = memberCertificationAuth;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSigninAccount(String signinAccount) {
        this.signinAccount = signinAccount;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
