/*
 * A Parcelable bundle of community list query and paging state. It holds filters, the page index,
 * flags, the loaded items and an optional detail object. writeToParcel and the parcel constructor
 * must list the fields in exactly the same order.
 */
package com.belvitro.obridex.model

import android.os.Parcel
import android.os.Parcelable
import com.belvitro.obridex.bean.CommunityDetailBean

class CommunityParamBean() : Parcelable {
    var communityId: String? = ""
    var keyword: String? = ""
    var sortType: String? = ""
    var pageIndex: Int = 0
    var hasMore: Boolean = false
    var source: String? = ""
    var showFilter: Boolean = true
    /**
     * Only code in this class can change it, which includes the parcel constructor restoring it.
     */
    var isRefreshing: Boolean = false
        private set
    var pinned: Boolean = false
    var hideTopic: Boolean = false
    var onlyFollowed: Boolean = false
    var topic: String? = ""
    var items: List<CommunityItemBean>? = null
    var detail: CommunityDetailBean? = null

    /**
     * String defaults of "" are not kept if a null was written; readString then gives null.
     */
    constructor(parcel: Parcel) : this() {
        communityId = parcel.readString()
        keyword = parcel.readString()
        sortType = parcel.readString()
        pageIndex = parcel.readInt()
        // Booleans travel as one byte each, 1 or 0; any non-zero byte reads back as true.
        hasMore = parcel.readByte() != 0.toByte()
        source = parcel.readString()
        showFilter = parcel.readByte() != 0.toByte()
        isRefreshing = parcel.readByte() != 0.toByte()
        pinned = parcel.readByte() != 0.toByte()
        hideTopic = parcel.readByte() != 0.toByte()
        onlyFollowed = parcel.readByte() != 0.toByte()
        topic = parcel.readString()
        // createTypedArrayList gives back null when a null list was written, so items keeps its
        // null state.
        items = parcel.createTypedArrayList(CommunityItemBean.CREATOR)
        // Uses CommunityDetailBean's class loader so the nested Parcelable can be found when it is
        // read.
        detail = parcel.readParcelable<CommunityDetailBean>(CommunityDetailBean::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(communityId)
        parcel.writeString(keyword)
        parcel.writeString(sortType)
        parcel.writeInt(pageIndex)
        parcel.writeByte(if (hasMore) 1 else 0)
        parcel.writeString(source)
        parcel.writeByte(if (showFilter) 1 else 0)
        parcel.writeByte(if (isRefreshing) 1 else 0)
        parcel.writeByte(if (pinned) 1 else 0)
        parcel.writeByte(if (hideTopic) 1 else 0)
        parcel.writeByte(if (onlyFollowed) 1 else 0)
        parcel.writeString(topic)
        parcel.writeTypedList(items)
        parcel.writeParcelable(detail, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Parcel finds it as the static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<CommunityParamBean> {
        override fun createFromParcel(parcel: Parcel): CommunityParamBean {
            return CommunityParamBean(parcel)
        }

        override fun newArray(size: Int): Array<CommunityParamBean?> {
            return arrayOfNulls(size)
        }
    }
}
