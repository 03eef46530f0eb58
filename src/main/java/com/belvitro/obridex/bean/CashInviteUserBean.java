/*
 * One invited user's row: identity, avatar, cash value and status, plus a display name derived
 * from the user name. setUserName is the only place showName is computed; it masks the name
 * through ValidateUtils and cuts it to ten characters. The bean is Parcelable, and showName is
 * written and read back with the other fields, so a copy keeps the computed name without running
 * the masking again.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvitro.obridex.utils.ValidateUtils;

public class CashInviteUserBean implements Parcelable {

    private String userId = "";
    private String userName = "";
    private String heardUrl = "";
    private int cashValue = 0;
    private String participateTime = "";
    private String profitNum = "";
    private String cashStatus = "";
    private String levelDesc = "";
    /**
     * Derived display text. It is set by setUserName or read from a Parcel, and is empty until
     * either happens.
     */
    private transient String showName = "";

    public String getCashStatus() {
        return cashStatus;
    }

    public int getCashValue() {
        return cashValue;
    }

    public String getHeardUrl() {
        return heardUrl;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public String getParticipateTime() {
        return participateTime;
    }

    public String getProfitNum() {
        return profitNum;
    }

    public String getShowName() {
        return showName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCashStatus(String cashStatus) {
        this.cashStatus = cashStatus;
    }

    public void setCashValue(int cashValue) {
        this.cashValue = cashValue;
    }

    public void setHeardUrl(String heardUrl) {
        this.heardUrl = heardUrl;
    }

    public void setLevelDesc(String levelDesc) {
        this.levelDesc = levelDesc;
    }

    public void setParticipateTime(String participateTime) {
        this.participateTime = participateTime;
    }

    public void setProfitNum(String profitNum) {
        this.profitNum = profitNum;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stores the raw name, then derives showName from the masked form. Calling this again after
     * setShowName overwrites any hand-set display name.
     */
    public void setUserName(String userName) {
        this.userName = userName;
        String maskPhone = ValidateUtils.INSTANCE.maskPhone(this.userName);
        // Keeps at most ten masked characters plus "..."; for example, a 13-character masked
        // string becomes its first 10 characters followed by "...", while a string of exactly 10
        // characters is kept whole.
        if (maskPhone.length() > 10) {
            setShowName(maskPhone.substring(0, 10) + "...");
        } else {
            setShowName(maskPhone);
        }
    }

    public static final Creator<CashInviteUserBean> CREATOR = new Creator<CashInviteUserBean>() {
        @Override
        public CashInviteUserBean createFromParcel(Parcel in) {
            return new CashInviteUserBean(in);
        }

        @Override
        public CashInviteUserBean[] newArray(int size) {
            return new CashInviteUserBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor exactly, including showName written before
     * levelDesc; changing one side alone misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.heardUrl);
        dest.writeInt(this.cashValue);
        dest.writeString(this.participateTime);
        dest.writeString(this.profitNum);
        dest.writeString(this.cashStatus);
        // Written even though the field is transient, so the parcelled copy carries the display
        // name.
        dest.writeString(this.showName);
        dest.writeString(this.levelDesc);
    }

    public CashInviteUserBean() {
    }

    /**
     * Assigns userName directly instead of calling setUserName, so no masking runs here and
     * showName comes straight from the Parcel.
     */
    protected CashInviteUserBean(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.heardUrl = in.readString();
        this.cashValue = in.readInt();
        this.participateTime = in.readString();
        this.profitNum = in.readString();
        this.cashStatus = in.readString();
        this.showName = in.readString();
        this.levelDesc = in.readString();
    }
}
