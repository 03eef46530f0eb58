/*
 * Holds a review error type string and two lists, AuthErrorBean details and AuthItemErrorBean
 * entries, and implements Parcelable so it can travel through a Parcel. writeToParcel writes the
 * string and then both lists in a fixed order. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 认证带过来的审核失败信息
 */
public class ErrorDataBean implements Parcelable {
    private String errorTypeStr;
    private List<AuthErrorBean> errorDetails;
    private List<AuthItemErrorBean> newErrorSubDTOList;

    public List<AuthErrorBean> getErrorDetails() {
        return errorDetails;
    }

    public String getErrorTypeStr() {
        return errorTypeStr;
    }

    public List<AuthItemErrorBean> getNewErrorSubDTOList() {
        return newErrorSubDTOList;
    }

    public void setErrorDetails(List<AuthErrorBean> errorDetails) {
        this.errorDetails = errorDetails;
    }

    public void setErrorTypeStr(String errorTypeStr) {
        this.errorTypeStr = errorTypeStr;
    }

    public void setNewErrorSubDTOList(List<AuthItemErrorBean> newErrorSubDTOList) {
        this.newErrorSubDTOList = newErrorSubDTOList;
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in ErrorDataBean(Parcel). Swapping lines on either
        // side would read a list from where the string was written.
        dest.writeString(this.errorTypeStr);
        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null, so a null list survives the round trip as null.
        dest.writeTypedList(this.errorDetails);
        dest.writeTypedList(this.newErrorSubDTOList);
    }

    public ErrorDataBean() {
    }

    protected ErrorDataBean(Parcel in) {
        this.errorTypeStr = in.readString();
        // Depends on AuthErrorBean and AuthItemErrorBean each exposing a static CREATOR to rebuild
        // their entries.
        this.errorDetails = in.createTypedArrayList(AuthErrorBean.CREATOR);
        this.newErrorSubDTOList = in.createTypedArrayList(AuthItemErrorBean.CREATOR);
    }

    public static final Parcelable.Creator<ErrorDataBean> CREATOR = new Parcelable.Creator<ErrorDataBean>() {
        @Override
        public ErrorDataBean createFromParcel(Parcel source) {
            return new ErrorDataBean(source);
        }

        @Override
        public ErrorDataBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable.Creator contract
            // expects.
            return new ErrorDataBean[size];
        }
    };
}
