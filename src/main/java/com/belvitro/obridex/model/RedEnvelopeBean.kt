/*
 * A Parcelable record with an id, sender name, amount, message and status. Every field is a string
 * that defaults to "".
 */
package com.belvitro.obridex.model

import android.os.Parcel
import android.os.Parcelable

class RedEnvelopeBean() : Parcelable {
    var envelopeId: String? = ""
    var senderName: String? = ""
    var amount: String? = ""
    var message: String? = ""
    var status: String? = ""

    /**
     * Reads the five strings in write order; a null that was written comes back null, not "".
     */
    constructor(parcel: Parcel) : this() {
        envelopeId = parcel.readString()
        senderName = parcel.readString()
        amount = parcel.readString()
        message = parcel.readString()
        status = parcel.readString()
    }

    /**
     * The order is envelopeId, senderName, amount, message, status; the parcel constructor has to
     * follow it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(envelopeId)
        parcel.writeString(senderName)
        parcel.writeString(amount)
        parcel.writeString(message)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RedEnvelopeBean> {
        override fun createFromParcel(parcel: Parcel): RedEnvelopeBean {
            return RedEnvelopeBean(parcel)
        }

        override fun newArray(size: Int): Array<RedEnvelopeBean?> {
            return arrayOfNulls(size)
        }
    }
}
