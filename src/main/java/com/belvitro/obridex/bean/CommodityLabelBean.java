/*
 * Describes one label record as public fields and packs it into a Parcel for passing between
 * Android components. The strings are written and read in the same fixed order. The one Integer
 * field gets a leading presence byte because writeInt takes a primitive and unboxing a null would
 * throw.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommodityLabelBean implements Parcelable {

    public String bolDisplay;
    public String codBannerUrl;
    public String codImagePath;
    public String codLabelId;
    /**
     * Boxed so it can be null, and writeToParcel and the Parcel constructor both preserve that
     * null.
     */
    public Integer codLabelSeq;
    public String txtNameEn;
    public String txtNameLocal;
    public String typLabel;

    public CommodityLabelBean(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bolDisplay);
        dest.writeString(this.codBannerUrl);
        dest.writeString(this.codImagePath);
        dest.writeString(this.codLabelId);
        // Presence flag so a null sequence survives the round trip
        if (this.codLabelSeq == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.codLabelSeq);
        }
        dest.writeString(this.txtNameEn);
        dest.writeString(this.txtNameLocal);
        dest.writeString(this.typLabel);
    }

    protected CommodityLabelBean(Parcel in) {
        this.bolDisplay = in.readString();
        this.codBannerUrl = in.readString();
        this.codImagePath = in.readString();
        this.codLabelId = in.readString();
        // Mirrors the presence byte. A 0 means no int follows and the field becomes null, and any
        // other value means the next int is the sequence, so a sequence of 5 travels as byte 1
        // then int 5.
        if (in.readByte() == 0) {
            this.codLabelSeq = null;
        } else {
            this.codLabelSeq = in.readInt();
        }
        this.txtNameEn = in.readString();
        this.txtNameLocal = in.readString();
        this.typLabel = in.readString();
    }

    public static final Creator<CommodityLabelBean> CREATOR = new Creator<CommodityLabelBean>() {
        @Override
        public CommodityLabelBean createFromParcel(Parcel source) {
            return new CommodityLabelBean(source);
        }

        @Override
        public CommodityLabelBean[] newArray(int size) {
            return new CommodityLabelBean[size];
        }
    };
}
