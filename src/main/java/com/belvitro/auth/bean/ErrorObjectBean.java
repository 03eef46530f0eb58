/*
 * Holds a list of ErrorDataBean entries so it can cross Android Parcel boundaries. writeToParcel
 * flattens the list with writeTypedList, and the Parcel constructor, reached through CREATOR,
 * rebuilds it with createTypedArrayList using ErrorDataBean.CREATOR.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ErrorObjectBean implements Parcelable {
    private List<ErrorDataBean> errorObject;

    public List<ErrorDataBean> getErrorObject() {
        return errorObject;
    }

    public void setErrorObject(List<ErrorDataBean> errorObject) {
        this.errorObject = errorObject;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker that createTypedArrayList turns back into null, so an
        // unset list comes back as null after a round trip.
        dest.writeTypedList(this.errorObject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ErrorObjectBean() {
    }

    protected ErrorObjectBean(Parcel in) {
        this.errorObject = in.createTypedArrayList(ErrorDataBean.CREATOR);
    }

    public static final Parcelable.Creator<ErrorObjectBean> CREATOR = new Parcelable.Creator<ErrorObjectBean>() {
        @Override
        public ErrorObjectBean createFromParcel(Parcel source) {
            return new ErrorObjectBean(source);
        }

        @Override
        public ErrorObjectBean[] newArray(int size) {
            return new ErrorObjectBean[size];
        }
    };
}
