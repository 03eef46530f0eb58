/*
 * A Parcelable holding a comment's content, user name and creation time as three nullable private
 * strings.
 */
package com.belvitro.obridex.model

import android.os.Parcel
import android.os.Parcelable

class CommentItemInfo() : Parcelable {
    private var content: String? = null
    private var userName: String? = null
    private var createTime: String? = null

    /**
     * Reads the strings in the same order writeToParcel writes them; changing either order swaps
     * the fields.
     */
    constructor(parcel: Parcel) : this() {
        content = parcel.readString()
        userName = parcel.readString()
        createTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(userName)
        parcel.writeString(createTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcel looks up.
     */
    companion object CREATOR : Parcelable.Creator<CommentItemInfo> {
        override fun createFromParcel(parcel: Parcel): CommentItemInfo {
            return CommentItemInfo(parcel)
        }

        override fun newArray(size: Int): Array<CommentItemInfo?> {
            return arrayOfNulls(size)
        }
    }
}
