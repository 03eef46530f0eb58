/*
 * A Parcelable payment option: a type code, a name and visible, enabled and checked flags. visible
 * and enabled default to true, and checked defaults to false.
 */
package com.belvitro.obridex.model

import android.os.Parcel
import android.os.Parcelable

class PaymentMethodInfo() : Parcelable {
    var type: Int = 0
    var visible: Boolean = true
    var enabled: Boolean = true
    var name: String? = null
    var checked: Boolean = false

    /**
     * The read order must match writeToParcel: type, visible, enabled, name, checked. Each boolean
     * is stored as a 1/0 byte.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        visible = parcel.readByte() != 0.toByte()
        enabled = parcel.readByte() != 0.toByte()
        name = parcel.readString()
        checked = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeByte(if (visible) 1 else 0)
        parcel.writeByte(if (enabled) 1 else 0)
        parcel.writeString(name)
        parcel.writeByte(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodInfo> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodInfo {
            return PaymentMethodInfo(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for Parcel to fill.
         */
        override fun newArray(size: Int): Array<PaymentMethodInfo?> {
            return arrayOfNulls(size)
        }
    }
}
