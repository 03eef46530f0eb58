/*
 * Holds one record of home address, marital status and spouse details, including the spouse's
 * employer and its location, along with a list of related file ids and an ErrorObjectBean. Every
 * value is set and read through plain accessors, with no checks, conversion or derived state, so
 * any field may be null until its setter is called. Unlike the identity bean it does not implement
 * Parcelable, so it cannot be written into a Parcel as it stands. Location fields come in Id and
 * Name pairs that are stored independently, and nothing keeps an id and its name consistent.
 */
package com.belvitro.auth.bean;

import java.util.List;

public class AuthPointMaritalBean {

    private String applyId;
    private String homeAddress;
    private String homeProvId;
    private String homeProvName;
    private String homeCityId;
    private String homeCityName;
    private String homeDistrictId;
    private String homeDistrictName;
    private String homePost;
    private String homeTel;
    /**
     * maritalStatus, maritalStatusName and maritalInfoStatus are three separate strings. None is
     * computed from another, so updating one leaves the others unchanged.
     */
    private String maritalStatus;
    private String maritalStatusName;
    private String maritalInfoStatus;
    /**
     * matePhone, mateCompTel and homeTel are kept as strings, which preserves leading zeros or
     * symbols exactly as supplied.
     */
    private String matePhone;
    private String mateFirstName;
    private String mateLastName;
    private String mateProfession;
    /**
     * mateIncome is a string like every other scalar here, so any numeric meaning has to be parsed
     * by the caller.
     */
    private String mateIncome;
    private String mateCompName;
    private String mateCompProvId;
    private String mateCompCityId;
    private String mateCompDistrictId;
    private String mateCompAddress;
    private String mateCompTel;
    private String mateIncomeName;
    private String mateProfessionName;
    private String mateCompProvName;
    private String mateCompCityName;
    private String mateCompDistrictName;
    /**
     * Error details use ErrorObjectBean, a different type from the ErrorDataBean held by the
     * identity bean, so the two are not interchangeable.
     */
    private ErrorObjectBean errorData;
    /**
     * This list stays null until setMaritalFileIdList is called, and callers must handle that
     * case.
     */
    private List<String> maritalFileIdList;

    public String getApplyId() {
        return applyId;
    }

    public ErrorObjectBean getErrorData() {
        return errorData;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getHomeCityId() {
        return homeCityId;
    }

    public String getHomeCityName() {
        return homeCityName;
    }

    public String getHomeDistrictId() {
        return homeDistrictId;
    }

    public String getHomeDistrictName() {
        return homeDistrictName;
    }

    public String getHomePost() {
        return homePost;
    }

    public String getHomeProvId() {
        return homeProvId;
    }

    public String getHomeProvName() {
        return homeProvName;
    }

    public String getHomeTel() {
        return homeTel;
    }

    /**
     * Returns the stored list reference itself rather than a copy, so any change a caller makes to
     * it shows up in this bean and in anything else sharing the list.
     */
    public List<String> getMaritalFileIdList() {
        return maritalFileIdList;
    }

    public String getMaritalInfoStatus() {
        return maritalInfoStatus;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getMaritalStatusName() {
        return maritalStatusName;
    }

    public String getMateCompAddress() {
        return mateCompAddress;
    }

    public String getMateCompCityId() {
        return mateCompCityId;
    }

    public String getMateCompCityName() {
        return mateCompCityName;
    }

    public String getMateCompDistrictId() {
        return mateCompDistrictId;
    }

    public String getMateCompDistrictName() {
        return mateCompDistrictName;
    }

    public String getMateCompName() {
        return mateCompName;
    }

    public String getMateCompProvId() {
        return mateCompProvId;
    }

    public String getMateCompProvName() {
        return mateCompProvName;
    }

    public String getMateCompTel() {
        return mateCompTel;
    }

    public String getMateFirstName() {
        return mateFirstName;
    }

    public String getMateIncome() {
        return mateIncome;
    }

    public String getMateIncomeName() {
        return mateIncomeName;
    }

    public String getMateLastName() {
        return mateLastName;
    }

    public String getMatePhone() {
        return matePhone;
    }

    public String getMateProfession() {
        return mateProfession;
    }

    public String getMateProfessionName() {
        return mateProfessionName;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    /**
     * Replaces the whole error object, with no merging with any earlier value.
     */
    public void setErrorData(ErrorObjectBean errorData) {
        this.errorData = errorData;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setHomeCityId(String homeCityId) {
        this.homeCityId = homeCityId;
    }

    public void setHomeCityName(String homeCityName) {
        this.homeCityName = homeCityName;
    }

    public void setHomeDistrictId(String homeDistrictId) {
        this.homeDistrictId = homeDistrictId;
    }

    public void setHomeDistrictName(String homeDistrictName) {
        this.homeDistrictName = homeDistrictName;
    }

    public void setHomePost(String homePost) {
        this.homePost = homePost;
    }

    public void setHomeProvId(String homeProvId) {
        this.homeProvId = homeProvId;
    }

    public void setHomeProvName(String homeProvName) {
        this.homeProvName = homeProvName;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    /**
     * Stores the given list by reference, so later changes the caller makes to it are visible
     * through getMaritalFileIdList. Passing null clears the field.
     */
    public void setMaritalFileIdList(List<String> maritalFileIdList) {
        this.maritalFileIdList = maritalFileIdList;
    }

    public void setMaritalInfoStatus(String maritalInfoStatus) {
        this.maritalInfoStatus = maritalInfoStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setMaritalStatusName(String maritalStatusName) {
        this.maritalStatusName = maritalStatusName;
    }

    public void setMateCompAddress(String mateCompAddress) {
        this.mateCompAddress = mateCompAddress;
    }

    /**
     * Setting a company city id does not update mateCompCityName, so the matching name setter must
     * be called separately if the two should agree.
     */
    public void setMateCompCityId(String mateCompCityId) {
        this.mateCompCityId = mateCompCityId;
    }

    public void setMateCompCityName(String mateCompCityName) {
        this.mateCompCityName = mateCompCityName;
    }

    public void setMateCompDistrictId(String mateCompDistrictId) {
        this.mateCompDistrictId = mateCompDistrictId;
    }

    public void setMateCompDistrictName(String mateCompDistrictName) {
        this.mateCompDistrictName = mateCompDistrictName;
    }

    public void setMateCompName(String mateCompName) {
        this.mateCompName = mateCompName;
    }

    public void setMateCompProvId(String mateCompProvId) {
        this.mateCompProvId = mateCompProvId;
    }

    public void setMateCompProvName(String mateCompProvName) {
        this.mateCompProvName = mateCompProvName;
    }

    public void setMateCompTel(String mateCompTel) {
        this.mateCompTel = mateCompTel;
    }

    public void setMateFirstName(String mateFirstName) {
        this.mateFirstName = mateFirstName;
    }

    public void setMateIncome(String mateIncome) {
        this.mateIncome = mateIncome;
    }

    public void setMateIncomeName(String mateIncomeName) {
        this.mateIncomeName = mateIncomeName;
    }

    public void setMateLastName(String mateLastName) {
        this.mateLastName = mateLastName;
    }

    public void setMatePhone(String matePhone) {
        this.matePhone = matePhone;
    }

    public void setMateProfession(String mateProfession) {
        this.mateProfession = mateProfession;
    }

    /**
     * Like every setter in this bean, it overwrites the field unconditionally and accepts null or
     * empty strings, while mateProfession keeps its own value.
     */
    public void setMateProfessionName(String mateProfessionName) {
        this.mateProfessionName = mateProfessionName;
    }


}
