/*
 * Holds extended item information with string fields, two typed lists and a nested LabelTitleMap,
 * and passes it between components as a Parcelable. The nested lists depend on the CREATOR fields
 * of DescriptionListBean and GifListBean, and the map is parcelled with its class name. Those
 * types must keep their own read and write in step for this one to round-trip.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExtendInfoListBean implements Parcelable {

    public String bolCrossStore;
    public String bolShowStudentToCredit;
    /**
     * integral and integralMultiple are strings, so any multiplication happens in the caller after
     * parsing.
     */
    public String integral;
    public String integralMultiple;
    public String itemId;
    public String marketCode;
    public String orderNum;
    public String typLabel;
    public List<DescriptionListBean> descriptionList;
    public List<GifListBean> giftList;
    public LabelTitleMap labelTitleMap;

    public ExtendInfoListBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The strings come first, then the two lists, then the parcelable map. The Parcel constructor
     * follows this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bolCrossStore);
        dest.writeString(this.bolShowStudentToCredit);
        dest.writeString(this.integral);
        dest.writeString(this.integralMultiple);
        dest.writeString(this.itemId);
        dest.writeString(this.marketCode);
        dest.writeString(this.orderNum);
        dest.writeString(this.typLabel);
        // For each list, writeTypedList writes -1 when it is null. The matching
        // createTypedArrayList read then returns null.
        dest.writeTypedList(this.descriptionList);
        dest.writeTypedList(this.giftList);
        // writeParcelable records the class name before the contents. A null map is written so
        // that readParcelable returns null.
        dest.writeParcelable(this.labelTitleMap, flags);
    }

    protected ExtendInfoListBean(Parcel in) {
        this.bolCrossStore = in.readString();
        this.bolShowStudentToCredit = in.readString();
        this.integral = in.readString();
        this.integralMultiple = in.readString();
        this.itemId = in.readString();
        this.marketCode = in.readString();
        this.orderNum = in.readString();
        this.typLabel = in.readString();
        this.descriptionList = in.createTypedArrayList(DescriptionListBean.CREATOR);
        this.giftList = in.createTypedArrayList(GifListBean.CREATOR);
        // The class loader is passed so the framework can resolve the class name stored by
        // writeParcelable.
        this.labelTitleMap = in.readParcelable(LabelTitleMap.class.getClassLoader());
    }

    public static final Creator<ExtendInfoListBean> CREATOR = new Creator<ExtendInfoListBean>() {
        @Override
        public ExtendInfoListBean createFromParcel(Parcel source) {
            return new ExtendInfoListBean(source);
        }

        @Override
        public ExtendInfoListBean[] newArray(int size) {
            return new ExtendInfoListBean[size];
        }
    };
}
