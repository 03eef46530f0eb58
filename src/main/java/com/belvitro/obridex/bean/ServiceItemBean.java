/*
 * Carries one service item (id, price, title, type, quantity and cart id, all Strings) across
 * Android Parcel boundaries. writeToParcel flattens the six fields, and CREATOR rebuilds an
 * instance through the Parcel constructor.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceItemBean implements Parcelable {

    public String itemId;
    public String itemPrice;
    public String itemTitle;
    public String itemType;
    public String quantity;
    public String cartId;


    public ServiceItemBean() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering or adding a
     * field on only one side shifts every later value into the wrong field.
     */
    protected ServiceItemBean(Parcel in) {
        this.itemId = in.readString();
        this.itemPrice = in.readString();
        this.itemTitle = in.readString();
        this.itemType = in.readString();
        this.quantity = in.readString();
        this.cartId = in.readString();
    }

    public static final Creator<ServiceItemBean> CREATOR = new Creator<ServiceItemBean>() {
        @Override
        public ServiceItemBean createFromParcel(Parcel in) {
            return new ServiceItemBean(in);
        }

        @Override
        public ServiceItemBean[] newArray(int size) {
            return new ServiceItemBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.itemPrice);
        dest.writeString(this.itemTitle);
        dest.writeString(this.itemType);
        dest.writeString(this.quantity);
        dest.writeString(this.cartId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
