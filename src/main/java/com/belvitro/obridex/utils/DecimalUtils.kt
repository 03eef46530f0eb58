/*
 * Turns nullable numeric strings into exact decimal sums and differences, or into primitive
 * numbers, parsing through BigDecimal in every method. Null, blank or the literal text "null"
 * count as absent. The add and subtract methods then return an empty string, and the parse methods
 * return the caller's default. Text that cannot be parsed gets the same results.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import java.math.BigDecimal

object DecimalUtils {

    // 相加
    fun addDecimal(value1: String?, value2:String?): String {
        val v1 = value1?.trim()
        val v2 = value2?.trim()
        // The trimmed copies serve both the blank check and the parse, so surrounding whitespace
        // is ignored.
        if (TextUtils.isEmpty(v1) || value1 == "null" || TextUtils.isEmpty(v2) || value2 == "null") {
            return ""
        }
        try {
            // BigDecimal keeps the larger scale and avoids binary rounding: "1.50" plus "2" gives
            // "3.50", and "0.1" plus "0.2" gives exactly "0.3".
            return BigDecimal(v1!!).add(BigDecimal(v2!!)).toString()
        }catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    // 相减
    fun subtractDecimal(value1: String?, value2:String?): String {
        val v1 = value1?.trim()
        val v2 = value2?.trim()
        if (TextUtils.isEmpty(v1) || value1 == "null" || TextUtils.isEmpty(v2) || value2 == "null") {
            return ""
        }
        try {
            return BigDecimal(v1!!).subtract(BigDecimal(v2!!)).toString()
        }catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    // 解析成double
    fun parseDouble(doubleStr: String?, defau: Double = 0.0): Double {
        val doubleStr2 = doubleStr?.trim()
         if (TextUtils.isEmpty(doubleStr2) || doubleStr == "null") {
             return defau
         }
        return try {
             // Text such as "1e3" parses to 1000.0, while "NaN" or "Infinity" throw inside
             // BigDecimal and yield the default.
             BigDecimal(doubleStr2!!).toDouble()
         }catch (e: Exception) {
             defau
         }
     }

    // 解析成float
    fun parseFloat(floatStr: String?, defau: Float = 0F): Float {
        val floatStr2 = floatStr?.trim()
        if (TextUtils.isEmpty(floatStr2) || floatStr == "null") {
            return defau
        }
        return try {
            BigDecimal(floatStr2!!).toFloat()
        }catch (e: Exception) {
            defau
        }
    }

    // 解析成int
    fun parseInt(intStr: String?, defau: Int = 0): Int {
        val intStr2 = intStr?.trim()
        if (TextUtils.isEmpty(intStr2) || intStr == "null") {
            return defau
        }
        return try {
            // toInt drops the fraction, so "3.9" gives 3 and "-3.9" gives -3. Past the Int range
            // it keeps only the low 32 bits instead of failing, so only unparsable text reaches
            // the default.
            BigDecimal(intStr2!!).toInt()
        }catch (e: Exception) {
            defau
        }
    }

    // 解析成Long
    fun parseLong(longStr: String?, defau: Long = 0L): Long {
        val longStr2 = longStr?.trim()
        if (TextUtils.isEmpty(longStr2) || longStr == "null") {
            return defau
        }
        return try {
            BigDecimal(longStr2!!).toLong()
        }catch (e: Exception) {
            defau
        }
    }
}
