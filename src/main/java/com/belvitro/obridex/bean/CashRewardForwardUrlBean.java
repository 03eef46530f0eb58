package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pairs an optional integer type with a forward URL and sends both through a Parcel. A presence
 * byte lets the nullable Integer survive the trip: writeToParcel emits the byte before the int,
 * and the Parcel constructor reads it to decide whether an int follows.
 */
public class CashRewardForwardUrlBean implements Parcelable {

    public Integer type;
    public String forwardUrl;

    public CashRewardForwardUrlBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no nullable-int primitive, so a marker byte goes first; for example, null
        // writes only 0, while type 3 writes 1 followed by 3.
        if (this.type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.type);
        }
        dest.writeString(this.forwardUrl);
    }

    protected CashRewardForwardUrlBean(Parcel in) {
        byte typeTag = in.readByte();
        // Any non-zero tag means an int follows, so the next readInt consumes exactly what
        // writeToParcel wrote after its 1 marker.
        if (typeTag == 0) {
            this.type = null;
        } else {
            this.type = in.readInt();
        }
        this.forwardUrl = in.readString();
    }

    public static final Creator<CashRewardForwardUrlBean> CREATOR = new Creator<CashRewardForwardUrlBean>() {
        @Override
        public CashRewardForwardUrlBean createFromParcel(Parcel source) {
            return new CashRewardForwardUrlBean(source);
        }

        @Override
        public CashRewardForwardUrlBean[] newArray(int size) {
            return new CashRewardForwardUrlBean[size];
        }
    };
}
