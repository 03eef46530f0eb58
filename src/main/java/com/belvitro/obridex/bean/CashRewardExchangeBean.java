/*
 * Carries one exchangeable cash-reward entry as ten String fields, with plain getters and setters
 * and Android Parcelable support so it can travel in a Bundle or Intent. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel stores values by
 * position and not by name. CREATOR is the entry point that Android uses to rebuild instances from
 * a Parcel.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashRewardExchangeBean implements Parcelable {

    /**
     * All fields are Strings that are stored exactly as set, with no parsing or validation, and
     * any field that is never set stays null.
     */
    private String codAwardPic;
    private String codAwardTitle;
    private String codAwardValue;
    private String codExtraAwardId;
    private String codInviteThreshold;
    private String isExchange;
    private String isReviced;
    private String marketCode;
    private String participateNo;
    private String typAward;

    public String getCodAwardPic() {
        return codAwardPic;
    }

    public String getCodAwardTitle() {
        return codAwardTitle;
    }

    public String getCodAwardValue() {
        return codAwardValue;
    }

    public String getCodExtraAwardId() {
        return codExtraAwardId;
    }

    public String getCodInviteThreshold() {
        return codInviteThreshold;
    }

    public String getIsExchange() {
        return isExchange;
    }

    public String getIsReviced() {
        return isReviced;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public String getParticipateNo() {
        return participateNo;
    }

    public String getTypAward() {
        return typAward;
    }

    public void setCodAwardPic(String codAwardPic) {
        this.codAwardPic = codAwardPic;
    }

    public void setCodAwardTitle(String codAwardTitle) {
        this.codAwardTitle = codAwardTitle;
    }

    public void setCodAwardValue(String codAwardValue) {
        this.codAwardValue = codAwardValue;
    }

    public void setCodExtraAwardId(String codExtraAwardId) {
        this.codExtraAwardId = codExtraAwardId;
    }

    public void setCodInviteThreshold(String codInviteThreshold) {
        this.codInviteThreshold = codInviteThreshold;
    }

    public void setIsExchange(String isExchange) {
        this.isExchange = isExchange;
    }

    public void setIsReviced(String isReviced) {
        this.isReviced = isReviced;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public void setParticipateNo(String participateNo) {
        this.participateNo = participateNo;
    }

    public void setTypAward(String typAward) {
        this.typAward = typAward;
    }

    /**
     * Leaves all ten fields null, so callers fill the object through the setters.
     */
    public CashRewardExchangeBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so there are no special contents to
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, starting with isReviced, does not follow the declaration order, and the
        // Parcel constructor below reads in this same order; reordering only one side would shift
        // every later value into the wrong field.
        dest.writeString(this.isReviced);
        dest.writeString(this.isExchange);
        dest.writeString(this.codExtraAwardId);
        dest.writeString(this.codInviteThreshold);
        dest.writeString(this.codAwardValue);
        dest.writeString(this.codAwardTitle);
        dest.writeString(this.codAwardPic);
        dest.writeString(this.typAward);
        dest.writeString(this.marketCode);
        dest.writeString(this.participateNo);
    }

    /**
     * Reads the ten strings back in exactly the sequence writeToParcel used, and a null that was
     * written comes back as null.
     */
    protected CashRewardExchangeBean(Parcel in) {
        this.isReviced = in.readString();
        this.isExchange = in.readString();
        this.codExtraAwardId = in.readString();
        this.codInviteThreshold = in.readString();
        this.codAwardValue = in.readString();
        this.codAwardTitle = in.readString();
        this.codAwardPic = in.readString();
        this.typAward = in.readString();
        this.marketCode = in.readString();
        this.participateNo = in.readString();
    }

    /**
     * Android finds this static field by reflection when unparcelling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<CashRewardExchangeBean> CREATOR = new Creator<CashRewardExchangeBean>() {
        @Override
        public CashRewardExchangeBean createFromParcel(Parcel source) {
            return new CashRewardExchangeBean(source);
        }

        @Override
        public CashRewardExchangeBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the framework fills the
            // slots itself.
            return new CashRewardExchangeBean[size];
        }
    };
}
