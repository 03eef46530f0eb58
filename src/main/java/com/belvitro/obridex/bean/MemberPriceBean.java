/*
 * Holds a member price and a sale price as strings and parcels only those two. isMember and cartId
 * are left out of writeToParcel, so a copy rebuilt through CREATOR has isMember false and cartId
 * null, whatever the sender held.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberPriceBean implements Parcelable {
    public String memberPrice, salePrice;
    /**
     * Marked transient, so Java serialization skips these two fields as well.
     */
    public transient boolean isMember;//是否是会员价
    public transient String cartId;

    public MemberPriceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.memberPrice);
        dest.writeString(this.salePrice);
    }

    protected MemberPriceBean(Parcel in) {
        this.memberPrice = in.readString();
        this.salePrice = in.readString();
    }

    public static final Creator<MemberPriceBean> CREATOR = new Creator<MemberPriceBean>() {
        @Override
        public MemberPriceBean createFromParcel(Parcel source) {
            return new MemberPriceBean(source);
        }

        @Override
        public MemberPriceBean[] newArray(int size) {
            return new MemberPriceBean[size];
        }
    };
}
