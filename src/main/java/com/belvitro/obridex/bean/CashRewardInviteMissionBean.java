/*
 * Describes one mission of an invited friend, with seven parcelled String fields and several
 * transient ones that exist only in memory. The no-arg constructor tags each new instance with a
 * random UUID string, while the Parcel constructor restores only the seven strings. Code that
 * relies on uuidStr or nowTime must therefore set them again after unparcelling.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class CashRewardInviteMissionBean implements Parcelable {

    public String missionType;
    public String missionStatus;
    public String orderAmtThreshold;
    public String missionAwardType;
    public String cardType;
    public String missionAward;
    public String datMaturify;

    private transient String nowTime;

    /**
     * These are transient and are never written to the Parcel, so they must be set again on each
     * instance that is rebuilt from one.
     */
    public transient String bolStudentAward;
    public transient String studentAwardAmt;

    public String getNowTime() {
        return nowTime;
    }

    public String getUuidStr() {
        return uuidStr;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public void setUuidStr(String uuidStr) {
        this.uuidStr = uuidStr;
    }

    /**
     * Declared after its accessors but otherwise an ordinary field; it holds the per-instance
     * identifier that the no-arg constructor generates.
     */
    private transient String uuidStr;

    public CashRewardInviteMissionBean() {
        // A random UUID gives each newly constructed mission an identifier that is very unlikely
        // to repeat; the setter can replace it later.
        setUuidStr(UUID.randomUUID().toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these seven strings are parcelled, in declaration order; nowTime, uuidStr and the
        // student-award fields are skipped.
        dest.writeString(this.missionType);
        dest.writeString(this.missionStatus);
        dest.writeString(this.orderAmtThreshold);
        dest.writeString(this.missionAwardType);
        dest.writeString(this.cardType);
        dest.writeString(this.missionAward);
        dest.writeString(this.datMaturify);
    }

    /**
     * Reads the seven strings in the same order, leaving uuidStr, nowTime and the student-award
     * fields null.
     */
    protected CashRewardInviteMissionBean(Parcel in) {
        this.missionType = in.readString();
        this.missionStatus = in.readString();
        this.orderAmtThreshold = in.readString();
        this.missionAwardType = in.readString();
        this.cardType = in.readString();
        this.missionAward = in.readString();
        this.datMaturify = in.readString();
    }

    public static final Creator<CashRewardInviteMissionBean> CREATOR = new Creator<CashRewardInviteMissionBean>() {
        @Override
        public CashRewardInviteMissionBean createFromParcel(Parcel source) {
            return new CashRewardInviteMissionBean(source);
        }

        @Override
        public CashRewardInviteMissionBean[] newArray(int size) {
            return new CashRewardInviteMissionBean[size];
        }
    };
}
