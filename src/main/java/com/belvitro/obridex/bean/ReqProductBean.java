/*
 * Bundles product-list query options (filters, sort flags, price range, title, activity) with a
 * title-bar title and two selected positions. This lets one object be handed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must write and read the
 * same fields in the same order.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReqProductBean implements Parcelable {
    public String orders;
    public String labelId;
    public String brandIds;
    public String categoryId;
    /**
     * rand : 00
     */

    public String rand;
    public String wid;
    public String itemId;
    public String newSort;//なりたてあらめて 排列参数 A正序 D倒序
    //hotSort 人気ものお取り寄せした 排列参数
    public String hotSort;
    public ArrayList<String> brandNo;
    public String classifyNo;
    public int classifyNoPosition;
    public int brandNoPosition;
    public String titleBarTitle;

    /**
     * The price bounds are longs rather than strings, so an unset bound reads as 0, not null.
     */
    public long itemPriceMax; //商品价格搜索最大值
    public long itemPriceMin; //商品价格搜索最小值
    public String itemTitle; //商品标题

    public String activity; //活动type

    public ReqProductBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format, and the Parcel constructor reads back in exactly
        // this sequence. A new field must be added at the same spot in both places, or every later
        // value lands in the wrong field.
        dest.writeString(this.activity);
        dest.writeString(this.brandIds);
        dest.writeString(this.categoryId);
        dest.writeString(this.itemId);
        dest.writeLong(this.itemPriceMax);
        dest.writeLong(this.itemPriceMin);
        dest.writeString(this.itemTitle);
        dest.writeString(this.labelId);
        dest.writeString(this.orders);
        dest.writeString(this.rand);
        dest.writeString(this.wid);
        dest.writeString(this.hotSort);
        dest.writeString(this.newSort);
        // A null brandNo is written as a null marker and comes back null from
        // createStringArrayList.
        dest.writeStringList(this.brandNo);
        dest.writeString(this.classifyNo);
        dest.writeInt(this.classifyNoPosition);
        dest.writeInt(this.brandNoPosition);
        dest.writeString(this.titleBarTitle);
    }

    protected ReqProductBean(Parcel in) {
        this.activity = in.readString();
        this.brandIds = in.readString();
        this.categoryId = in.readString();
        this.itemId = in.readString();
        this.itemPriceMax = in.readLong();
        this.itemPriceMin = in.readLong();
        this.itemTitle = in.readString();
        this.labelId = in.readString();
        this.orders = in.readString();
        this.rand = in.readString();
        this.wid = in.readString();
        this.hotSort = in.readString();
        this.newSort = in.readString();
        this.brandNo = in.createStringArrayList();
        this.classifyNo = in.readString();
        this.classifyNoPosition = in.readInt();
        this.brandNoPosition = in.readInt();
        this.titleBarTitle = in.readString();
    }

    /**
     * Android looks up CREATOR by name to rebuild the object; it delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ReqProductBean> CREATOR = new Parcelable.Creator<ReqProductBean>() {
        @Override
        public ReqProductBean createFromParcel(Parcel source) {
            return new ReqProductBean(source);
        }

        @Override
        public ReqProductBean[] newArray(int size) {
            return new ReqProductBean[size];
        }
    };
}
