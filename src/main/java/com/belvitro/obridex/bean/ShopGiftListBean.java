/*
 * Holds one gift record as fifteen public String fields and makes it Parcelable, so it can travel
 * in an Intent or Bundle. writeToParcel and the Parcel constructor walk the fields in the same
 * fixed order. CREATOR hands the Parcel to that constructor when Android rebuilds the object.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopGiftListBean implements Parcelable {

    public String codGiftBalance;
    public String codGiftTotal;
    public String codId;
    public String createDate;
    public String datSellEnd;
    public String datSellStart;
    public String giftId;
    public String itemId;
    public String itemIdGift;
    public String itemLabel;
    public String itemName;
    public String itemTitle;
    public String quantity;
    public String urlMobile;
    public String urlPc;

    /**
     * No-arg constructor for code that fills the public fields directly; every field stays null
     * until set.
     */
    public ShopGiftListBean(){}

    /**
     * Reads the Strings by position, so the order here must match writeToParcel exactly. A Parcel
     * stores no field names, so swapping two lines would silently put one field's value into
     * another.
     */
    protected ShopGiftListBean(Parcel in) {
        codGiftBalance = in.readString();
        codGiftTotal = in.readString();
        codId = in.readString();
        createDate = in.readString();
        datSellEnd = in.readString();
        datSellStart = in.readString();
        giftId = in.readString();
        itemId = in.readString();
        itemIdGift = in.readString();
        itemLabel = in.readString();
        itemName = in.readString();
        itemTitle = in.readString();
        quantity = in.readString();
        urlMobile = in.readString();
        urlPc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codGiftBalance);
        dest.writeString(codGiftTotal);
        dest.writeString(codId);
        dest.writeString(createDate);
        dest.writeString(datSellEnd);
        dest.writeString(datSellStart);
        dest.writeString(giftId);
        dest.writeString(itemId);
        dest.writeString(itemIdGift);
        dest.writeString(itemLabel);
        dest.writeString(itemName);
        dest.writeString(itemTitle);
        dest.writeString(quantity);
        dest.writeString(urlMobile);
        dest.writeString(urlPc);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract. It must stay public, static, final and named CREATOR so
     * the framework can find it by reflection.
     */
    public static final Creator<ShopGiftListBean> CREATOR = new Creator<ShopGiftListBean>() {
        @Override
        public ShopGiftListBean createFromParcel(Parcel in) {
            return new ShopGiftListBean(in);
        }

        @Override
        public ShopGiftListBean[] newArray(int size) {
            return new ShopGiftListBean[size];
        }
    };
}
