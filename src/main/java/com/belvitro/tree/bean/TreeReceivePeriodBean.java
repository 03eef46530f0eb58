/*
 * Holds one receive period as raw begin and end date-time strings plus a receive flag. Each setter
 * also derives a millisecond timestamp and an hour-minute label from its string. The Parcelable
 * methods copy all seven fields, derived ones included, so a copy rebuilt from a Parcel keeps the
 * labels without parsing again.
 */
package com.belvitro.tree.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvitro.obridex.format.DateUtil;

public class TreeReceivePeriodBean implements Parcelable {
    private String datBegin;
    private String datEnd;
    public String flgReceive;// 是否能领取

    // 由 datBegin / datEnd 解析得到，不参与 JSON 序列化
    public transient String datBeginString;
    public transient String datEndString;
    public transient long datBeginLong;
    public transient long datEndLong;

    public String getDatBegin() {
        return datBegin;
    }

    public String getDatEnd() {
        return datEnd;
    }

    public void setDatBegin(String datBegin) {
        this.datBegin = datBegin;
        // The string is parsed first because the label on the next line is formatted from this
        // timestamp, not from the raw string.
        datBeginLong = DateUtil.Companion.parseTimestamp(datBegin, DateUtil.Companion.getDateTimeFormat());
        datBeginString = DateUtil.Companion.formatHourMinute(datBeginLong);
    }

    public void setDatEnd(String datEnd) {
        this.datEnd = datEnd;
        // Same two-step derivation as setDatBegin, for the end of the period.
        datEndLong = DateUtil.Companion.parseTimestamp(datEnd, DateUtil.Companion.getDateTimeFormat());
        datEndString = DateUtil.Companion.formatHourMinute(datEndLong);
    }

    public TreeReceivePeriodBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order: the three raw strings, then the two labels, then
        // the two longs. The Parcel constructor must read them in exactly this order, or values
        // land in the wrong fields.
        dest.writeString(this.datBegin);
        dest.writeString(this.datEnd);
        dest.writeString(this.flgReceive);
        dest.writeString(this.datBeginString);
        dest.writeString(this.datEndString);
        dest.writeLong(this.datBeginLong);
        dest.writeLong(this.datEndLong);
    }

    protected TreeReceivePeriodBean(Parcel in) {
        this.datBegin = in.readString();
        this.datEnd = in.readString();
        this.flgReceive = in.readString();
        this.datBeginString = in.readString();
        this.datEndString = in.readString();
        this.datBeginLong = in.readLong();
        this.datEndLong = in.readLong();
    }

    /**
     * Android uses this static field to rebuild single instances and arrays from a Parcel;
     * createFromParcel hands off to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TreeReceivePeriodBean> CREATOR = new Parcelable.Creator<TreeReceivePeriodBean>() {
        @Override
        public TreeReceivePeriodBean createFromParcel(Parcel source) {
            return new TreeReceivePeriodBean(source);
        }

        @Override
        public TreeReceivePeriodBean[] newArray(int size) {
            return new TreeReceivePeriodBean[size];
        }
    };
}
