/*
 * A Parcelable name–value pair for one product parameter, stored as two nullable private strings.
 */
package com.belvitro.obridex.model

import android.os.Parcel
import android.os.Parcelable

class ProductParamInfo() : Parcelable {
    private var paramName: String? = null
    private var paramValue: String? = null

    /**
     * Reads paramName and then paramValue, matching the write order; swapping either order would
     * swap the two values.
     */
    constructor(parcel: Parcel) : this() {
        paramName = parcel.readString()
        paramValue = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paramName)
        parcel.writeString(paramValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exposed as the static CREATOR field that Parcel needs.
     */
    companion object CREATOR : Parcelable.Creator<ProductParamInfo> {
        override fun createFromParcel(parcel: Parcel): ProductParamInfo {
            return ProductParamInfo(parcel)
        }

        override fun newArray(size: Int): Array<ProductParamInfo?> {
            return arrayOfNulls(size)
        }
    }
}
