/*
 * Carries award details as plain strings: a picture, a title, a value, an extra-award id, an
 * invite threshold and three flag or type codes. It makes them Parcelable so they can be passed
 * between Android components. Nothing is parsed or validated, so numeric-looking values such as
 * the threshold stay text, and callers decide how to read the flag strings.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  签到是否有商品置换和其他信息
 */
public class CheckGoodsReplaceBean implements Parcelable {

    private String codAwardPic;
    private String codAwardTitle;
    private String codAwardValue;
    private String codExtraAwardId;
    private String codInviteThreshold;
    private String isExchange;
    private String isReviced;
    private String typAward;
    /**
     * The empty constructor leaves all eight fields null, for code that fills the bean through its
     * setters.
     */
    public CheckGoodsReplaceBean() {
    }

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

    public void setTypAward(String typAward) {
        this.typAward = typAward;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.codAwardPic);
        parcel.writeString(this.codAwardTitle);
        parcel.writeString(this.codAwardValue);
        parcel.writeString(this.codExtraAwardId);
        parcel.writeString(this.codInviteThreshold);
        parcel.writeString(this.isExchange);
        parcel.writeString(this.isReviced);
        parcel.writeString(this.typAward);
    }

    /**
     * Reads the fields in exactly the order writeToParcel emitted them. A reordering would shift
     * values into the wrong fields: for example, swapping the first two reads would put the title
     * into codAwardPic.
     */
    protected CheckGoodsReplaceBean(Parcel in) {
        this.codAwardPic = in.readString();
        this.codAwardTitle = in.readString();
        this.codAwardValue = in.readString();
        this.codExtraAwardId = in.readString();
        this.codInviteThreshold = in.readString();
        this.isExchange = in.readString();
        this.isReviced = in.readString();
        this.typAward = in.readString();
    }

    /**
     * CREATOR is the factory Android requires to rebuild the bean from a Parcel or to allocate a
     * typed array, and it delegates to the protected constructor.
     */
    public static final Creator<CheckGoodsReplaceBean> CREATOR = new Creator<CheckGoodsReplaceBean>() {
        @Override
        public CheckGoodsReplaceBean createFromParcel(Parcel source) {
            return new CheckGoodsReplaceBean(source);
        }

        @Override
        public CheckGoodsReplaceBean[] newArray(int size) {
            return new CheckGoodsReplaceBean[size];
        }
    };
}
