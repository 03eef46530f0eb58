/*
 * Ties a shopId to a list of ItemBean cart lines and makes both Parcelable. The outer
 * writeToParcel writes the shopId and then the list through writeTypedList, which calls each
 * ItemBean's own writeToParcel. Reading mirrors that order, and ItemBean.CREATOR rebuilds each
 * line. Prices, quantities and the selection flag are all strings.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CouponShopItemBean implements Parcelable {
    public String shopId;
    public ArrayList<ItemBean> itemDetailData;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shopId);
        dest.writeTypedList(this.itemDetailData);
    }

    public CouponShopItemBean() {
    }

    protected CouponShopItemBean(Parcel in) {
        this.shopId = in.readString();
        // Needs ItemBean.CREATOR to match the elements written; a null list is read back as null.
        this.itemDetailData = in.createTypedArrayList(ItemBean.CREATOR);
    }

    public static final Creator<CouponShopItemBean> CREATOR = new Creator<CouponShopItemBean>() {
        @Override
        public CouponShopItemBean createFromParcel(Parcel source) {
            return new CouponShopItemBean(source);
        }

        @Override
        public CouponShopItemBean[] newArray(int size) {
            return new CouponShopItemBean[size];
        }
    };

    /**
     * Static nested, so instances exist without an outer bean and can be rebuilt on their own
     * through ItemBean.CREATOR.
     */
    public static class ItemBean implements Parcelable {
        public String itemId;
        public String itemNum;
        public String itemSellPrice;
        public String bolSelect;
        public String cartId;



        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // bolSelect is written first although it is declared fourth; the ItemBean Parcel
            // constructor reads it first too, and the two orders must stay identical.
            dest.writeString(this.bolSelect);
            dest.writeString(this.itemId);
            dest.writeString(this.itemNum);
            dest.writeString(this.itemSellPrice);
            dest.writeString(this.cartId);
        }

        public ItemBean() {
        }

        /**
         * Reads the five strings in the exact order written, starting with bolSelect; any mismatch
         * would silently swap values between fields.
         */
        protected ItemBean(Parcel in) {
            this.bolSelect = in.readString();
            this.itemId = in.readString();
            this.itemNum = in.readString();
            this.itemSellPrice = in.readString();
            this.cartId = in.readString();
        }

        public static final Creator<ItemBean> CREATOR = new Creator<ItemBean>() {
            @Override
            public ItemBean createFromParcel(Parcel source) {
                return new ItemBean(source);
            }

            @Override
            public ItemBean[] newArray(int size) {
                return new ItemBean[size];
            }
        };
    }
}
