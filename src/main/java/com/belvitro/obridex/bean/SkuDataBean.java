/*
 * Holds one SKU's price, stock, tag, media and extension data as public fields, and lets Android
 * pass it between components as a Parcelable. writeToParcel flattens the fields into a Parcel in a
 * fixed sequence. The Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence, so the two methods form one format and must change together. Nested lists and
 * extendInfo are carried by their own CREATORs or Parcelable code. The Integer stock quantity is
 * guarded by a presence byte.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SkuDataBean implements Parcelable {

    public String amtPrice;
    public String skuPrice;
    public String attData;
    public String bolStatus;
    public String isStock;
    public String itemId;
    public String itemName;
    public String itemOffRate;
    public String itemTitle;
    public String marketPrice;
    public String overdue;
    public String packaging;
    public String selfFlag;
    public String sellskuTotal;
    public String spuId;
    public String typPublish;
    /**
     * Boxed Integer, so null can be told apart from a quantity of zero; the parcel keeps that
     * difference with a marker byte.
     */
    public Integer stockQuantity;
    public String titleSub;
    public String txtCustomerInfo;
    public String imageUrl;
    public List<String> dataMediaList;
    public List<ConditionBean> conditions;
    public ArrayList<DataTagBean> dataTag;
    public String itemType;
    public String installmentDef;
    public String cashbackAmount;
    public String skuBannerUrl;
    public List<CommodityLabelBean> nonOperationsTag;
    public List<CommodityLabelBean> operationsTag;
    public String bolPresale;
    public String flgStockStatus;
    public String isInterestFree;
    public String bolQuickPayment;
    public ExtendBean extendInfo;
    public List<ExtendInfoListBean> extendInfoList;

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is the parcel format. A Parcel carries no field names, so inserting,
     * removing or reordering a write without the same change in the Parcel constructor shifts
     * every later read onto the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amtPrice);
        dest.writeString(this.skuPrice);
        dest.writeString(this.attData);
        dest.writeString(this.bolStatus);
        dest.writeString(this.isStock);
        dest.writeString(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.itemOffRate);
        dest.writeString(this.itemTitle);
        dest.writeString(this.marketPrice);
        dest.writeString(this.overdue);
        dest.writeString(this.packaging);
        dest.writeString(this.selfFlag);
        dest.writeString(this.sellskuTotal);
        dest.writeString(this.spuId);
        // Parcel has no nullable int, so a 0/1 byte says whether an int follows. For stockQuantity
        // = 5 the bytes are 1 then 5; for null only 0 is written and no int follows.
        if (this.stockQuantity == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.stockQuantity);
        }
        dest.writeString(this.titleSub);
        dest.writeString(this.txtCustomerInfo);
        dest.writeString(this.imageUrl);
        // A null list is written as length -1, and createStringArrayList / createTypedArrayList
        // read it back as null, so null and empty lists stay distinct.
        dest.writeStringList(this.dataMediaList);
        dest.writeTypedList(this.conditions);
        dest.writeTypedList(this.dataTag);
        dest.writeString(this.itemType);
        dest.writeString(this.installmentDef);
        dest.writeString(this.cashbackAmount);
        dest.writeString(this.skuBannerUrl);
        dest.writeTypedList(this.nonOperationsTag);
        dest.writeTypedList(this.operationsTag);
        dest.writeString(this.bolPresale);
        // Written together with its class name so readParcelable can locate ExtendBean's creator;
        // a null extendInfo reads back as null.
        dest.writeParcelable(this.extendInfo, flags);
        dest.writeTypedList(this.extendInfoList);
        // These three strings sit after extendInfoList in the stream, so the constructor reads
        // them last and in this same order.
        dest.writeString(flgStockStatus);
        dest.writeString(isInterestFree);
        dest.writeString(bolQuickPayment);
    }

    /**
     * Leaves every field null, for callers that set the public fields directly.
     */
    public SkuDataBean() {
    }

    /**
     * Reads each value in exactly writeToParcel's order; every read consumes the next value in the
     * stream, so any mismatch misreads everything after it.
     */
    protected SkuDataBean(Parcel in) {
        this.amtPrice = in.readString();
        this.skuPrice = in.readString();
        this.attData = in.readString();
        this.bolStatus = in.readString();
        this.isStock = in.readString();
        this.itemId = in.readString();
        this.itemName = in.readString();
        this.itemOffRate = in.readString();
        this.itemTitle = in.readString();
        this.marketPrice = in.readString();
        this.overdue = in.readString();
        this.packaging = in.readString();
        this.selfFlag = in.readString();
        this.sellskuTotal = in.readString();
        this.spuId = in.readString();
        // Mirror of the marker byte: 0 means stockQuantity was null and no int follows; any other
        // value means the next int is the quantity.
        if (in.readByte() == 0) {
            this.stockQuantity = null;
        } else {
            this.stockQuantity = in.readInt();
        }
        this.titleSub = in.readString();
        this.txtCustomerInfo = in.readString();
        this.imageUrl = in.readString();
        this.dataMediaList = in.createStringArrayList();
        this.conditions = in.createTypedArrayList(ConditionBean.CREATOR);
        this.dataTag = in.createTypedArrayList(DataTagBean.CREATOR);
        this.itemType = in.readString();
        this.installmentDef = in.readString();
        this.cashbackAmount = in.readString();
        this.skuBannerUrl = in.readString();
        this.nonOperationsTag = in.createTypedArrayList(CommodityLabelBean.CREATOR);
        this.operationsTag = in.createTypedArrayList(CommodityLabelBean.CREATOR);
        this.bolPresale = in.readString();
        // ExtendBean's class loader is passed so that the Parcelable class named in the stream can
        // be resolved.
        this.extendInfo = in.readParcelable(ExtendBean.class.getClassLoader());
        this.extendInfoList = in.createTypedArrayList(ExtendInfoListBean.CREATOR);
        this.flgStockStatus = in.readString();
        this.isInterestFree = in.readString();
        this.bolQuickPayment = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild the bean from a Parcel and to size arrays of it; it
     * delegates to the protected constructor.
     */
    public static final Creator<SkuDataBean> CREATOR = new Creator<SkuDataBean>() {
        @Override
        public SkuDataBean createFromParcel(Parcel source) {
            return new SkuDataBean(source);
        }

        @Override
        public SkuDataBean[] newArray(int size) {
            return new SkuDataBean[size];
        }
    };
}
