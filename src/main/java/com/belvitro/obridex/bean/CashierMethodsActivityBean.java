/*
 * Describes a payment activity by its benefit type, its start and end times, a list of
 * multi-language text keys and a channel, with every scalar kept as a String. It is Parcelable and
 * is nested inside the Parcel of CashierMethodsBranchBean, so its write and read order shapes that
 * bean's data too.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CashierMethodsActivityBean implements Parcelable {

    // 活动类型
    private String benefitType;

    // 开始时间
    private String marketDateBegin;

    // 结束时间
    private String marketDateEnd;

    // 多语言文本key，可能为多个
    private List<String> titleList;

    // 活动渠道
    private String marketChannel;

    /**
     * All fields start null, titleList included.
     */
    public CashierMethodsActivityBean() {
    }

    public String getBenefitType() {
        return benefitType;
    }

    public String getMarketChannel() {
        return marketChannel;
    }

    public String getMarketDateBegin() {
        return marketDateBegin;
    }

    public String getMarketDateEnd() {
        return marketDateEnd;
    }

    public List<String> getTitleList() {
        return titleList;
    }

    public void setBenefitType(String benefitType) {
        this.benefitType = benefitType;
    }

    public void setMarketChannel(String marketChannel) {
        this.marketChannel = marketChannel;
    }

    public void setMarketDateBegin(String marketDateBegin) {
        this.marketDateBegin = marketDateBegin;
    }

    public void setMarketDateEnd(String marketDateEnd) {
        this.marketDateEnd = marketDateEnd;
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
    }

    public static final Creator<CashierMethodsActivityBean> CREATOR = new Creator<CashierMethodsActivityBean>() {
        @Override
        public CashierMethodsActivityBean createFromParcel(Parcel in) {
            return new CashierMethodsActivityBean(in);
        }

        @Override
        public CashierMethodsActivityBean[] newArray(int size) {
            return new CashierMethodsActivityBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four Strings and the list in declaration order. writeStringList stores the list's
     * size followed by each entry, and a null list is stored as a marker so it reads back as null
     * rather than as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(benefitType);
        dest.writeString(marketDateBegin);
        dest.writeString(marketDateEnd);
        dest.writeStringList(titleList);
        dest.writeString(marketChannel);
    }

    /**
     * Reads in the same order as writeToParcel. createStringArrayList builds a new ArrayList, so
     * the rebuilt bean does not share its titleList instance with the bean that was written.
     */
    protected CashierMethodsActivityBean(Parcel in) {
        benefitType = in.readString();
        marketDateBegin = in.readString();
        marketDateEnd = in.readString();
        titleList = in.createStringArrayList();
        marketChannel = in.readString();
    }
}
