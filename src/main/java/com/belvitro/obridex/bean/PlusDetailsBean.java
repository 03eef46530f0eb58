/*
 * Holds a set of savings and price figures, all as strings, plus two string lists, in public
 * mutable fields. It carries no logic. Beyond storage, its only job is to cross component
 * boundaries through a Parcel. It writes 22 strings followed by the two lists, and reads them back
 * in the identical sequence through the protected constructor that CREATOR calls.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlusDetailsBean implements Parcelable {

    /**
     * Kept as a string, so callers decide any yes or no meaning by comparing the text.
     */
    public String bolShowTip;
    public String plusSaveMap;
    public String plusPreferentialSave;
    public String plusDiscountSave;
    public String plusMarketSave;
    public String plusFullMarketSave;
    public String plusCouponSave;
    public String plusCardSave;
    public String plusSaveTotal;
    public String nonPlusSaveMap;
    public String nonPlusMarketSave;
    public String nonPlusFullMarketSave;
    public String nonPlusCouponSave;
    public String nonPlusSaveTotal;
    public String buyPlusCanSave;
    public String plusMemberOriginalPrice;
    public String plusMemberSalePrice;
    public String plusMemberSavePrice;
    public String plusMemberCouponSave;
    public String plusMemberCouponId;
    public String plusMemberCardId;
    public String configId;
    /**
     * Declared as List, but after unparcelling both lists are ArrayList instances, because
     * createStringArrayList builds them.
     */
    public List<String> plusSaveArr;
    public List<String> nonPlusSaveArr;

    public PlusDetailsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must line up with the read at the same position in the constructor. Swapping
        // two lines would silently put one string into the other's field, since both are strings
        // and no names are stored.
        dest.writeString(this.bolShowTip);
        dest.writeString(this.plusSaveMap);
        dest.writeString(this.plusPreferentialSave);
        dest.writeString(this.plusDiscountSave);
        dest.writeString(this.plusMarketSave);
        dest.writeString(this.plusFullMarketSave);
        dest.writeString(this.plusCouponSave);
        dest.writeString(this.plusCardSave);
        dest.writeString(this.plusSaveTotal);
        dest.writeString(this.nonPlusSaveMap);
        dest.writeString(this.nonPlusMarketSave);
        dest.writeString(this.nonPlusFullMarketSave);
        dest.writeString(this.nonPlusCouponSave);
        dest.writeString(this.nonPlusSaveTotal);
        dest.writeString(this.buyPlusCanSave);
        dest.writeString(this.plusMemberOriginalPrice);
        dest.writeString(this.plusMemberSalePrice);
        dest.writeString(this.plusMemberSavePrice);
        dest.writeString(this.plusMemberCouponSave);
        dest.writeString(this.plusMemberCouponId);
        dest.writeString(this.plusMemberCardId);
        dest.writeString(this.configId);
        // The lists go last; a null list round-trips as null through the -1 length marker.
        dest.writeStringList(this.plusSaveArr);
        dest.writeStringList(this.nonPlusSaveArr);
    }

    /**
     * Reads the same 22 strings and then the two lists. Reading more or fewer items than were
     * written leaves the later fields misaligned or empty.
     */
    protected PlusDetailsBean(Parcel in) {
        this.bolShowTip = in.readString();
        this.plusSaveMap = in.readString();
        this.plusPreferentialSave = in.readString();
        this.plusDiscountSave = in.readString();
        this.plusMarketSave = in.readString();
        this.plusFullMarketSave = in.readString();
        this.plusCouponSave = in.readString();
        this.plusCardSave = in.readString();
        this.plusSaveTotal = in.readString();
        this.nonPlusSaveMap = in.readString();
        this.nonPlusMarketSave = in.readString();
        this.nonPlusFullMarketSave = in.readString();
        this.nonPlusCouponSave = in.readString();
        this.nonPlusSaveTotal = in.readString();
        this.buyPlusCanSave = in.readString();
        this.plusMemberOriginalPrice = in.readString();
        this.plusMemberSalePrice = in.readString();
        this.plusMemberSavePrice = in.readString();
        this.plusMemberCouponSave = in.readString();
        this.plusMemberCouponId = in.readString();
        this.plusMemberCardId = in.readString();
        this.configId = in.readString();
        this.plusSaveArr = in.createStringArrayList();
        this.nonPlusSaveArr = in.createStringArrayList();
    }

    /**
     * Required by Parcelable; the platform looks it up by this exact name.
     */
    public static final Parcelable.Creator<PlusDetailsBean> CREATOR = new Parcelable.Creator<PlusDetailsBean>() {
        @Override
        public PlusDetailsBean createFromParcel(Parcel source) {
            return new PlusDetailsBean(source);
        }

        @Override
        public PlusDetailsBean[] newArray(int size) {
            return new PlusDetailsBean[size];
        }
    };
}
