/*
 * Holds one user's account and profile record as a mutable JavaBean: private fields, each with a
 * getter and a setter that reads or writes that field directly. Values are only stored, never
 * parsed, checked or derived from one another, so whatever a caller or mapper puts in comes back
 * out unchanged, null included. The one exception is setRealnameAuthFlag. It stores the value and
 * then passes the same value to SessionCacheHelper.INSTANCE.updateRealnameAuthFlag, so that copy
 * is refreshed whenever the flag is written through the setter. No constructor is declared, so the
 * implicit no-argument one leaves String fields null, the boolean false and numeric fields zero
 * until set.
 */
package com.belvitro.account.bean;

import com.belvitro.obridex.utils.SessionCacheHelper;

/**
 * Declares no equals, hashCode or toString, so two instances with identical field values still
 * compare unequal with equals, and logging an instance prints only the default class-and-hash
 * text.
 */
public class UserMessageBean {
    /**
     * Kept as free text with no format or length check, so any normalization of the number has to
     * happen in the caller.
     */
    private String phoneNumber;

    /**
     * A primitive boolean, so "not yet set" and false cannot be told apart; it reads false after
     * construction.
     */
    private boolean commitStatus;

    /**
     * Stored as a long with no unit conversion anywhere in this class; any meaning of the number
     * is decided by whoever sets it.
     */
    private long timeSecond;

    /**
     * This int and the String datAssessmentScore below are separate fields, and writing one never
     * changes the other, so callers that need them to agree must set both.
     */
    private int assessmentScore;
    private String firstInvestDate;
    private String datAssessmentScore;
    private String labelKey;
    /**
     * This flag field and the other flag-named fields are Strings rather than booleans, so any
     * text, including null or an empty string, is accepted and returned as is, and comparison
     * rules live with the callers.
     */
    private String signinPasswordFlag;
    private String rcmdCode;
    /**
     * growthValue, growthAndRfm and rfmValue are independent. growthAndRfm is not computed from
     * the other two here, and rfmValue is an int while the other two are longs, so copying a large
     * long into rfmValue needs a narrowing cast that drops high bits.
     */
    private long growthValue;
    private int vipType;
    private String plusVipExpired;
    private long growthAndRfm;
    private String signinAccount;
    private int socialChannelSigninType;
    private String flgPlusVip;
    private String customerRcmdCode;
    private int customerType;
    private String casaAccount;
    private String email;
    private String rechargeFlag;
    private String txnPwdLockedFlag;
    private String integralStint;
    private String emailAuthFlag;
    private int customerStatus;
    private String wxId;
    private String vipExpire;
    private String integralSoon;
    private String recmType;
    private String bankCardBindingFlag;
    private int rfmValue;
    /**
     * Held in an ordinary field and returned by getToken without copying or masking, so anything
     * that serializes or prints this bean's properties includes it.
     */
    private String token;
    private int holdStatus;
    private String customerId;
    private String firstInstallmentDate;
    private int marketLevel;
    private String signature;
    private String customerNickname;
    private String province;
    private String customerName;
    private String txnPasswordFlag;
    private String noActivatedEmail;
    private String headerURL;
    private String authStatus;
    private String flgHaveGrowthVip;
    /**
     * An int, so fractional values cannot be held and the range stops at 2147483647; a caller
     * converting from a decimal or long must round or cast before calling the setter.
     */
    private int autoBidRetentionAmount;
    private String isInvestment;
    private int icType;
    private int memberCertificationAuth;
    private String firstRechargeDate;
    private String bankCardBindingDate;
    private String wakeupPopUpType;
    private String firstOrderDate;
    private String holdMemo;
    private String holdDate;
    private String city;
    private int memberBusinessAuth;
    private String location;
    private String signupDate;
    private String introduction;
    private String agentUrl;
    private String icNumber;
    private String icAddress;
    private String vipBegin;
    private String signupMKT;
    /**
     * The only field whose setter has a side effect beyond the assignment; see
     * setRealnameAuthFlag.
     */
    private String realnameAuthFlag;
    /**
     * Kept as a String, so numeric use needs parsing by the caller, and a non-numeric value set
     * here will only fail at that point.
     */
    private String integralBalance;
    private String realnameAuthDate;
    private String district;
    private String marketer;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Uses the "is" prefix because the field is a primitive boolean, so JavaBeans introspection
     * reports the property as commitStatus paired with setCommitStatus.
     */
    public boolean isCommitStatus() {
        return commitStatus;
    }

