/*
 * Holds one shop entry (a cashback ratio range, image, shop and channel identifiers, a link field
 * and a SKU count) and passes it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must stay in step: two floats, then five strings, then the int.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DistributionShopListBean implements Parcelable {

    public float cashbackRatioMax;
    public float cashbackRatioMin;
    public String imgUrl;
    public String shopId;
    public String shopName;
    public String channelId;
    public String datLinkEffective;
    public int skuCount;


    public DistributionShopListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel layout. The Parcel constructor reads the same sequence,
     * so adding or moving a field means changing both methods in the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.cashbackRatioMax);
        dest.writeFloat(this.cashbackRatioMin);
        dest.writeString(this.imgUrl);
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.channelId);
        dest.writeString(this.datLinkEffective);
        dest.writeInt(this.skuCount);
    }

    protected DistributionShopListBean(Parcel in) {
        this.cashbackRatioMax = in.readFloat();
        this.cashbackRatioMin = in.readFloat();
        this.imgUrl = in.readString();
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.channelId = in.readString();
        this.datLinkEffective = in.readString();
        this.skuCount = in.readInt();
    }

    /**
     * The framework uses this to rebuild instances from a parcel. newArray only allocates an array
     * of the requested size, with every slot null.
     */
    public static final Creator<DistributionShopListBean> CREATOR = new Creator<DistributionShopListBean>() {
        @Override
        public DistributionShopListBean createFromParcel(Parcel source) {
            return new DistributionShopListBean(source);
        }

        @Override
        public DistributionShopListBean[] newArray(int size) {
            return new DistributionShopListBean[size];
        }
    };
}
