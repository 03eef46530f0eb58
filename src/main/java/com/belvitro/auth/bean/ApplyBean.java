/*
 * Holds four string values for one application (its id, a pre-credit flag, a credit amount and a
 * customer type) and makes them Parcelable so Android can carry the object between components.
 * writeToParcel writes the fields in a fixed order, the Parcel constructor reads them back in that
 * same order, and CREATOR is how the framework rebuilds an instance, so these three must always be
 * changed together.
 */
package com.belvitro.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplyBean implements Parcelable {
    //申请id
    private String applyId;
    private String flgPreCredit;
    private String creditAmt;
    private String custType;

    public ApplyBean() {
    }

    public String getApplyId() {
        return applyId;
    }

    public String getCreditAmt() {
        return creditAmt;
    }

    public String getCustType() {
        return custType;
    }

    public String getFlgPreCredit() {
        return flgPreCredit;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setCreditAmt(String creditAmt) {
        this.creditAmt = creditAmt;
    }

    public void setCustType(String custType) {
        this.custType = custType;
    }

    public void setFlgPreCredit(String flgPreCredit) {
        this.flgPreCredit = flgPreCredit;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: applyId, flgPreCredit, creditAmt, custType.
        dest.writeString(this.applyId);
        dest.writeString(this.flgPreCredit);
        dest.writeString(this.creditAmt);
        dest.writeString(this.custType);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; swapping two reads would silently put one
     * field's value into another, since every field is a string.
     */
    protected ApplyBean(Parcel in) {
        this.applyId = in.readString();
        this.flgPreCredit = in.readString();
        this.creditAmt = in.readString();
        this.custType = in.readString();
    }

    /**
     * Android locates this public static final field by the name CREATOR when unparcelling, so it
     * must keep that name and type.
     */
    public static final Creator<ApplyBean> CREATOR = new Creator<ApplyBean>() {
        @Override
        public ApplyBean createFromParcel(Parcel source) {
            return new ApplyBean(source);
        }

        @Override
        public ApplyBean[] newArray(int size) {
            // Returns an array of the given size with every slot null; the framework fills it.
            return new ApplyBean[size];
        }
    };
}
