/*
 * Carries one ranked user entry in public string fields so it can be passed between Android
 * components as a Parcelable. writeToParcel writes the five fields in a fixed order, the Parcel
 * constructor reads them back in that same order, and CREATOR calls that constructor to rebuild
 * instances.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashRewardRotationUserBean implements Parcelable {
    //排行
    public String ranking;

    //客户id
    public String custId;

    //邀请客户的名字
    public String nickName;

    //客户图像
    public String custPic;

    /** 对应排行邀请成功的客户数 */
    public String score;

    /**
     * Leaves all five fields null; it must be declared because adding the Parcel constructor
     * removes Java's implicit no-argument one.
     */
    public CashRewardRotationUserBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores no field names, so this order must match the reads in the constructor
        // exactly; reordering one side only shifts every later value into the wrong field.
        dest.writeString(this.ranking);
        dest.writeString(this.custId);
        dest.writeString(this.nickName);
        dest.writeString(this.custPic);
        dest.writeString(this.score);
    }

    protected CashRewardRotationUserBean(Parcel in) {
        this.ranking = in.readString();
        this.custId = in.readString();
        this.nickName = in.readString();
        this.custPic = in.readString();
        this.score = in.readString();
    }

    public static final Creator<CashRewardRotationUserBean> CREATOR = new Creator<CashRewardRotationUserBean>() {
        @Override
        public CashRewardRotationUserBean createFromParcel(Parcel source) {
            return new CashRewardRotationUserBean(source);
        }

        @Override
        public CashRewardRotationUserBean[] newArray(int size) {
            return new CashRewardRotationUserBean[size];
        }
    };
}
