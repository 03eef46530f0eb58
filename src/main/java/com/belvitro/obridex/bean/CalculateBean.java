/*
 * Bundles an instalment calculation result as a Parcelable: a quota block, a list of plan options
 * and an interest-free flag.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CalculateBean  implements Parcelable {
    public CalculateQuotaBean raisetheAmtInfo;
    public List<CalculateCartBean> dataList ;
    public String isInterestFree ;//是否无息分期 Y是 N 否

    public CalculateBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nested beans are written with their own Parcelable code. writeParcelable also stores the
     * class name, while writeTypedList writes only the count and the items, so a null list reads
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.raisetheAmtInfo, flags);
        dest.writeTypedList(this.dataList);
        dest.writeString(this.isInterestFree);
    }

    /**
     * Uses CalculateQuotaBean's class loader to resolve the stored class name, and the element
     * CREATOR to rebuild the list.
     */
    protected CalculateBean(Parcel in) {
        this.raisetheAmtInfo = in.readParcelable(CalculateQuotaBean.class.getClassLoader());
        this.dataList = in.createTypedArrayList(CalculateCartBean.CREATOR);
        this.isInterestFree = in.readString();
    }

    public static final Creator<CalculateBean> CREATOR = new Creator<CalculateBean>() {
        @Override
        public CalculateBean createFromParcel(Parcel source) {
            return new CalculateBean(source);
        }

        @Override
        public CalculateBean[] newArray(int size) {
            return new CalculateBean[size];
        }
    };
}
