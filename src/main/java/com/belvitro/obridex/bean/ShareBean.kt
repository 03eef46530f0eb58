/*
 * Carries share content, including title, links, images, SKU and stage data, and can be written to
 * and rebuilt from a Parcel. The no-argument constructor gives each new instance a UUID, which the
 * link getter appends as a shid query parameter. The parcel constructor and writeToParcel must
 * handle the same fields in the same order, and the CREATOR companion rebuilds instances through
 * the parcel constructor.
 */
package com.belvitro.obridex.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.belvitro.obridex.ObridexApp
import com.thaifintech.obridex.R
import java.util.UUID

/**
 * 描述：分享
 */
class ShareBean : Parcelable {

    var imageStr: String? = ""
    /**
     * Field initializers run for both constructors, so ObridexApp.app must be available before any
     * ShareBean is built, even one read from a parcel.
     */
    var imageUrlStr: String? = ObridexApp.app.getString(R.string.tree_main_logo_url)
    var title: String? = null
    var subtitle: String? = null
    var linkTitle: String? = null

    var link: String? = null
        get() {
            try {
                if (!TextUtils.isEmpty(field)) {
                    val builder = Uri.parse(field).buildUpon()
                    builder.appendQueryParameter("shid", uuid)
                    return builder?.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return field
        }

    var shareLink: String? = null
    var uuid: String? = null
    var pgName: String? = null
    var rgName: String? = null
    var pgId: String? = null
    var commonStr: String? = null//通用
    var sku: SkuDataBean? = null
    var max: CalculateCartBean.StageListBean? = null
    var shareContentType = 0
    var sharePhotoBean: SharePhotoBean? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; uuid comes from the parcel here
     * instead of being generated.
     */
    constructor(parcel: Parcel) {
        imageStr = parcel.readString()
        imageUrlStr = parcel.readString()
        title = parcel.readString()
        subtitle = parcel.readString()
        linkTitle = parcel.readString()
        link = parcel.readString()
        shareLink = parcel.readString()
        uuid = parcel.readString()
        pgName = parcel.readString()
        rgName = parcel.readString()
        pgId = parcel.readString()
        commonStr = parcel.readString()
        // Passes the bean class's own class loader so that the nested Parcelable can be resolved
        // when it is read.
        sku = parcel.readParcelable<SkuDataBean>(SkuDataBean::class.java.classLoader)
        max = parcel.readParcelable<CalculateCartBean.StageListBean>(CalculateCartBean.StageListBean::class.java.classLoader)
        shareContentType = parcel.readInt()
        sharePhotoBean = parcel.readParcelable<SharePhotoBean>(SharePhotoBean::class.java.classLoader)
    }

    /**
     * randomUUID gives 36 characters with four hyphens, and removing the hyphens leaves 32 hex
     * characters.
     */
    constructor() {
        val uid = UUID.randomUUID().toString()
        uuid = uid.replace("-", "")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageStr)
        parcel.writeString(imageUrlStr)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(linkTitle)
        // Reading link here goes through the getter, so when the stored link is non-empty, the
        // written value already carries the shid parameter.
        parcel.writeString(link)
        parcel.writeString(shareLink)
        parcel.writeString(uuid)
        parcel.writeString(pgName)
        parcel.writeString(rgName)
        parcel.writeString(pgId)
        parcel.writeString(commonStr)
        parcel.writeParcelable(sku, flags)
        parcel.writeParcelable(max, flags)
        parcel.writeInt(shareContentType)
        parcel.writeParcelable(sharePhotoBean, flags)
    }

    override fun describeContents(): Int = 0

    val addLangToLinks: String?
        get() = if (TextUtils.isEmpty(shareLink)) link else shareLink

    /**
     * Parcelable requires this companion; newArray returns an array filled with nulls for the
     * framework to populate.
     */
    companion object CREATOR : Parcelable.Creator<ShareBean> {
        override fun createFromParcel(parcel: Parcel): ShareBean {
            return ShareBean(parcel)
        }

        override fun newArray(size: Int): Array<ShareBean?> {
            return arrayOfNulls(size)
        }
    }
}
