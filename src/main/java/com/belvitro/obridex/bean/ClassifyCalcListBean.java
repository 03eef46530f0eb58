/*
 * Carries one shop's cart summary and writes it to, and reads it back from, an Android Parcel. The
 * summary holds the shop name, the total amount as text, the item count, the merchant type, a sort
 * value and the shop's item list.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClassifyCalcListBean implements Parcelable {
    //商铺名称
    public String shopName;
    //商品总价总数
    public String totalAmount;
    //购物车商品件数
    public int itemNum;
    //商家类型
    public int merchantType;
    //商铺排序值
    public int sort;
    public List<ItemListBean> itemList;

    public ClassifyCalcListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as two strings, three ints, then the typed list. The Parcel
        // constructor reads them in exactly this order, so a new field must be added at the same
        // position in both.
        dest.writeString(this.shopName);
        dest.writeString(this.totalAmount);
        dest.writeInt(this.itemNum);
        dest.writeInt(this.merchantType);
        dest.writeInt(this.sort);
        dest.writeTypedList(this.itemList);
    }

    protected ClassifyCalcListBean(Parcel in) {
        this.shopName = in.readString();
        this.totalAmount = in.readString();
        this.itemNum = in.readInt();
        this.merchantType = in.readInt();
        this.sort = in.readInt();
        // Items are rebuilt through ItemListBean.CREATOR, and a null list written by
        // writeTypedList comes back as null.
        this.itemList = in.createTypedArrayList(ItemListBean.CREATOR);
    }

    public static final Creator<ClassifyCalcListBean> CREATOR = new Creator<ClassifyCalcListBean>() {
        @Override
        public ClassifyCalcListBean createFromParcel(Parcel source) {
            return new ClassifyCalcListBean(source);
        }

        @Override
        public ClassifyCalcListBean[] newArray(int size) {
            return new ClassifyCalcListBean[size];
        }
    };
}
