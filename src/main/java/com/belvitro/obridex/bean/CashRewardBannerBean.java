/*
 * Banner entry with a picture address and a link, made Parcelable so it can be passed in an Intent
 * or Bundle. Its CREATOR rebuilds instances through the protected Parcel constructor.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashRewardBannerBean implements Parcelable {
    public String picUrl;
    public String link;

    public CashRewardBannerBean() {
    }

    public static final Creator<CashRewardBannerBean> CREATOR = new Creator<CashRewardBannerBean>() {
        @Override
        public CashRewardBannerBean createFromParcel(Parcel in) {
            return new CashRewardBannerBean(in);
        }

        @Override
        public CashRewardBannerBean[] newArray(int size) {
            return new CashRewardBannerBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes picUrl and then link. The Parcel constructor reads them back in the same order, so
     * both methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picUrl);
        dest.writeString(this.link);
    }

    protected CashRewardBannerBean(Parcel in) {
        this.picUrl = in.readString();
        this.link = in.readString();
    }
}
