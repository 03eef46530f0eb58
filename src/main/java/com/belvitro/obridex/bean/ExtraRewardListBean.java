/*
 * Holds one reward history entry (amount change, titles, jump target, button state, expiry and
 * similar string fields) and passes it between components as a Parcelable. An extra uuidStr key is
 * held outside both the parcel and Java serialization. The no-arg constructor fills it with a
 * random UUID, so objects built that way each get a distinct value.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class ExtraRewardListBean implements Parcelable {

    /*
    * 期数
    * */
    public String participateNo;
    public String buttonStatus;
    public String currentDateTime;
    public String marketCode;
    public String titleUrl;
    public String itemId;
    public String sourceText;
    public String titleName;
    public String titeDateTime;
    public String xrefJumpType;
    public String xrefJumpId;
    public String expireTime;
    public String bolStudentAward;

    /**
     * The amount change is a string as received. No sign or format handling happens here.
     */
    public String amountChange;

    /**
     * Because this field is transient, Java serialization skips it. writeToParcel below does not
     * include it either.
     */
    private transient String uuidStr;

    public String getUuidStr() {
        return uuidStr;
    }

    public void setUuidStr(String uuidStr) {
        this.uuidStr = uuidStr;
    }

    /**
     * Each call produces a new random UUID. Two beans with identical data still get different
     * uuidStr values.
     */
    public ExtraRewardListBean() {
        setUuidStr(UUID.randomUUID().toString());
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from the declaration order, starting with titleUrl and ending with
     * bolStudentAward. The Parcel constructor must follow this list exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.titleUrl);
        dest.writeString(this.sourceText);
        dest.writeString(this.titleName);
        dest.writeString(this.titeDateTime);
        dest.writeString(this.amountChange);
        dest.writeString(this.expireTime);
        dest.writeString(this.xrefJumpType);
        dest.writeString(this.xrefJumpId);
        dest.writeString(this.buttonStatus);
        dest.writeString(this.currentDateTime);
        dest.writeString(this.marketCode);
        dest.writeString(this.participateNo);
        dest.writeString(this.itemId);
        dest.writeString(this.bolStudentAward);
    }

    /**
     * This mirrors writeToParcel field for field. It does not call the no-arg constructor, so it
     * does not touch uuidStr.
     */
    protected ExtraRewardListBean(Parcel in) {
        this.titleUrl = in.readString();
        this.sourceText = in.readString();
        this.titleName = in.readString();
        this.titeDateTime = in.readString();
        this.amountChange = in.readString();
        this.expireTime = in.readString();
        this.xrefJumpType = in.readString();
        this.xrefJumpId = in.readString();
        this.buttonStatus = in.readString();
        this.currentDateTime = in.readString();
        this.marketCode = in.readString();
        this.participateNo = in.readString();
        this.itemId = in.readString();
        this.bolStudentAward = in.readString();
    }

    /**
     * The framework calls this, and ExtraRewardBean calls it too when it rebuilds its dataList.
     * newArray returns null-filled arrays.
     */
    public static final Creator<ExtraRewardListBean> CREATOR = new Creator<ExtraRewardListBean>() {
        @Override
        public ExtraRewardListBean createFromParcel(Parcel source) {
            return new ExtraRewardListBean(source);
        }

        @Override
        public ExtraRewardListBean[] newArray(int size) {
            return new ExtraRewardListBean[size];
        }
    };
}
