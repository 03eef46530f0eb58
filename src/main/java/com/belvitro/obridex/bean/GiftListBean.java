/*
 * Describes one gift line tied to a cart or order item and makes it Parcelable. writeToParcel and
 * the Parcel constructor must handle the eleven fields in the same order. That order mixes strings
 * with two primitive ints, isEnough and quantity.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftListBean implements Parcelable {

    public String cartId;
    /**
     * isEnough and quantity are primitive ints, so they default to 0 and can never be null, unlike
     * the string fields.
     */
    public int isEnough;
    public String itemId;
    public String itemType;
    public String mainItemId;
    public String orderItemId;
    public int quantity;
    public String title;
    public String giftTitle;
    public String giftToItemId;
    public String total;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cartId);
        // The int comes second, between cartId and itemId; reading it anywhere else in the
        // constructor would misalign the later strings.
        dest.writeInt(this.isEnough);
        dest.writeString(this.itemId);
        dest.writeString(this.itemType);
        dest.writeString(this.mainItemId);
        dest.writeString(this.orderItemId);
        dest.writeInt(this.quantity);
        dest.writeString(this.title);
        dest.writeString(this.giftTitle);
        dest.writeString(this.giftToItemId);
        dest.writeString(this.total);
    }

    public GiftListBean() {
    }

    /**
     * Reads in the same order writeToParcel wrote: cartId, isEnough, four ids and type, quantity,
     * then the four remaining strings.
     */
    protected GiftListBean(Parcel in) {
        this.cartId = in.readString();
        this.isEnough = in.readInt();
        this.itemId = in.readString();
        this.itemType = in.readString();
        this.mainItemId = in.readString();
        this.orderItemId = in.readString();
        this.quantity = in.readInt();
        this.title = in.readString();
        this.giftTitle = in.readString();
        this.giftToItemId = in.readString();
        this.total = in.readString();
    }

    public static final Creator<GiftListBean> CREATOR = new Creator<GiftListBean>() {
        @Override
        public GiftListBean createFromParcel(Parcel source) {
            return new GiftListBean(source);
        }

        @Override
        public GiftListBean[] newArray(int size) {
            return new GiftListBean[size];
        }
    };
}
