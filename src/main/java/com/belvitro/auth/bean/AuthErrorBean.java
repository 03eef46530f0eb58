/*
 * Pairs an error code with its cause as two strings and makes them Parcelable. AuthImageErrorBean
 * keeps a list of these and restores it through this class's CREATOR, so changes to the field
 * order here affect every such list that gets parcelled.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthErrorBean implements Parcelable {
    private String errorCode;
    private String errorCause;

    public AuthErrorBean() {
    }

    public String getErrorCause() {
        return errorCause;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCause(String errorCause) {
        this.errorCause = errorCause;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Code goes first, then cause; the constructor reads them in this same order.
        dest.writeString(this.errorCode);
        dest.writeString(this.errorCause);
    }

    /**
     * Both fields are strings, so reading them in the wrong order would not throw but would swap
     * code and cause.
     */
    protected AuthErrorBean(Parcel in) {
        this.errorCode = in.readString();
        this.errorCause = in.readString();
    }

    /**
     * Used by the framework and by createTypedArrayList in AuthImageErrorBean to build each
     * instance from a Parcel.
     */
    public static final Creator<AuthErrorBean> CREATOR = new Creator<AuthErrorBean>() {
        @Override
        public AuthErrorBean createFromParcel(Parcel source) {
            return new AuthErrorBean(source);
        }

        @Override
        public AuthErrorBean[] newArray(int size) {
            return new AuthErrorBean[size];
        }
    };
}
