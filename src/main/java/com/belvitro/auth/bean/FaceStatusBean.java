/*
 * Carries the state of a face check step in thirteen fields, set through plain setters and moved
 * between Android components as a Parcel. writeToParcel writes the fields in one fixed order, and
 * the Parcel constructor, called by CREATOR, reads them back in that same order. The two lists
 * must stay in step, because a Parcel has no field names and a swapped or missing read shifts
 * every later value. The nested ErrorDataBean travels as a Parcelable of its own.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceStatusBean implements Parcelable {

    private String authStatus;

    private int authMethod;

    private String filePath;

    private String fileType;

    private int faceCheckNm;

    private String isFaceOpen;

    private String custIcNoCheck;

    private String applyId;

    private int faceChannel;

    private String motionPath;

    private String faceCheckStatus;

    private String creditContinueFlg;

    /**
     * Optional nested error that may stay null; writeParcelable and readParcelable carry a null
     * through as null.
     */
    private ErrorDataBean errorData;

    public String getApplyId() {
        return applyId;
    }

    public int getAuthMethod() {
        return authMethod;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getCreditContinueFlg() {
        return creditContinueFlg;
    }

    public String getCustIcNoCheck() {
        return custIcNoCheck;
    }

    public ErrorDataBean getErrorData() {
        return errorData;
    }

    public int getFaceChannel() {
        return faceChannel;
    }

    public int getFaceCheckNm() {
        return faceCheckNm;
    }

    public String getFaceCheckStatus() {
        return faceCheckStatus;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getIsFaceOpen() {
        return isFaceOpen;
    }

    public String getMotionPath() {
        return motionPath;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setAuthMethod(int authMethod) {
        this.authMethod = authMethod;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public void setCreditContinueFlg(String creditContinueFlg) {
        this.creditContinueFlg = creditContinueFlg;
    }

    public void setCustIcNoCheck(String custIcNoCheck) {
        this.custIcNoCheck = custIcNoCheck;
    }

    public void setErrorData(ErrorDataBean errorData) {
        this.errorData = errorData;
    }

    public void setFaceChannel(int faceChannel) {
        this.faceChannel = faceChannel;
    }

    public void setFaceCheckNm(int faceCheckNm) {
        this.faceCheckNm = faceCheckNm;
    }

    public void setFaceCheckStatus(String faceCheckStatus) {
        this.faceCheckStatus = faceCheckStatus;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setIsFaceOpen(String isFaceOpen) {
        this.isFaceOpen = isFaceOpen;
    }

    public void setMotionPath(String motionPath) {
        this.motionPath = motionPath;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine strings, three ints and one Parcelable in declaration order. A new field must be
     * added at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authStatus);
        dest.writeInt(this.authMethod);
        dest.writeString(this.filePath);
        dest.writeString(this.fileType);
        dest.writeInt(this.faceCheckNm);
        dest.writeString(this.isFaceOpen);
        dest.writeString(this.custIcNoCheck);
        dest.writeString(this.applyId);
        dest.writeInt(this.faceChannel);
        dest.writeString(this.motionPath);
        dest.writeString(this.faceCheckStatus);
        dest.writeString(this.creditContinueFlg);
        // flags is passed on so the nested bean sees the same write context, such as
        // PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(this.errorData, flags);
    }

    /**
     * Sets only authStatus; the ints default to 0 and the other references to null.
     */
    public FaceStatusBean(String authStatus) {
        this.authStatus = authStatus;
    }

    public FaceStatusBean() {
    }

    /**
     * Reads must mirror writeToParcel exactly. For example, reading faceCheckNm before fileType
     * would hand a string slot to readInt and misalign every field that follows.
     */
    protected FaceStatusBean(Parcel in) {
        this.authStatus = in.readString();
        this.authMethod = in.readInt();
        this.filePath = in.readString();
        this.fileType = in.readString();
        this.faceCheckNm = in.readInt();
        this.isFaceOpen = in.readString();
        this.custIcNoCheck = in.readString();
        this.applyId = in.readString();
        this.faceChannel = in.readInt();
        this.motionPath = in.readString();
        this.faceCheckStatus = in.readString();
        this.creditContinueFlg = in.readString();
        // The ErrorDataBean class loader resolves the class name stored in the Parcel, and a null
        // entry reads back as null.
        this.errorData = in.readParcelable(ErrorDataBean.class.getClassLoader());
    }

    /**
     * Framework entry point for unparcelling; newArray lets the framework build typed arrays of
     * this bean.
     */
    public static final Parcelable.Creator<FaceStatusBean> CREATOR = new Parcelable.Creator<FaceStatusBean>() {
        @Override
        public FaceStatusBean createFromParcel(Parcel source) {
            return new FaceStatusBean(source);
        }

        @Override
        public FaceStatusBean[] newArray(int size) {
            return new FaceStatusBean[size];
        }
    };
}
