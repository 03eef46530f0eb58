/*
 * Models one day on a check-in calendar: a date, display flags, a streak count and point values.
 * Every field except date can be changed after construction. equals, hashCode and toString all
 * cover the same ten fields.
 */
package com.belvitro.obridex.model

import java.util.Date

class CheckInCalendarDay(
    date: Date,
    bgColorType: Int = 0,
    orientationType: Int = 0,
    isToday: Boolean = false,
    isSign: String = "n",
    continuityNum: Int = 0,
    integralValue: Long = 0,
    isAdded: String = "n",
    addedValue: Long = 0,
    isCoupon: Boolean = false
) {
    val date: Date
    var bgColorType: Int = 0
    var orientationType = 0
    var isToday = false
    var isSign = "n"
    var continuityNum = 0
    var integralValue: Long = 0
    var isAdded = "n"
    var addedValue: Long = 0
    var isCoupon = false

    /**
     * Property initializers run before this block because they are declared above it. The block
     * then overwrites them, so the values that take effect are the constructor's defaults or
     * arguments.
     */
    init {
        this.date = date
        this.bgColorType = bgColorType
        this.orientationType = orientationType
        this.isToday = isToday
        this.isSign = isSign
        this.continuityNum = continuityNum
        this.integralValue = integralValue
        this.isAdded = isAdded
        this.addedValue = addedValue
        this.isCoupon = isCoupon
    }

    /**
     * Checks identity first, then the type. It then compares every field, so two days with the
     * same date but different isToday values are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckInCalendarDay) return false

        // Date equality compares millisecond time, so two Date objects for the same day but
        // different times are not equal.
        if (date != other.date) return false
        if (bgColorType != other.bgColorType) return false
        if (orientationType != other.orientationType) return false
        if (isToday != other.isToday) return false
        if (isSign != other.isSign) return false
        if (continuityNum != other.continuityNum) return false
        if (integralValue != other.integralValue) return false
        if (isAdded != other.isAdded) return false
        if (addedValue != other.addedValue) return false
        return isCoupon == other.isCoupon
    }

    /**
     * Uses the same fields as equals, so equal days hash alike. Every field except date is mutable
     * and part of the hash, so changing one after the object is used as a hash key makes it
     * unfindable.
     */
    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + bgColorType
        result = 31 * result + orientationType
        result = 31 * result + (if (isToday) 1 else 0)
        result = 31 * result + isSign.hashCode()
        result = 31 * result + continuityNum
        // Long.hashCode XORs the high and low 32 bits, so a value of 5 contributes 5.
        result = 31 * result + integralValue.hashCode()
        result = 31 * result + isAdded.hashCode()
        result = 31 * result + addedValue.hashCode()
        result = 31 * result + (if (isCoupon) 1 else 0)
        return result
    }

    /**
     * Lists all ten fields in declaration order.
     */
    override fun toString(): String {
        return "CheckInCalendarBean(date=$date, bgColorType=$bgColorType, orientationType=$orientationType, isToday=$isToday, isSign=$isSign, continuityNum=$continuityNum, integralValue=$integralValue, isAdded=$isAdded, addedValue=$addedValue, isCoupon=$isCoupon)"
    }
}
