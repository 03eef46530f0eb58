/*
 * Carries one identity application record as twenty-two string fields plus a nested ErrorDataBean,
 * filled through setters and read through getters. It implements Parcelable so the record can be
 * written into an Android Parcel and rebuilt from one. writeToParcel flattens the fields in one
 * fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence. That sequence differs from the field declaration order, so both lists must be
 * edited together whenever a field is added, removed or moved. No field is validated or defaulted,
 * and any of them may be null.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthPointIdentityBean implements Parcelable {

    /**
     * applyStatus is declared first but is written to and read from the parcel third, after
     * applyId and processId, so declaration order plays no part in the parcel layout.
     */
    private String applyStatus;
    private String applyId;
    private String processId;
    private String customerId;
    private String customerName;
    private String customerSurname;
    private String sex;
    private String sexName;
    private String bornDate;
    private String idCardNo;
    private String idCardBackCode;
    private String idFrontFileId;
    private String idBackFileId;
    private String holdIdFileId;
    private String idCardProvId;
    private String idCardProvName;
    private String idCardCityId;
    private String idCardCityName;
    private String idCardDistrictId;
    private String idCardDistrictName;
    private String idCardAddress;
    private String religionNo;
    /**
     * Nested error details are parcelled as the last entry through writeParcelable, so
     * ErrorDataBean must itself be Parcelable, and a null value round-trips as null.
     */
    private ErrorDataBean errorData;


    public String getApplyId() {
        return applyId;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getBornDate() {
        return bornDate;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerSurname() {
        return customerSurname;
    }

    public ErrorDataBean getErrorData() {
        return errorData;
    }

    public String getHoldIdFileId() {
        return holdIdFileId;
    }

    public String getIdBackFileId() {
        return idBackFileId;
    }

    public String getIdCardAddress() {
        return idCardAddress;
    }

    public String getIdCardBackCode() {
        return idCardBackCode;
    }

    public String getIdCardCityId() {
        return idCardCityId;
    }

    public String getIdCardCityName() {
        return idCardCityName;
    }

    public String getIdCardDistrictId() {
        return idCardDistrictId;
    }

    public String getIdCardDistrictName() {
        return idCardDistrictName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getIdCardProvId() {
        return idCardProvId;
    }

    public String getIdCardProvName() {
        return idCardProvName;
    }

    public String getIdFrontFileId() {
        return idFrontFileId;
    }


    public String getProcessId() {
        return processId;
    }

    public String getReligionNo() {
        return religionNo;
    }

    public String getSex() {
        return sex;
    }

    public String getSexName() {
        return sexName;
    }


    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setBornDate(String bornDate) {
        this.bornDate = bornDate;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerSurname(String customerSurname) {
        this.customerSurname = customerSurname;
    }

    public void setErrorData(ErrorDataBean errorData) {
        this.errorData = errorData;
    }

    public void setHoldIdFileId(String holdIdFileId) {
        this.holdIdFileId = holdIdFileId;
    }

    public void setIdBackFileId(String idBackFileId) {
        this.idBackFileId = idBackFileId;
    }

    public void setIdCardAddress(String idCardAddress) {
        this.idCardAddress = idCardAddress;
    }

    public void setIdCardBackCode(String idCardBackCode) {
        this.idCardBackCode = idCardBackCode;
    }

    public void setIdCardCityId(String idCardCityId) {
        this.idCardCityId = idCardCityId;
    }

    public void setIdCardCityName(String idCardCityName) {
        this.idCardCityName = idCardCityName;
    }

    public void setIdCardDistrictId(String idCardDistrictId) {
        this.idCardDistrictId = idCardDistrictId;
    }

    public void setIdCardDistrictName(String idCardDistrictName) {
        this.idCardDistrictName = idCardDistrictName;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setIdCardProvId(String idCardProvId) {
        this.idCardProvId = idCardProvId;
    }

    public void setIdCardProvName(String idCardProvName) {
        this.idCardProvName = idCardProvName;
    }

    public void setIdFrontFileId(String idFrontFileId) {
        this.idFrontFileId = idFrontFileId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setReligionNo(String religionNo) {
        this.religionNo = religionNo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }
    /*
#####################################
parcelable
#######################################
 */

    public static final Creator<AuthPointIdentityBean> CREATOR = new Creator<AuthPointIdentityBean>() {
        // Android looks up this static CREATOR field by name when unparcelling; createFromParcel
        // hands the Parcel to the protected constructor, which consumes entries in the order
        // writeToParcel produced them.
        @Override
        public AuthPointIdentityBean createFromParcel(Parcel in) {
            return new AuthPointIdentityBean(in);
        }

        // Only allocates an array of the requested size, and every slot starts as null.
        @Override
        public AuthPointIdentityBean[] newArray(int size) {
            return new AuthPointIdentityBean[size];
        }
    };

    /**
     * Returns 0, declaring no special contents such as file descriptors for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twenty-two strings and then errorData, and writeString accepts null, so unset
        // fields come back as null. This exact sequence (applyId, processId, applyStatus,
        // customerId and so on) is the parcel layout. Reading must follow it one to one, because
        // shifting a single entry would hand every later field its neighbour's value.
        dest.writeString(this.applyId);
        dest.writeString(this.processId);
        dest.writeString(this.applyStatus);
        dest.writeString(this.customerId);
        dest.writeString(this.customerName);
        dest.writeString(this.customerSurname);
        dest.writeString(this.sex);
        dest.writeString(this.sexName);
        dest.writeString(this.bornDate);
        dest.writeString(this.idCardNo);
        dest.writeString(this.idCardBackCode);
        dest.writeString(this.idFrontFileId);
        dest.writeString(this.idBackFileId);
        dest.writeString(this.holdIdFileId);
        dest.writeString(this.idCardProvId);
        dest.writeString(this.idCardProvName);
        dest.writeString(this.idCardCityId);
        dest.writeString(this.idCardCityName);
        dest.writeString(this.idCardDistrictId);
        dest.writeString(this.idCardDistrictName);
        dest.writeString(this.idCardAddress);
        dest.writeString(this.religionNo);
        // flags is passed through so the nested bean is written with the same context as this one,
        // for example PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(this.errorData, flags);
    }

    /**
     * Leaves every field null, and callers populate the bean with the setters.
     */
    public AuthPointIdentityBean() {
    }

    /**
     * Rebuilds a bean by reading in exactly the sequence writeToParcel wrote. A mismatch would not
     * raise an error; it would assign values to the wrong fields.
     */
    protected AuthPointIdentityBean(Parcel in) {
        this.applyId = in.readString();
        this.processId = in.readString();
        this.applyStatus = in.readString();
        this.customerId = in.readString();
        this.customerName = in.readString();
        this.customerSurname = in.readString();
        this.sex = in.readString();
        this.sexName = in.readString();
        this.bornDate = in.readString();
        this.idCardNo = in.readString();
        this.idCardBackCode = in.readString();
        this.idFrontFileId = in.readString();
        this.idBackFileId = in.readString();
        this.holdIdFileId = in.readString();
        this.idCardProvId = in.readString();
        this.idCardProvName = in.readString();
        this.idCardCityId = in.readString();
        this.idCardCityName = in.readString();
        this.idCardDistrictId = in.readString();
        this.idCardDistrictName = in.readString();
        this.idCardAddress = in.readString();
        this.religionNo = in.readString();
        // Supplying ErrorDataBean's class loader lets the nested object's class be resolved while
        // unparcelling, and a null written earlier comes back as null.
        this.errorData = in.readParcelable(ErrorDataBean.class.getClassLoader());
    }
}
