/*
 * Stores one entry of text and identifier fields, with the title and the content each kept in two
 * variants suffixed En and Th. All ten strings are parcelled in declaration order. There is no
 * logic besides the Parcelable round trip, which rebuilds instances through CREATOR.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PolicyListBean implements Parcelable {

    public String codId;
    public String iconUrl;
    public String policyContentEn;
    public String policyContentTh;
    public String policyId;
    public String policyTitleEn;
    public String policyTitleTh;
    public String seqNo;
    public String tagName;
    /**
     * Every field is a nullable string; readString returns null where a null was written, so
     * absent values survive the round trip.
     */
    public String tagValue;

    public PolicyListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ten strings in declaration order, and the constructor below must read them in
        // that same order, because a Parcel keeps values only by position.
        dest.writeString(this.codId);
        dest.writeString(this.iconUrl);
        dest.writeString(this.policyContentEn);
        dest.writeString(this.policyContentTh);
        dest.writeString(this.policyId);
        dest.writeString(this.policyTitleEn);
        dest.writeString(this.policyTitleTh);
        dest.writeString(this.seqNo);
        dest.writeString(this.tagName);
        dest.writeString(this.tagValue);
    }

    /**
     * Protected so that instances come from CREATOR; swapping two reads would silently exchange
     * the two fields' values.
     */
    protected PolicyListBean(Parcel in) {
        this.codId = in.readString();
        this.iconUrl = in.readString();
        this.policyContentEn = in.readString();
        this.policyContentTh = in.readString();
        this.policyId = in.readString();
        this.policyTitleEn = in.readString();
        this.policyTitleTh = in.readString();
        this.seqNo = in.readString();
        this.tagName = in.readString();
        this.tagValue = in.readString();
    }

    /**
     * The Creator that the platform uses to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PolicyListBean> CREATOR = new Parcelable.Creator<PolicyListBean>() {
        @Override
        public PolicyListBean createFromParcel(Parcel source) {
            return new PolicyListBean(source);
        }

        @Override
        public PolicyListBean[] newArray(int size) {
            return new PolicyListBean[size];
        }
    };
}
