/*
 * A product SKU model that the SKU picker fills and passes between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order, because Parcel data carries no field names. basePrice, stockStatus, discounts and the
 * fields from couponPrice down are not written, so they come back as their defaults after a round
 * trip. getEffectivePrice and skuKey derive their values from the private memberPrice and
 * specGroup, which other classes can set only through a Parcel.
 */
package com.belvitro.obridex.weight.sku.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.belvitro.obridex.bean.DataTagBean
import com.belvitro.obridex.bean.GoodsServiceBean
import com.belvitro.obridex.bean.ShopDiscountBean

/**
 * support Parcelable
 */
class Sku() : Parcelable {

    /**
     * The setter is private, so only the Parcel constructor assigns it. A Sku made with the empty
     * constructor keeps a null id.
     */
    var skuId: String? = null
    private set
    var skuCode: String? = null
    var title: String? = null
    var price: String? = null
    var quantity = 0
    var specText: String? = null
    var maxCount = 0
    var stepCount: String? = "1"
    var valueId: String? = null
    var basePrice: String? = null

    /**
     * Defaults to "0" until set. A Parcel that held null yields null here, not "0".
     */
    var stock: String? = "0"

    /**
     * Stock state of this SKU: "999" presale, "3" out of stock, "2" low stock.
     */
    var stockStatus: String? = null

    var discounts: List<ShopDiscountBean>? = null

    var imageDetail: String? = null
    var unit: String? = ""
    var sizeDesc: String? = ""
    var colorDesc: String? = ""
    var styleDesc: String? = ""
    var originalPrice: String? = null
    var remark: String? = null

    var imageUrl: String? = null
    var discountPrice: String? = null
    var detailTitle: String? = null

    var status: String? = "1"

    private var memberPrice: String? = null

    private var specGroup: String? = null

    var attributes: List<SkuAttribute>? = null
    var serviceItems: List<GoodsServiceBean.ItemBean>? = null

    var tag: DataTagBean? = null

    // SKU选中状态（UI状态）
    var checked: Boolean? = false

    var promoTag: String? = null

    var extraInfo: String? = null

    var brandName: String? = null

    /**
     * Filled by GoodsSkuDialog from the SKU data it lists (not parcelled): the play
     * rule and market price of the selected tag, the first attribute's image, publish type,
     * installment defaults and student-credit flag, and a coupon price when one is known.
     */
    var couponPrice: String? = null
    var participateRule: String? = null
    var marketPrice: String? = null
    var attrImageUrl: String? = null
    var publishType: String? = null
    var installmentDef: String? = null
    var studentCreditFlag: String? = null

    // 获取有效价格：优先使用 memberPrice，如果为空则使用 basePrice
    fun getEffectivePrice(): String? {
        // TextUtils.isEmpty treats null and "" alike, so a memberPrice of "" falls through to
        // basePrice. For example, memberPrice null and basePrice "59.00" gives "59.00". basePrice
        // is not parcelled, so a Sku read from a Parcel returns memberPrice or null.
        return if (!TextUtils.isEmpty(memberPrice)) {
            memberPrice
        } else {
            basePrice
        }
    }

    val skuKey: String
        get() {
            // Joins valueId and specGroup only when specGroup is set and unit is empty, which is
            // its default. For valueId "12", specGroup "A" and unit "" the key is "12,A". With
            // unit "kg" it is just "12".
            if (!TextUtils.isEmpty(specGroup) && TextUtils.isEmpty(unit)) {
                return "$valueId,$specGroup"
            }
            // Kotlin's toString on a null valueId returns the text "null", so the key is never
            // null.
            return valueId.toString()
        }

    /**
     * CREATOR.createFromParcel calls this constructor. Each read must match the write at the same
     * position in writeToParcel.
     */
    internal constructor(parcel: Parcel) : this() {
        skuId = parcel.readString()
        skuCode = parcel.readString()
        title = parcel.readString()
        price = parcel.readString()
        quantity = parcel.readInt()
        specText = parcel.readString()
        stepCount = parcel.readString()
        maxCount = parcel.readInt()
        valueId = parcel.readString()
        imageDetail = parcel.readString()
        originalPrice = parcel.readString()
        stock = parcel.readString()
        tag = parcel.readParcelable(DataTagBean::class.java.classLoader)
        imageUrl = parcel.readString()
        remark = parcel.readString()
        discountPrice = parcel.readString()
        detailTitle = parcel.readString()
        memberPrice = parcel.readString()
        specGroup = parcel.readString()
        status = parcel.readString()
        attributes = parcel.createTypedArrayList(SkuAttribute.CREATOR)
        serviceItems = parcel.createTypedArrayList(GoodsServiceBean.ItemBean.CREATOR)
        unit = parcel.readString()
        sizeDesc = parcel.readString()
        colorDesc = parcel.readString()
        styleDesc = parcel.readString()
        promoTag = parcel.readString()
        extraInfo = parcel.readString()
        brandName = parcel.readString()
        // A null checked comes back null. The safe cast also turns any non-Boolean value into
        // null.
        checked = parcel.readValue(Boolean::class.java.classLoader) as? Boolean

    }

    /**
     * A field added here must be read at the same position in the Parcel constructor, or every
     * later field is read shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(skuId)
        parcel.writeString(skuCode)
        parcel.writeString(title)
        parcel.writeString(price)
        parcel.writeInt(quantity)
        parcel.writeString(specText)
        parcel.writeString(stepCount)
        parcel.writeInt(maxCount)
        parcel.writeString(valueId)
        parcel.writeString(imageDetail)
        parcel.writeString(originalPrice)
        parcel.writeString(stock)
        parcel.writeParcelable(tag, flags)
        parcel.writeString(imageUrl)
        parcel.writeString(remark)
        parcel.writeString(discountPrice)
        parcel.writeString(detailTitle)
        parcel.writeString(memberPrice)
        parcel.writeString(specGroup)
        parcel.writeString(status)
        // writeTypedList stores a null list as length -1, which createTypedArrayList reads back as
        // null.
        parcel.writeTypedList(attributes)
        parcel.writeTypedList(serviceItems)
        parcel.writeString(unit)
        parcel.writeString(sizeDesc)
        parcel.writeString(colorDesc)
        parcel.writeString(styleDesc)
        parcel.writeString(promoTag)
        parcel.writeString(extraInfo)
        parcel.writeString(brandName)
        parcel.writeValue(checked)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<Sku> {
        override fun createFromParcel(parcel: Parcel): Sku {
            return Sku(parcel)
        }

        override fun newArray(size: Int): Array<Sku?> {
            return arrayOfNulls(size)
        }
    }


}
