/*
 * Pairs a shop id with a list of card id strings and parcels them. writeToParcel writes the id and
 * then the list, and the Parcel constructor reads them back in that order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShopCardIdBean implements Parcelable {

    public ShopCardIdBean() {
    }

    public String shopId;
    public List<String> cardIdList;


    protected ShopCardIdBean(Parcel in) {
        this.shopId = in.readString();
        // createStringArrayList builds a new ArrayList, or returns null when a null list was
        // written, so cardIdList may be null after unparceling.
        this.cardIdList = in.createStringArrayList();
    }

    public static final Creator<ShopCardIdBean> CREATOR = new Creator<ShopCardIdBean>() {
        @Override
        public ShopCardIdBean createFromParcel(Parcel in) {
            return new ShopCardIdBean(in);
        }

        @Override
        public ShopCardIdBean[] newArray(int size) {
            return new ShopCardIdBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shopId);
        dest.writeStringList(this.cardIdList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
