/*
 * Gathers coupon data for a product detail page. It includes a group rule id and total, optimal
 * and second-best cards in split and merged forms, item, shop, platform and received card lists,
 * received card ids, and two prices, and makes the whole set Parcelable. The read and write orders
 * match each other but not the order of the field declarations: itemDetailCardData is written
 * before the four single cards. Any edit must follow writeToParcel's sequence, not the field list.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * description 商品详情加价购
 *
 */

public class DetailCardBean implements Parcelable {
    public DetailCardBean() {
    }

    public String groupAwardId; // 加价购规则id
    public String groupItemPrice; // 加价购金额汇总

    public PurchaseCouponBean optimalCard; // 用户拥有平台最优加价购 群发卡券触发拆分
    public PurchaseCouponBean secondaryOptimalCard; // 用户拥有平台次优加价购 群发卡券触发拆分
    public AfterCouponBean optimalMergeCard; // 用户拥有平台最优加价购信息, 单个活动 触发合并
    public AfterCouponBean secondaryOptimalMergeCard;  //用户拥有平台次优加价购信息,单个活动 触发合并

    public List<VouchersListBean> itemDetailCardData; //商品级第一数据源:商品详情 或接详情接口化调用
    public List<VouchersListBean> shopCardData; //店铺级数据源
    public List<VouchersListBean> platformCardData; //平台
    public List<VouchersListBean> receivedCardData; //已经领取卡券

    public List<String> receiveCardIds; //领券中心

    public String plusDiscountPrice; // 加入plus 优惠价格
    public String installmentSimulationPrice; // 模拟分期的商品价格


    protected DetailCardBean(Parcel in) {
        groupAwardId = in.readString();
        groupItemPrice = in.readString();
        // Rebuilds the list through VouchersListBean.CREATOR, so VouchersListBean must be
        // Parcelable and expose a CREATOR; a list written as null is read back as null.
        itemDetailCardData = in.createTypedArrayList(VouchersListBean.CREATOR);
        // PurchaseCouponBean and AfterCouponBean must both implement Parcelable for these four
        // reads to work.
        optimalCard = in.readParcelable(PurchaseCouponBean.class.getClassLoader());
        secondaryOptimalCard = in.readParcelable(PurchaseCouponBean.class.getClassLoader());
        optimalMergeCard = in.readParcelable(AfterCouponBean.class.getClassLoader());
        secondaryOptimalMergeCard = in.readParcelable(AfterCouponBean.class.getClassLoader());
        shopCardData = in.createTypedArrayList(VouchersListBean.CREATOR);
        platformCardData = in.createTypedArrayList(VouchersListBean.CREATOR);
        receivedCardData = in.createTypedArrayList(VouchersListBean.CREATOR);
        receiveCardIds = in.createStringArrayList();
        plusDiscountPrice = in.readString();
        installmentSimulationPrice = in.readString();
    }

    public static final Creator<DetailCardBean> CREATOR = new Creator<DetailCardBean>() {
        @Override
        public DetailCardBean createFromParcel(Parcel in) {
            return new DetailCardBean(in);
        }

        @Override
        public DetailCardBean[] newArray(int size) {
            return new DetailCardBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@androidx.annotation.NonNull Parcel dest, int flags) {
        // This sequence defines the layout the Parcel constructor expects.
        dest.writeString(groupAwardId);
        dest.writeString(groupItemPrice);
        // writeTypedList writes no class names, which is why the reader must supply
        // VouchersListBean.CREATOR for each of these lists.
        dest.writeTypedList(itemDetailCardData);
        dest.writeParcelable(optimalCard, flags);
        dest.writeParcelable(secondaryOptimalCard, flags);
        dest.writeParcelable(optimalMergeCard, flags);
        dest.writeParcelable(secondaryOptimalMergeCard, flags);
        dest.writeTypedList(shopCardData);
        dest.writeTypedList(platformCardData);
        dest.writeTypedList(receivedCardData);
        dest.writeStringList(receiveCardIds);
        dest.writeString(plusDiscountPrice);
        dest.writeString(installmentSimulationPrice);
    }
}
