/*
 * Holds six point and limit values as strings and parcels them in declaration order. Nothing here
 * parses the numbers, so callers convert them. The Parcel constructor must mirror writeToParcel
 * exactly, because a Parcel stores values by position.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductAmount implements Parcelable {

    public String exchangeIntegral;
    public String exchangeProduce;
    public String integral;
    public String integralDeductionLimit;
    public String integralExchangeLimit;
    /**
     * A flag kept as text; callers compare its values, and nothing here does.
     */
    public String vipDoublingFlg;

    public ProductAmount() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.exchangeIntegral);
        dest.writeString(this.exchangeProduce);
        dest.writeString(this.integral);
        dest.writeString(this.integralDeductionLimit);
        dest.writeString(this.integralExchangeLimit);
        dest.writeString(this.vipDoublingFlg);
    }

    /**
     * Protected so that instances come from CREATOR; it reads the six strings in the order they
     * were written.
     */
    protected ProductAmount(Parcel in) {
        this.exchangeIntegral = in.readString();
        this.exchangeProduce = in.readString();
        this.integral = in.readString();
        this.integralDeductionLimit = in.readString();
        this.integralExchangeLimit = in.readString();
        this.vipDoublingFlg = in.readString();
    }

    public static final Parcelable.Creator<ProductAmount> CREATOR = new Parcelable.Creator<ProductAmount>() {
        @Override
        public ProductAmount createFromParcel(Parcel source) {
            return new ProductAmount(source);
        }

        @Override
        public ProductAmount[] newArray(int size) {
            return new ProductAmount[size];
        }
    };
}
