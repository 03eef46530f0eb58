/*
 * Holds a merchant's shop details and makes them Parcelable for passing between Android
 * components. The Parcel constructor and writeToParcel must visit the same fields in the same
 * order. Strings use readString and writeString, policyList goes through as a nested Parcelable,
 * and merchantDataTag is a typed list rebuilt through CommodityLabelBean.CREATOR. CREATOR links
 * the two by calling the Parcel constructor.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShopMerchantInfoBean implements Parcelable {


    public String codId;
    public String codMerchantName;
    public String codShopType;
    public String shopId;
    public String shopName;
    public String codImgUrl;
    public String codMerchantUrl;
    public String codWarehouseCode;
    public String codRemarksName;
    public String favoritesNum;//收藏人数
    public String bolFavoriteShop;//是否收藏店铺
    public String bolEffective;
    public String policyTitleEn;
    public String policyTitleTh;
    public String codPolicyId;
    public String txtCustomerInfo;
    /**
     * Despite the list-like name, this holds a single PolicyListBean. That class must be
     * Parcelable for writeParcelable to accept it.
     */
    public PolicyListBean policyList;
    public String flgCodStatus;//cod是否支持
    public String amtCodLimit;//cod限额
    public String codCustomerType;//客服类型
    public String typLabelId;//标签id
    public String flgStatus;//店铺状态
    public List<CommodityLabelBean> merchantDataTag;//标签列表

    /**
     * Leaves every field null, for callers that set the public fields directly.
     */
    public ShopMerchantInfoBean(){}
    /**
     * The order here must mirror writeToParcel field for field. Adding a field to one method but
     * not the other shifts every later value.
     */
    protected ShopMerchantInfoBean(Parcel in) {
        codId = in.readString();
        codMerchantName = in.readString();
        codShopType = in.readString();
        shopId = in.readString();
        shopName = in.readString();
        codImgUrl = in.readString();
        codMerchantUrl = in.readString();
        codWarehouseCode = in.readString();
        codRemarksName = in.readString();
        favoritesNum = in.readString();
        bolFavoriteShop = in.readString();
        bolEffective = in.readString();
        policyTitleEn = in.readString();
        policyTitleTh = in.readString();
        codPolicyId = in.readString();
        txtCustomerInfo = in.readString();
        // Passes PolicyListBean's class loader so that the nested object's CREATOR can be found
        // while reading.
        policyList = in.readParcelable(PolicyListBean.class.getClassLoader());
        flgCodStatus = in.readString();
        amtCodLimit = in.readString();
        codCustomerType = in.readString();
        typLabelId = in.readString();
        flgStatus = in.readString();
        // Pairs with the writeTypedList call at the end of writeToParcel. The list is rebuilt
        // through CommodityLabelBean.CREATOR, so that class must stay Parcelable.
        merchantDataTag = in.createTypedArrayList(CommodityLabelBean.CREATOR);
    }

    public static final Creator<ShopMerchantInfoBean> CREATOR = new Creator<ShopMerchantInfoBean>() {
        @Override
        public ShopMerchantInfoBean createFromParcel(Parcel in) {
            return new ShopMerchantInfoBean(in);
        }

        @Override
        public ShopMerchantInfoBean[] newArray(int size) {
            return new ShopMerchantInfoBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codId);
        dest.writeString(codMerchantName);
        dest.writeString(codShopType);
        dest.writeString(shopId);
        dest.writeString(shopName);
        dest.writeString(codImgUrl);
        dest.writeString(codMerchantUrl);
        dest.writeString(codWarehouseCode);
        dest.writeString(codRemarksName);
        dest.writeString(favoritesNum);
        dest.writeString(bolFavoriteShop);
        dest.writeString(bolEffective);
        dest.writeString(policyTitleEn);
        dest.writeString(policyTitleTh);
        dest.writeString(codPolicyId);
        dest.writeString(txtCustomerInfo);
        // Forwards flags so that the nested object is written with the same context as this one.
        dest.writeParcelable(policyList, flags);
        dest.writeString(flgCodStatus);
        dest.writeString(amtCodLimit);
        dest.writeString(codCustomerType);
        dest.writeString(typLabelId);
        dest.writeString(flgStatus);
        dest.writeTypedList(merchantDataTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