    public void setCommitStatus(boolean commitStatus) {
        this.commitStatus = commitStatus;
    }

    /**
     * Returns the stored long as is; zero means either an explicit zero or a setter that was never
     * called.
     */
    public long getTimeSecond() {
        return timeSecond;
    }

    public void setTimeSecond(long timeSecond) {
        this.timeSecond = timeSecond;
    }

    public int getAssessmentScore() {
        return assessmentScore;
    }

    public void setAssessmentScore(int assessmentScore) {
        this.assessmentScore = assessmentScore;
    }

    public String getFirstInvestDate() {
        return firstInvestDate;
    }

    public void setFirstInvestDate(String firstInvestDate) {
        this.firstInvestDate = firstInvestDate;
    }

    /**
     * Returns the String twin of assessmentScore, with no conversion between the two.
     */
    public String getDatAssessmentScore() {
        return datAssessmentScore;
    }

    public void setDatAssessmentScore(String datAssessmentScore) {
        this.datAssessmentScore = datAssessmentScore;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public void setLabelKey(String labelKey) {
        this.labelKey = labelKey;
    }

    public String getSigninPasswordFlag() {
        return signinPasswordFlag;
    }

    public void setSigninPasswordFlag(String signinPasswordFlag) {
        this.signinPasswordFlag = signinPasswordFlag;
    }

    public String getRcmdCode() {
        return rcmdCode;
    }

    public void setRcmdCode(String rcmdCode) {
        this.rcmdCode = rcmdCode;
    }

    public long getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(long growthValue) {
        this.growthValue = growthValue;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getPlusVipExpired() {
        return plusVipExpired;
    }

    public void setPlusVipExpired(String plusVipExpired) {
        this.plusVipExpired = plusVipExpired;
    }

    public long getGrowthAndRfm() {
        return growthAndRfm;
    }

    public void setGrowthAndRfm(long growthAndRfm) {
        this.growthAndRfm = growthAndRfm;
    }

    public String getSigninAccount() {
        return signinAccount;
    }

    public void setSigninAccount(String signinAccount) {
        this.signinAccount = signinAccount;
    }

    public int getSocialChannelSigninType() {
        return socialChannelSigninType;
    }

    public void setSocialChannelSigninType(int socialChannelSigninType) {
        this.socialChannelSigninType = socialChannelSigninType;
    }

    public String getFlgPlusVip() {
        return flgPlusVip;
    }

    public void setFlgPlusVip(String flgPlusVip) {
        this.flgPlusVip = flgPlusVip;
    }

    public String getCustomerRcmdCode() {
        return customerRcmdCode;
    }

    public void setCustomerRcmdCode(String customerRcmdCode) {
        this.customerRcmdCode = customerRcmdCode;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public String getCasaAccount() {
        return casaAccount;
    }

    public void setCasaAccount(String casaAccount) {
        this.casaAccount = casaAccount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRechargeFlag() {
        return rechargeFlag;
    }

    public void setRechargeFlag(String rechargeFlag) {
        this.rechargeFlag = rechargeFlag;
    }

    public String getTxnPwdLockedFlag() {
        return txnPwdLockedFlag;
    }

    public void setTxnPwdLockedFlag(String txnPwdLockedFlag) {
        this.txnPwdLockedFlag = txnPwdLockedFlag;
    }

    public String getIntegralStint() {
        return integralStint;
    }

    public void setIntegralStint(String integralStint) {
        this.integralStint = integralStint;
    }

    public String getEmailAuthFlag() {
        return emailAuthFlag;
    }

    public void setEmailAuthFlag(String emailAuthFlag) {
        this.emailAuthFlag = emailAuthFlag;
    }

    public int getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(int customerStatus) {
        this.customerStatus = customerStatus;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public String getVipExpire() {
        return vipExpire;
    }

    public void setVipExpire(String vipExpire) {
        this.vipExpire = vipExpire;
    }

    public String getIntegralSoon() {
        return integralSoon;
    }

    public void setIntegralSoon(String integralSoon) {
        this.integralSoon = integralSoon;
    }

    public String getRecmType() {
        return recmType;
    }

    public void setRecmType(String recmType) {
        this.recmType = recmType;
    }

    public String getBankCardBindingFlag() {
        return bankCardBindingFlag;
    }

    public void setBankCardBindingFlag(String bankCardBindingFlag) {
        this.bankCardBindingFlag = bankCardBindingFlag;
    }

    public int getRfmValue() {
        return rfmValue;
    }

    public void setRfmValue(int rfmValue) {
        this.rfmValue = rfmValue;
    }

    /**
     * Returns the same String reference that was last set, or null if setToken was never called.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getHoldStatus() {
        return holdStatus;
    }

    public void setHoldStatus(int holdStatus) {
        this.holdStatus = holdStatus;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getFirstInstallmentDate() {
        return firstInstallmentDate;
    }

    public void setFirstInstallmentDate(String firstInstallmentDate) {
        this.firstInstallmentDate = firstInstallmentDate;
    }

    public int getMarketLevel() {
        return marketLevel;
    }

    public void setMarketLevel(int marketLevel) {
        this.marketLevel = marketLevel;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCustomerNickname() {
        return customerNickname;
    }

    public void setCustomerNickname(String customerNickname) {
        this.customerNickname = customerNickname;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getTxnPasswordFlag() {
        return txnPasswordFlag;
    }

    public void setTxnPasswordFlag(String txnPasswordFlag) {
        this.txnPasswordFlag = txnPasswordFlag;
    }

    public String getNoActivatedEmail() {
        return noActivatedEmail;
    }

    public void setNoActivatedEmail(String noActivatedEmail) {
        this.noActivatedEmail = noActivatedEmail;
    }

    /**
     * By JavaBeans decapitalization the getter name getHeaderURL maps back to the property
     * headerURL, matching the field, so name-based mappers pair it with setHeaderURL.
     */
    public String getHeaderURL() {
        return headerURL;
    }

    public void setHeaderURL(String headerURL) {
        this.headerURL = headerURL;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getFlgHaveGrowthVip() {
        return flgHaveGrowthVip;
    }

    public void setFlgHaveGrowthVip(String flgHaveGrowthVip) {
        this.flgHaveGrowthVip = flgHaveGrowthVip;
    }

    public int getAutoBidRetentionAmount() {
        return autoBidRetentionAmount;
    }

    public void setAutoBidRetentionAmount(int autoBidRetentionAmount) {
        this.autoBidRetentionAmount = autoBidRetentionAmount;
    }

    /**
     * The field is a String named isInvestment, so this getter keeps the get prefix and
     * introspection sees a property named isInvestment rather than investment; renaming the field
     * or the accessors changes the name mappers look for.
     */
    public String getIsInvestment() {
        return isInvestment;
    }

    public void setIsInvestment(String isInvestment) {
        this.isInvestment = isInvestment;
    }

    public int getIcType() {
        return icType;
    }

    public void setIcType(int icType) {
        this.icType = icType;
    }

    public int getMemberCertificationAuth() {
        return memberCertificationAuth;
    }

    public void setMemberCertificationAuth(int memberCertificationAuth) {
        this.memberCertificationAuth = memberCertificationAuth;
    }

    public String getFirstRechargeDate() {
        return firstRechargeDate;
    }

    public void setFirstRechargeDate(String firstRechargeDate) {
        this.firstRechargeDate = firstRechargeDate;
    }

    public String getBankCardBindingDate() {
        return bankCardBindingDate;
    }

    public void setBankCardBindingDate(String bankCardBindingDate) {
        this.bankCardBindingDate = bankCardBindingDate;
    }

    public String getWakeupPopUpType() {
        return wakeupPopUpType;
    }

    public void setWakeupPopUpType(String wakeupPopUpType) {
        this.wakeupPopUpType = wakeupPopUpType;
    }

    public String getFirstOrderDate() {
        return firstOrderDate;
    }

    public void setFirstOrderDate(String firstOrderDate) {
        this.firstOrderDate = firstOrderDate;
    }

    public String getHoldMemo() {
        return holdMemo;
    }

    public void setHoldMemo(String holdMemo) {
        this.holdMemo = holdMemo;
    }

    public String getHoldDate() {
        return holdDate;
    }

    public void setHoldDate(String holdDate) {
        this.holdDate = holdDate;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getMemberBusinessAuth() {
        return memberBusinessAuth;
    }

    public void setMemberBusinessAuth(int memberBusinessAuth) {
        this.memberBusinessAuth = memberBusinessAuth;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSignupDate() {
        return signupDate;
    }

    public void setSignupDate(String signupDate) {
        this.signupDate = signupDate;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAgentUrl() {
        return agentUrl;
    }

    public void setAgentUrl(String agentUrl) {
        this.agentUrl = agentUrl;
    }

    public String getIcNumber() {
        return icNumber;
    }

    public void setIcNumber(String icNumber) {
        this.icNumber = icNumber;
    }

    public String getIcAddress() {
        return icAddress;
    }

    public void setIcAddress(String icAddress) {
        this.icAddress = icAddress;
    }

    public String getVipBegin() {
        return vipBegin;
    }

    public void setVipBegin(String vipBegin) {
        this.vipBegin = vipBegin;
    }

    /**
     * Following the same decapitalization rule, getSignupMKT maps to the property signupMKT, which
     * matches the field.
     */
    public String getSignupMKT() {
        return signupMKT;
    }

    public void setSignupMKT(String signupMKT) {
        this.signupMKT = signupMKT;
    }

    /**
     * Reads only the local field and never consults SessionCacheHelper, so this value and the
     * helper's copy agree only while every write goes through setRealnameAuthFlag.
     */
    public String getRealnameAuthFlag() {
        return realnameAuthFlag;
    }

    /**
     * The field is assigned before the helper call, so if updateRealnameAuthFlag throws, this bean
     * already holds the new value while the helper may not. Writing the field by any route other
     * than this setter, such as reflective field access, skips the helper update.
     */
    public void setRealnameAuthFlag(String realnameAuthFlag) {
        this.realnameAuthFlag = realnameAuthFlag;
        // Forwards exactly the argument received, including null or an empty string, with no
        // comparison to the previous value, so repeating the same value still triggers another
        // update call.
        SessionCacheHelper.INSTANCE.updateRealnameAuthFlag(realnameAuthFlag);
    }

    public String getIntegralBalance() {
        return integralBalance;
    }

    /**
     * Stores the balance text without parsing, so an unparseable value is accepted here and only
     * fails where a caller converts it.
     */
    public void setIntegralBalance(String integralBalance) {
        this.integralBalance = integralBalance;
    }

    public String getRealnameAuthDate() {
        return realnameAuthDate;
    }

    /**
     * Only the date is stored. Setting it does not touch realnameAuthFlag or notify
     * SessionCacheHelper, so the two can be set independently and may disagree.
     */
    public void setRealnameAuthDate(String realnameAuthDate) {
        this.realnameAuthDate = realnameAuthDate;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getMarketer() {
        return marketer;
    }

    /**
     * A plain assignment like every other setter except setRealnameAuthFlag, so this value reaches
     * no shared cache.
     */
    public void setMarketer(String marketer) {
        this.marketer = marketer;
    }
}
