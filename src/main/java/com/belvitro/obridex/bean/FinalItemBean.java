/*
 * Holds one item's strings plus two typed lists, and implements Parcelable so the whole item can
 * be written into a Parcel and rebuilt, including inside other Parcelable beans. Both lists go
 * through the typed-list calls, which need AttrListBean and GiftListBean to be Parcelable with
 * their own CREATOR.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FinalItemBean implements Parcelable {

    public String discount;
    public String itemId;
    public String itemTitle;
    public String itemUrl;
    public String marketPrice;
    public String quantity;
    public String salePrice;
    public List<AttrListBean> attrList;
    public List<GiftListBean> giftList;


    public FinalItemBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order interleaves the lists with the strings. The Parcel constructor must read
        // in exactly this sequence, since values are stored by position.
        dest.writeTypedList(this.attrList);
        dest.writeString(this.discount);
        dest.writeTypedList(this.giftList);
        dest.writeString(this.itemId);
        dest.writeString(this.itemTitle);
        dest.writeString(this.itemUrl);
        dest.writeString(this.marketPrice);
        dest.writeString(this.quantity);
        dest.writeString(this.salePrice);
    }

    protected FinalItemBean(Parcel in) {
        // createTypedArrayList returns null when a null list was written, so attrList and giftList
        // can be null after unparcelling.
        this.attrList = in.createTypedArrayList(AttrListBean.CREATOR);
        this.discount = in.readString();
        this.giftList = in.createTypedArrayList(GiftListBean.CREATOR);
        this.itemId = in.readString();
        this.itemTitle = in.readString();
        this.itemUrl = in.readString();
        this.marketPrice = in.readString();
        this.quantity = in.readString();
        this.salePrice = in.readString();
    }

    public static final Parcelable.Creator<FinalItemBean> CREATOR = new Parcelable.Creator<FinalItemBean>() {
        @Override
        public FinalItemBean createFromParcel(Parcel source) {
            return new FinalItemBean(source);
        }

        @Override
        public FinalItemBean[] newArray(int size) {
            return new FinalItemBean[size];
        }
    };
}
