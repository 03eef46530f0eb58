/*
 * Customer summary with thirteen private string fields, each behind a plain getter and setter;
 * nothing is validated, defaulted or derived, so every value reads null until set.
 */
package com.belvitro.obridex.bean;

public class UserSimpleMsgBean {

    /**
     * The first seven fields share names and types with UserBean, but this class has no token and
     * spells email and headerUrl differently, so copying between them cannot rely on identical
     * property names.
     */
    private String casaAccount;
    private String customerId;
    private String customerName;
    private String customerStatus;
    private String customerType;
    private String phoneNumber;
    private String signinAccount;
    /**
     * Kept as a string rather than a boolean; this class gives it no meaning beyond storing it.
     */
    private String employeeFlag;
    /**
     * Date held as raw text; the setter does no parsing or format check, unlike TotalPendingBean's
     * setBillMonth.
     */
    private String signupDate;
    private String email;
    private String headerUrl;
    private String nickName;
    /**
     * Stored as text like employeeFlag, with no link between the two fields enforced here.
     */
    private String onJobFlag;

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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSigninAccount() {
        return signinAccount;
    }

    public String getEmployeeFlag() {
        return employeeFlag;
    }

    public String getSignupDate() {
        return signupDate;
    }

    public String getEmail() {
        return email;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOnJobFlag() {
        return onJobFlag;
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

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSigninAccount(String signinAccount) {
        this.signinAccount = signinAccount;
    }

    public void setEmployeeFlag(String employeeFlag) {
        this.employeeFlag = employeeFlag;
    }

    public void setSignupDate(String signupDate) {
        this.signupDate = signupDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOnJobFlag(String onJobFlag) {
        this.onJobFlag = onJobFlag;
    }
}
