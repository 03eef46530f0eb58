/*
 * Describes one extra-reward node with ten public String fields, plus one UI-side flag, isCurNode,
 * that is kept out of the Parcel. writeToParcel and the Parcel constructor handle the ten strings
 * in the same positional order, and CREATOR lets Android rebuild instances.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashRewardExtraRewardBean implements Parcelable {
    public String codExtraAwardId;
    public String codInviteThreshold;
    public String typAward;
    public String codAwardValue;
    public String codAwardTitle;
    public String codAwardPic;
    public String isReviced;
    public String couponId;
    public String marketCode;
    public String participateNo;

    /**
     * This is a nullable Boolean, so getCurNode can return null as well as true or false; because
     * it is transient and never written to the Parcel, a copy rebuilt from a Parcel always starts
     * with null.
     */
    private transient Boolean isCurNode;

    public CashRewardExtraRewardBean() {
    }

    public Boolean getCurNode() {
        return isCurNode;
    }

    public void setCurNode(Boolean curNode) {
        isCurNode = curNode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ten strings are written in declaration order, and the Parcel constructor must read
        // them in the same order.
        dest.writeString(this.codExtraAwardId);
        dest.writeString(this.codInviteThreshold);
        dest.writeString(this.typAward);
        dest.writeString(this.codAwardValue);
        dest.writeString(this.codAwardTitle);
        dest.writeString(this.codAwardPic);
        dest.writeString(this.isReviced);
        dest.writeString(this.couponId);
        dest.writeString(this.marketCode);
        dest.writeString(this.participateNo);
    }

    /**
     * Only the ten strings are restored here, so any isCurNode value set on the sending side is
     * lost in the round trip.
     */
    protected CashRewardExtraRewardBean(Parcel in) {
        this.codExtraAwardId = in.readString();
        this.codInviteThreshold = in.readString();
        this.typAward = in.readString();
        this.codAwardValue = in.readString();
        this.codAwardTitle = in.readString();
        this.codAwardPic = in.readString();
        this.isReviced = in.readString();
        this.couponId = in.readString();
        this.marketCode = in.readString();
        this.participateNo = in.readString();
    }

    public static final Creator<CashRewardExtraRewardBean> CREATOR = new Creator<CashRewardExtraRewardBean>() {
        @Override
        public CashRewardExtraRewardBean createFromParcel(Parcel source) {
            return new CashRewardExtraRewardBean(source);
        }

        @Override
        public CashRewardExtraRewardBean[] newArray(int size) {
            return new CashRewardExtraRewardBean[size];
        }
    };
}
