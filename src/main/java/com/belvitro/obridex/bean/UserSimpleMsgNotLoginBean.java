/*
 * Carries twenty customer profile strings that can be built empty and filled through setters, or
 * written to and rebuilt from an Android Parcel. writeToParcel writes every field as a string in
 * one fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. The two sequences must stay in step: adding, removing or reordering a field in one
 * without the other shifts every later value into the wrong field instead of failing.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSimpleMsgNotLoginBean implements Parcelable{

    /**
     * All fields are strings, even age and the date and flag fields, so the parcel layout is a
     * plain run of twenty writeString entries with no type markers.
     */
    private String age;
    private String birthDate;
    private String careerType;
    private String customerId;
    private String customerNickname;
    private String customerRcmdCode;
    private String customerStatus;
    private String email;
    private String gender;
    private String headerURL;
    private String noActivatedEmail;
    private String phoneNumber;
    private String rcmdCode;
    private String realnameAuthDate;
    private String realnameAuthFlag;
    private String registerType;
    private String signinAccount;
    private String signupDate;
    private String signupMKT;
    private String userRcmdCode;

    /**
     * Public no-argument constructor for building an empty instance in code; every field is null
     * until its setter runs.
     */
    public UserSimpleMsgNotLoginBean() {
    }

    public String getAge() {
        return age;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCareerType() {
        return careerType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerNickname() {
        return customerNickname;
    }

    public String getCustomerRcmdCode() {
        return customerRcmdCode;
    }

    public String getCustomerStatus() {
        return customerStatus;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getHeaderURL() {
        return headerURL;
    }

    public String getNoActivatedEmail() {
        return noActivatedEmail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRcmdCode() {
        return rcmdCode;
    }

    public String getRealnameAuthDate() {
        return realnameAuthDate;
    }

    public String getRealnameAuthFlag() {
        return realnameAuthFlag;
    }

    public String getRegisterType() {
        return registerType;
    }

    public String getSigninAccount() {
        return signinAccount;
    }

    public String getSignupDate() {
        return signupDate;
    }

    public String getSignupMKT() {
        return signupMKT;
    }

    public String getUserRcmdCode() {
        return userRcmdCode;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCareerType(String careerType) {
        this.careerType = careerType;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerNickname(String customerNickname) {
        this.customerNickname = customerNickname;
    }

    public void setCustomerRcmdCode(String customerRcmdCode) {
        this.customerRcmdCode = customerRcmdCode;
    }

    public void setCustomerStatus(String customerStatus) {
        this.customerStatus = customerStatus;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeaderURL(String headerURL) {
        this.headerURL = headerURL;
    }

    public void setNoActivatedEmail(String noActivatedEmail) {
        this.noActivatedEmail = noActivatedEmail;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRcmdCode(String rcmdCode) {
        this.rcmdCode = rcmdCode;
    }

    public void setRealnameAuthDate(String realnameAuthDate) {
        this.realnameAuthDate = realnameAuthDate;
    }

    public void setRealnameAuthFlag(String realnameAuthFlag) {
        this.realnameAuthFlag = realnameAuthFlag;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public void setSigninAccount(String signinAccount) {
        this.signinAccount = signinAccount;
    }

    public void setSignupDate(String signupDate) {
        this.signupDate = signupDate;
    }

    public void setSignupMKT(String signupMKT) {
        this.signupMKT = signupMKT;
    }

    public void setUserRcmdCode(String userRcmdCode) {
        this.userRcmdCode = userRcmdCode;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, ignoring the flags argument i. Parcel.writeString
     * accepts null and readString returns it, so unset fields survive a round trip as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // age goes first, so it must also be the first value the Parcel constructor reads.
        parcel.writeString(this.age);
        parcel.writeString(this.birthDate);
        parcel.writeString(this.careerType);
        parcel.writeString(this.customerId);
        parcel.writeString(this.customerNickname);
        parcel.writeString(this.customerRcmdCode);
        parcel.writeString(this.customerStatus);
        parcel.writeString(this.email);
        parcel.writeString(this.gender);
        parcel.writeString(this.headerURL);
        parcel.writeString(this.noActivatedEmail);
        parcel.writeString(this.phoneNumber);
        parcel.writeString(this.rcmdCode);
        parcel.writeString(this.realnameAuthDate);
        parcel.writeString(this.realnameAuthFlag);
        parcel.writeString(this.registerType);
        parcel.writeString(this.signinAccount);
        parcel.writeString(this.signupDate);
        parcel.writeString(this.signupMKT);
        parcel.writeString(this.userRcmdCode);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a parcel;
     * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
     * an array of nulls.
     */
    public static final Creator<UserSimpleMsgNotLoginBean> CREATOR =
            new Creator<UserSimpleMsgNotLoginBean>() {
                public UserSimpleMsgNotLoginBean createFromParcel(Parcel source) {
                    return new UserSimpleMsgNotLoginBean(source);
                }

                public UserSimpleMsgNotLoginBean[] newArray(int size) {
                    return new UserSimpleMsgNotLoginBean[size];
                }
            };

    /**
     * Reads the twenty strings in exactly the order writeToParcel wrote them, starting at the
     * parcel's current position; if a field were inserted after email on the write side only,
     * gender would receive that new value and every later field would shift by one.
     */
    protected UserSimpleMsgNotLoginBean(Parcel source) {
        this.age = source.readString();
        this.birthDate = source.readString();
        this.careerType = source.readString();
        this.customerId = source.readString();
        this.customerNickname = source.readString();
        this.customerRcmdCode = source.readString();
        this.customerStatus = source.readString();
        this.email = source.readString();
        this.gender = source.readString();
        this.headerURL = source.readString();
        this.noActivatedEmail = source.readString();
        this.phoneNumber = source.readString();
        this.rcmdCode = source.readString();
        this.realnameAuthDate = source.readString();
        this.realnameAuthFlag = source.readString();
        this.registerType = source.readString();
        this.signinAccount = source.readString();
        this.signupDate = source.readString();
        this.signupMKT = source.readString();
        // The last read pairs with the last write, userRcmdCode; any field added to the class
        // needs a matching read here and write there at the same position.
        this.userRcmdCode = source.readString();
    }
}
