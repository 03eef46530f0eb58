/*
 * Groups purchasable service items under one service type. The outer bean carries the type's id,
 * names and description link plus its item list, and each ItemBean can be sent through an Android
 * Parcel. ItemBean writes its five strings in a fixed order and its Parcel constructor reads them
 * back in that same order, so the two must change together.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class GoodsServiceBean {
    public String servicesTypeId;
    public String servicesTypeName;
    public String servicesTypeNameEn;
    public String servicesTypeNameCh;
    public String shopServiceDescUrl;
    public List<ItemBean> servicesList;

    /**
     * Adapter reference kept beside the data; transient keeps it out of Java serialization.
     */
    public transient BaseQuickAdapter adapter;

    public static class ItemBean implements Parcelable {
        public String codItemSpuId;
        public String codItemSkuId;
        public String itemTitle;
        public String amtPrice;
        public String codServicesId;

        /**
         * UI flag that is not written to the Parcel, so an unparceled copy always starts false.
         */
        public transient boolean isExpand = false;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.codItemSpuId);
            dest.writeString(this.codItemSkuId);
            dest.writeString(this.itemTitle);
            dest.writeString(this.amtPrice);
            dest.writeString(this.codServicesId);
        }

        public ItemBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected ItemBean(Parcel in) {
            this.codItemSpuId = in.readString();
            this.codItemSkuId = in.readString();
            this.itemTitle = in.readString();
            this.amtPrice = in.readString();
            this.codServicesId = in.readString();
        }

        public static final Parcelable.Creator<ItemBean> CREATOR = new Parcelable.Creator<ItemBean>() {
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
