/*
 * Describes a subsidiary item (price, stock flag, quantity, links, and attribute, gift and
 * insurance service lists) and passes it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor share one fixed order of fourteen values, covering every
 * non-transient field. suitId and the two adapters are not part of that order. Lists are rebuilt
 * through the CREATORs of AttrListBean, GiftListBean and ServiceItemBean.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SubsidiaryBean implements Parcelable {
    public String bolOverdue;

    public String price;
    public int isEnough;

    public List<ServiceItemBean> insuranceServiceList;
    public String itemId;
    public String itemName;
    public String itemTitle;
    public int quantity;
    public String urlMobile;
    public String urlPc;

    public List<AttrListBean> attrList;

    public List<GiftListBean> giftList;

    /******前台临时数据******/
    public transient String suitId;

    /**
     * Adapters are held only in memory; neither is parceled, so a rebuilt bean has null adapters.
     */
    public transient BaseQuickAdapter<GiftListBean, BaseViewHolder> giftAdapter;
    public transient BaseQuickAdapter serviceAdapter;

    public String typPublish;
    /*商品spu*/
    public String spuId;

    public SubsidiaryBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes start with itemId rather than following the declaration order, where bolOverdue comes
     * first, so the read order must follow this method.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.itemName);
        dest.writeString(this.itemTitle);
        dest.writeString(this.price);
        dest.writeInt(this.quantity);
        dest.writeString(this.urlMobile);
        dest.writeString(this.urlPc);
        dest.writeTypedList(this.attrList);
        dest.writeTypedList(this.giftList);
        dest.writeTypedList(this.insuranceServiceList);
        dest.writeString(this.typPublish);
        dest.writeString(this.bolOverdue);
        dest.writeString(this.spuId);
        // isEnough is written last; any value added after it needs a matching read after isEnough
        // in the constructor.
        dest.writeInt(this.isEnough);
    }

    /**
     * Reads the same fourteen values in writeToParcel's order; null lists come back null.
     */
    protected SubsidiaryBean(Parcel in) {
        this.itemId = in.readString();
        this.itemName = in.readString();
        this.itemTitle = in.readString();
        this.price = in.readString();
        this.quantity = in.readInt();
        this.urlMobile = in.readString();
        this.urlPc = in.readString();
        this.attrList = in.createTypedArrayList(AttrListBean.CREATOR);
        this.giftList = in.createTypedArrayList(GiftListBean.CREATOR);
        this.insuranceServiceList = in.createTypedArrayList(ServiceItemBean.CREATOR);
        this.typPublish = in.readString();
        this.bolOverdue = in.readString();
        this.spuId = in.readString();
        this.isEnough = in.readInt();
    }

    public static final Creator<SubsidiaryBean> CREATOR = new Creator<SubsidiaryBean>() {
        @Override
        public SubsidiaryBean createFromParcel(Parcel source) {
            return new SubsidiaryBean(source);
        }

        @Override
        public SubsidiaryBean[] newArray(int size) {
            return new SubsidiaryBean[size];
        }
    };
}
