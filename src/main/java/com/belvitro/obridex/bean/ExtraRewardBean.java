/*
 * Holds reward summary values (balance, cumulative profit, threshold flags and a forward URL) plus
 * a list of ExtraRewardListBean entries, and passes them between components as a Parcelable. The
 * list is parcelled through ExtraRewardListBean.CREATOR, so the summary depends on that class's
 * read and write staying in step.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExtraRewardBean implements Parcelable {

    public String balance;
    public String cumulativeProfit;
    /**
     * The threshold values are strings, so any comparison against the balance needs parsing by the
     * caller.
     */
    public String bolThreshold;
    public String enableThreshold;
    public String forwardUrl;
    public List<ExtraRewardListBean> dataList;

    public ExtraRewardBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * There are five strings, then the list. writeTypedList writes -1 for a null list, and the
     * reader turns that back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.balance);
        dest.writeString(this.cumulativeProfit);
        dest.writeString(this.bolThreshold);
        dest.writeString(this.enableThreshold);
        dest.writeString(this.forwardUrl);
        dest.writeTypedList(this.dataList);
    }

    protected ExtraRewardBean(Parcel in) {
        this.balance = in.readString();
        this.cumulativeProfit = in.readString();
        this.bolThreshold = in.readString();
        this.enableThreshold = in.readString();
        this.forwardUrl = in.readString();
        // Each entry is rebuilt through ExtraRewardListBean's Parcel constructor, not its no-arg
        // constructor.
        this.dataList = in.createTypedArrayList(ExtraRewardListBean.CREATOR);
    }

    public static final Creator<ExtraRewardBean> CREATOR = new Creator<ExtraRewardBean>() {
        @Override
        public ExtraRewardBean createFromParcel(Parcel source) {
            return new ExtraRewardBean(source);
        }

        @Override
        public ExtraRewardBean[] newArray(int size) {
            return new ExtraRewardBean[size];
        }
    };
}
