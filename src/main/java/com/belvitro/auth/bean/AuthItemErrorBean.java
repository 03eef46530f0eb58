/*
 * Groups one error type label with two lists of detail beans and parcels all three so they can be
 * passed between Android components. writeToParcel writes the label, then errorDetails, then
 * imageError, and the Parcel constructor reads them back in that order using each element type's
 * CREATOR.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AuthItemErrorBean implements Parcelable {

    private String errorTypeStr;
    private List<AuthErrorBean> errorDetails;
    private List<AuthImageErrorBean> imageError;

    public AuthItemErrorBean() {
    }

    public List<AuthErrorBean> getErrorDetails() {
        return errorDetails;
    }

    public String getErrorTypeStr() {
        return errorTypeStr;
    }

    public List<AuthImageErrorBean> getImageError() {
        return imageError;
    }

    public void setErrorDetails(List<AuthErrorBean> errorDetails) {
        this.errorDetails = errorDetails;
    }

    public void setErrorTypeStr(String errorTypeStr) {
        this.errorTypeStr = errorTypeStr;
    }

    public void setImageError(List<AuthImageErrorBean> imageError) {
        this.imageError = imageError;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		// The order string, then errorDetails, then imageError must match the reads in the
		// constructor.
		dest.writeString(this.errorTypeStr);
		// A null list is written as a length of -1, and createTypedArrayList turns that back into
		// null rather than an empty list.
		dest.writeTypedList(errorDetails);
		dest.writeTypedList(imageError);
    }

    protected AuthItemErrorBean(Parcel in) {
		this.errorTypeStr = in.readString();
		// Rebuilds each element through AuthErrorBean.CREATOR, so that class must read exactly
		// what its own writeToParcel wrote.
		this.errorDetails = in.createTypedArrayList(AuthErrorBean.CREATOR);
		this.imageError = in.createTypedArrayList(AuthImageErrorBean.CREATOR);
    }

    public static final Creator<AuthItemErrorBean> CREATOR = new Creator<AuthItemErrorBean>() {
        @Override
        public AuthItemErrorBean createFromParcel(Parcel source) {
            return new AuthItemErrorBean(source);
        }

        @Override
        public AuthItemErrorBean[] newArray(int size) {
            return new AuthItemErrorBean[size];
        }
    };
}
