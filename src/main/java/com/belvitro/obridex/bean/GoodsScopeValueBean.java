/*
 * Pairs an int type with a string value and makes the pair Parcelable. writeToParcel writes the
 * int then the string, and the Parcel constructor reads them back in that same order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsScopeValueBean implements Parcelable {
    /**
     * A primitive int, so it defaults to 0 when never set.
     */
    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }


    public GoodsScopeValueBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int must be written before the string, because the constructor reads type first.
        dest.writeInt(this.type);
        dest.writeString(this.value);
    }

    /**
     * Reading value before type would read the int slot as string data and misalign the parcel.
     */
    protected GoodsScopeValueBean(Parcel in) {
        this.type = in.readInt();
        this.value = in.readString();
    }

    public static final Creator<GoodsScopeValueBean> CREATOR = new Creator<GoodsScopeValueBean>() {
        @Override
        public GoodsScopeValueBean createFromParcel(Parcel source) {
            return new GoodsScopeValueBean(source);
        }

        @Override
        public GoodsScopeValueBean[] newArray(int size) {
            return new GoodsScopeValueBean[size];
        }
    };
}
