/*
 * Makes a shop id, coupon-shop data and item lists Parcelable so they can be passed between
 * Android components. The parcel constructor reads the fields in the same order that writeToParcel
 * writes them: the string, then the CouponShopItemBean list, then the ItemListBean list.
 */
package com.belvitro.obridex.bean

import android.os.Parcel
import android.os.Parcelable

class CartCouponDialogBean() : Parcelable {
    var queryShopId: String? = ""
    var shopItemData: List<CouponShopItemBean>? = null
    var itemListBean: List<ItemListBean>? = null

    /**
     * Changing the order on either side misreads the parcel. A list written as null comes back as
     * null, and queryShopId may come back null despite its "" default.
     */
    constructor(parcel: Parcel) : this() {
        queryShopId = parcel.readString()
        shopItemData = parcel.createTypedArrayList(CouponShopItemBean.CREATOR)
        itemListBean = parcel.createTypedArrayList(ItemListBean.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(queryShopId)
        parcel.writeTypedList(shopItemData)
        parcel.writeTypedList(itemListBean)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CartCouponDialogBean> {
        override fun createFromParcel(parcel: Parcel): CartCouponDialogBean {
            return CartCouponDialogBean(parcel)
        }

        override fun newArray(size: Int): Array<CartCouponDialogBean?> {
            return arrayOfNulls(size)
        }
    }

}
