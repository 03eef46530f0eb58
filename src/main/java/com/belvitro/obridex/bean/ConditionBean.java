/*
 * Parcelable pair of amount strings, a benefit amount and a minimum spend. writeToParcel writes
 * amtBenefit and then amtLeastCost, and the Parcel constructor reads them in that order, which
 * CREATOR relies on.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 使用条件
 */
public class ConditionBean implements Parcelable {
    //优惠券金额
    private String amtBenefit;

    //使用条件，最小金额
    private String amtLeastCost;

    /**
     * Leaves both amounts null; a null string written to a Parcel reads back as null.
     */
    public ConditionBean() {
    }

    public String getAmtBenefit() {
        return amtBenefit;
    }

    public String getAmtLeastCost() {
        return amtLeastCost;
    }

    public void setAmtBenefit(String amtBenefit) {
        this.amtBenefit = amtBenefit;
    }

    public void setAmtLeastCost(String amtLeastCost) {
        this.amtLeastCost = amtLeastCost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both values are strings, so swapping the write order here would not fail; it would silently
     * exchange the two amounts on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amtBenefit);
        dest.writeString(this.amtLeastCost);
    }

    protected ConditionBean(Parcel in) {
        this.amtBenefit = in.readString();
        this.amtLeastCost = in.readString();
    }

    public static final Creator<ConditionBean> CREATOR = new Creator<ConditionBean>() {
        @Override
        public ConditionBean createFromParcel(Parcel source) {
            return new ConditionBean(source);
        }

        @Override
        public ConditionBean[] newArray(int size) {
            return new ConditionBean[size];
        }
    };
}
