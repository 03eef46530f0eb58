package com.belvitro.account.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.belvitro.account.bean.ChangeAccountBean;

/**
 * What the change-phone flow collects across its screens (ID card pictures and their OCR
 * codes, the typed ID data, the account found for the ID, the face video) and sends with the
 * change application.
 */
public class ChangePhoneBean implements Parcelable {

    private String frontCode;
    private String frontUrl;
    private String behindCode;
    private String behindUrl;
    private String holdCode;
    private String holdUrl;
    private String idNumber;
    private String idCardNum;
    private String firstName;
    private String lastName;
    private ChangeAccountBean accountBean;
    private String faceVideoUrl;

    public ChangePhoneBean() {
    }

    protected ChangePhoneBean(Parcel in) {
        frontCode = in.readString();
        frontUrl = in.readString();
        behindCode = in.readString();
        behindUrl = in.readString();
        holdCode = in.readString();
        holdUrl = in.readString();
        idNumber = in.readString();
        idCardNum = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        accountBean = in.readParcelable(ChangeAccountBean.class.getClassLoader());
        faceVideoUrl = in.readString();
    }

    public String getFrontCode() {
        return frontCode;
    }

    public void setFrontCode(String frontCode) {
        this.frontCode = frontCode;
    }

    public String getFrontUrl() {
        return frontUrl;
    }

    public void setFrontUrl(String frontUrl) {
        this.frontUrl = frontUrl;
    }

    public String getBehindCode() {
        return behindCode;
    }

    public void setBehindCode(String behindCode) {
        this.behindCode = behindCode;
    }

    public String getBehindUrl() {
        return behindUrl;
    }

    public void setBehindUrl(String behindUrl) {
        this.behindUrl = behindUrl;
    }

    public String getHoldCode() {
        return holdCode;
    }

    public void setHoldCode(String holdCode) {
        this.holdCode = holdCode;
    }

    public String getHoldUrl() {
        return holdUrl;
    }

    public void setHoldUrl(String holdUrl) {
        this.holdUrl = holdUrl;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public ChangeAccountBean getAccountBean() {
        return accountBean;
    }

    public void setAccount(ChangeAccountBean accountBean) {
        this.accountBean = accountBean;
    }

    public String getFaceVideoUrl() {
        return faceVideoUrl;
    }

    public void setFaceVideoUrl(String faceVideoUrl) {
        this.faceVideoUrl = faceVideoUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(frontCode);
        dest.writeString(frontUrl);
        dest.writeString(behindCode);
        dest.writeString(behindUrl);
        dest.writeString(holdCode);
        dest.writeString(holdUrl);
        dest.writeString(idNumber);
        dest.writeString(idCardNum);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeParcelable(accountBean, flags);
        dest.writeString(faceVideoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChangePhoneBean> CREATOR = new Creator<ChangePhoneBean>() {
        @Override
        public ChangePhoneBean createFromParcel(Parcel source) {
            return new ChangePhoneBean(source);
        }

        @Override
        public ChangePhoneBean[] newArray(int size) {
            return new ChangePhoneBean[size];
        }
    };
}
