/*
 * Parcelable pair of a text label and an int count, set only through the constructor since no
 * setters exist.
 */
package com.belvitro.obridex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityItemBean implements Parcelable {
    private String label;
    private int count;

    /**
     * Leaves label null and count 0.
     */
    public CommunityItemBean() {
    }

    public CommunityItemBean(String label, int count) {
        this.label = label;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeInt(this.count);
    }

    /**
     * Reads label then count, the same order in which writeToParcel writes them; swapping one side
     * would corrupt both.
     */
    protected CommunityItemBean(Parcel in) {
        this.label = in.readString();
        this.count = in.readInt();
    }

    /**
     * Static CREATOR that Android uses to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<CommunityItemBean> CREATOR = new Parcelable.Creator<CommunityItemBean>() {
        @Override
        public CommunityItemBean createFromParcel(Parcel source) {
            return new CommunityItemBean(source);
        }

        @Override
        public CommunityItemBean[] newArray(int size) {
            return new CommunityItemBean[size];
        }
    };
}
