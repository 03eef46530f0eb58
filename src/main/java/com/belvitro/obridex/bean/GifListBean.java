/*
 * Carries one gift record, with all fifteen fields held as strings, and makes it Parcelable so it
 * can pass between Android components. writeToParcel writes each field with writeString in
 * declaration order, and the Parcel constructor reads them back in the same order. A Parcel stores
 * values without names, so adding, removing or reordering a field in one method without doing the
 * same in the other would shift every later value.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GifListBean implements Parcelable {

    public String codGiftBalance;
    public String codGiftTotal;
    public String codId;
    /**
     * Dates, quantity and the gift balances are kept as raw strings, so nothing is parsed or
     * range-checked when the object is parceled.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.codGiftBalance);
        dest.writeString(this.codGiftTotal);
        dest.writeString(this.codId);
        dest.writeString(this.createDate);
        dest.writeString(this.datSellEnd);
        dest.writeString(this.datSellStart);
        dest.writeString(this.giftId);
        dest.writeString(this.itemId);
        dest.writeString(this.itemIdGift);
        dest.writeString(this.itemLabel);
        dest.writeString(this.itemName);
        dest.writeString(this.itemTitle);
        dest.writeString(this.quantity);
        dest.writeString(this.urlMobile);
        dest.writeString(this.urlPc);
    }

    public GifListBean() {
    }

    /**
     * Must stay in step with writeToParcel, field for field, from codGiftBalance through urlPc.
     */
    protected GifListBean(Parcel in) {
        this.codGiftBalance = in.readString();
        this.codGiftTotal = in.readString();
        this.codId = in.readString();
        this.createDate = in.readString();
        this.datSellEnd = in.readString();
        this.datSellStart = in.readString();
        this.giftId = in.readString();
        this.itemId = in.readString();
        this.itemIdGift = in.readString();
        this.itemLabel = in.readString();
        this.itemName = in.readString();
        this.itemTitle = in.readString();
        this.quantity = in.readString();
        this.urlMobile = in.readString();
        this.urlPc = in.readString();
    }

    /**
     * Static entry point that Android uses to rebuild GifListBean objects from a Parcel; newArray
     * only allocates an array of the given size.
     */
    public static final Creator<GifListBean> CREATOR = new Creator<GifListBean>() {
        @Override
        public GifListBean createFromParcel(Parcel source) {
            return new GifListBean(source);
        }

        @Override
        public GifListBean[] newArray(int size) {
            return new GifListBean[size];
        }
    };
}
