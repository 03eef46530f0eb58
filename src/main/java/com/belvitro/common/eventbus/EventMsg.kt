/*
 * Message object carrying an integer code, two int arguments, a long argument and an arbitrary
 * payload, and it can be written to and read from a Parcel.
 */
package com.belvitro.common.eventbus

import android.os.Parcel
import android.os.Parcelable

class EventMsg() : Parcelable {
    var what: Int = 0
    var arg1: Int = 0
    var arg2: Int = 0
    var arg3: Long = 0
    var any: Any? = null

    constructor(what: Int, arg3: Long, any: Any) : this() {
        this.what = what
        this.arg3 = arg3
        this.any = any
    }

    constructor(what: Int, arg1: Int, arg2: Int, any: Any) : this() {
        this.what = what
        this.arg1 = arg1
        this.arg2 = arg2
        this.any = any
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. The any payload is never
     * parceled, so a restored message always has any null.
     */
    constructor(parcel: Parcel) : this() {
        what = parcel.readInt()
        arg1 = parcel.readInt()
        arg2 = parcel.readInt()
        arg3 = parcel.readLong()
    }

    override fun toString(): String {
        return "EventMsg(what=$what, arg1=$arg1, arg2=$arg2, arg3=$arg3, any=$any)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(what)
        parcel.writeInt(arg1)
        parcel.writeInt(arg2)
        parcel.writeLong(arg3)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventMsg> {
        override fun createFromParcel(parcel: Parcel): EventMsg {
            return EventMsg(parcel)
        }

        override fun newArray(size: Int): Array<EventMsg?> {
            return arrayOfNulls(size)
        }
    }

}
