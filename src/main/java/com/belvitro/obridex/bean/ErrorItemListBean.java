/*
 * Holds one cart or order item entry and passes it between components as a Parcelable. The parcel
 * layout follows its own order, starting with itemId, itemType and quantity, rather than the
 * declaration order. The reader and writer must keep matching that sequence.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorItemListBean implements Parcelable {

    public String cartId;
    public String codImageUrl;
    public Object isGiftShare;
    public String isOverdue;
    public String itemId;
    public int itemType;
    public Object mainItemId;
    public String orderId;
    public String orderItemId;
    public String price;
    /**
     * quantity and itemType are ints, while price and maxPurchaseLimit are strings. Numeric checks
     * on the string fields need parsing by the caller.
     */
    public int quantity;
    public String title;
    public String urlMobile;
    public String urlPc;
    public String maxPurchaseLimit;

    public ErrorItemListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is not the order the fields are declared in. Any new field must be appended
     * at the same position in both this method and the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeInt(this.itemType);
        dest.writeInt(this.quantity);
        dest.writeString(this.cartId);
        dest.writeString(this.isOverdue);
        dest.writeString(this.orderId);
        dest.writeString(this.orderItemId);
        dest.writeString(this.title);
        dest.writeString(this.urlPc);
        dest.writeString(this.urlMobile);
        dest.writeString(this.codImageUrl);
        dest.writeString(this.price);
        dest.writeString(this.maxPurchaseLimit);
    }

    /**
     * This reads back the same sequence writeToParcel produced. Reading an int where a string was
     * written would corrupt every field after it.
     */
    protected ErrorItemListBean(Parcel in) {
        this.itemId = in.readString();
        this.itemType = in.readInt();
        this.quantity = in.readInt();
        this.cartId = in.readString();
        this.isOverdue = in.readString();
        this.orderId = in.readString();
        this.orderItemId = in.readString();
        this.title = in.readString();
        this.urlPc = in.readString();
        this.urlMobile = in.readString();
        this.codImageUrl = in.readString();
        this.price = in.readString();
        this.maxPurchaseLimit = in.readString();
    }

    /**
     * The framework calls this to rebuild instances, and newArray returns an array of null slots.
     */
    public static final Creator<ErrorItemListBean> CREATOR = new Creator<ErrorItemListBean>() {
        @Override
        public ErrorItemListBean createFromParcel(Parcel source) {
            return new ErrorItemListBean(source);
        }

        @Override
        public ErrorItemListBean[] newArray(int size) {
            return new ErrorItemListBean[size];
        }
    };
}
