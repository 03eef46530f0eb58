/*
 * Carries three public strings, type, num and value, as a Parcelable so they can pass between
 * Android components; the class gives them no meaning of its own.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashRewardUserUnReadBean implements Parcelable {
    public String type;

    public String num;

    public String value;

    public CashRewardUserUnReadBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads them, and the two sequences must
        // stay in step or the values land in the wrong fields.
        dest.writeString(this.type);
        dest.writeString(this.num);
        dest.writeString(this.value);
    }

    protected CashRewardUserUnReadBean(Parcel in) {
        this.type = in.readString();
        this.num = in.readString();
        this.value = in.readString();
    }

    /**
     * Android looks up this exact public static field name to rebuild parcelled instances.
     */
    public static final Creator<CashRewardUserUnReadBean> CREATOR = new Creator<CashRewardUserUnReadBean>() {
        @Override
        public CashRewardUserUnReadBean createFromParcel(Parcel source) {
            return new CashRewardUserUnReadBean(source);
        }

        @Override
        public CashRewardUserUnReadBean[] newArray(int size) {
            return new CashRewardUserUnReadBean[size];
        }
    };
}
