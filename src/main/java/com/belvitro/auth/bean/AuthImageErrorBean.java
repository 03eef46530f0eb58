/*
 * Links a file code to the list of AuthErrorBean errors reported for that file. The bean is
 * Parcelable: writeToParcel writes the code and then the error list as a typed list, and the
 * Parcel constructor reads them in that order, rebuilding each error through
 * AuthErrorBean.CREATOR, so the layout of each nested error depends on AuthErrorBean's own
 * writeToParcel and constructor.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 图片错误信息
 */
public class AuthImageErrorBean implements Parcelable {
    private String fileCode;
    private List<AuthErrorBean> error;

    public AuthImageErrorBean() {
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<AuthErrorBean> getError() {
        return error;
    }

    public String getFileCode() {
        return fileCode;
    }

    public void setError(List<AuthErrorBean> error) {
        this.error = error;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only a string and Parcelable elements are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileCode);
        // writeTypedList writes the list size and then each AuthErrorBean's fields, or a null
        // marker when error is null.
        dest.writeTypedList(this.error);
    }

    protected AuthImageErrorBean(Parcel in) {
        this.fileCode = in.readString();
        // The list comes back as a new ArrayList, or null when null was written.
        this.error = in.createTypedArrayList(AuthErrorBean.CREATOR);
    }

    /**
     * CREATOR that Android uses to rebuild this bean from a Parcel.
     */
    public static final Creator<AuthImageErrorBean> CREATOR = new Creator<AuthImageErrorBean>() {
        @Override
        public AuthImageErrorBean createFromParcel(Parcel source) {
            return new AuthImageErrorBean(source);
        }

        @Override
        public AuthImageErrorBean[] newArray(int size) {
            return new AuthImageErrorBean[size];
        }
    };
}
