package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Aggregates an invite screen's data: a list of invited-friend entries, a few award and time
 * strings, and a list of typed forward URLs. Parcelling nests the work: each list element is
 * written and read through its own class's writeToParcel and CREATOR, while the scalar strings sit
 * between the two lists in a fixed order.
 */
public class CashRewardInviteBean implements Parcelable {
    public List<CashRewardInviteInfoBean> dataList;
    public String nowTime;
    public String firstClassAward;
    public String secondClassAward;
    public String forWardUrl;
    public String amtCouponValuable;
    public List<CashRewardForwardUrlBean> forwardUrls;

    public CashRewardInviteBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the element count, or -1 for a null list, and then each element
        // through its own writeToParcel.
        dest.writeTypedList(this.dataList);
        dest.writeString(this.nowTime);
        dest.writeString(this.firstClassAward);
        dest.writeString(this.secondClassAward);
        dest.writeString(this.forWardUrl);
        dest.writeString(this.amtCouponValuable);
        dest.writeTypedList(this.forwardUrls);
    }

    protected CashRewardInviteBean(Parcel in) {
        // Needs the element type's CREATOR to rebuild each entry, and a list that was written as
        // null comes back as null rather than empty.
        this.dataList = in.createTypedArrayList(CashRewardInviteInfoBean.CREATOR);
        this.nowTime = in.readString();
        this.firstClassAward = in.readString();
        this.secondClassAward = in.readString();
        this.forWardUrl = in.readString();
        this.amtCouponValuable = in.readString();
        // This read must stay last because forwardUrls was written last; moving it would misread
        // the strings that come before it.
        this.forwardUrls = in.createTypedArrayList(CashRewardForwardUrlBean.CREATOR);
    }

    public static final Creator<CashRewardInviteBean> CREATOR = new Creator<CashRewardInviteBean>() {
        @Override
        public CashRewardInviteBean createFromParcel(Parcel source) {
            return new CashRewardInviteBean(source);
        }

        @Override
        public CashRewardInviteBean[] newArray(int size) {
            return new CashRewardInviteBean[size];
        }
    };
}
