/*
 * Formats numbers for display. formatMoney adds thousands separators and the ฿ sign and trims
 * decimal zeros; formatPlainNumber rounds to a whole number; formatCompact produces k and m forms.
 * formatMoney works on the text itself instead of parsing it, so every digit given is kept.
 * formatCompact relies on trimDecimalZeros to drop a zero fraction after rounding to one decimal.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import java.text.DecimalFormat
import java.util.Locale

object NumberFormatter {
    /**
     * 金额千分位格式化显示，去掉小数末尾的0
     *
     * @param balanceStr 带小数点金额
     * @param goldSimble 是否显示货币类型符号。true：显示，false:不显示，默认为true
     * @param negativeShow 是否显示负号。true：显示，false:不显示，默认为false
     * @return 格式化显示
     */
    fun formatMoney(
        balanceStr: String?,
        goldSimble: Boolean = true,
        negativeShow: Boolean = false,
    ): String {
        //把负号去掉
        var balanceStr = balanceStr
        var show = "0"
        // Any '-' anywhere in the text marks the amount as negative, and every '-' is removed
        // before formatting.
        val isNegative = !TextUtils.isEmpty(balanceStr) && balanceStr!!.contains("-")
        if (!TextUtils.isEmpty(balanceStr)) {
            balanceStr = balanceStr!!.replace("-", "")
            val dotIndex = balanceStr!!.indexOf(".")
            if (dotIndex == -1) {
                // The regex puts a comma before each group of three digits counted back from the
                // end, so "1234567" becomes "1,234,567". Whole numbers keep their trailing zeros.
                show = balanceStr.replace("(?<=[\\d?])(?<!\\.\\d\\*)(?=([\\d?]{3})+(\\.|$))".toRegex(), ",")
            } else {
                val first = balanceStr.substring(0, dotIndex)
                val last = balanceStr.substring(dotIndex + 1, balanceStr.length)
                var dot: String
                try {
                    // An all-zero fraction is dropped entirely, so "100.00" becomes "100". A
                    // fraction too long for Int makes parseInt throw, and the catch keeps that
                    // fraction as given.
                    if (TextUtils.isEmpty(last) || Integer.parseInt(last) == 0) {
                        dot = ""
                    } else {
                        dot = balanceStr.substring(dotIndex, balanceStr.length)
                    }
                } catch (e: Exception) {
                    dot = balanceStr.substring(dotIndex, balanceStr.length)
                }
                show =
                    first.replace("""(?<=[\d?])(?<!\.\d\*)(?=([\d?]{3})+(\.|$))""".toRegex(), ",") + dot
                // Example: "1234.50" becomes "1,234.50", then trailing zeros are cut to give
                // "1,234.5". The second replace removes a dot left with nothing after it.
                if (show.indexOf(".") != -1) {
                    show = show.replace("0+?$".toRegex(), "")
                    show = show.replace("[.]$".toRegex(), "")
                }
            }
        }
        // Null or empty input falls through with show "0", giving "฿0" or "0".
        if (isNegative) {
            if (negativeShow) {
                // 显示负号
                show = if (goldSimble) "-฿$show" else "-$show"
            } else {
                // When negativeShow is false, a negative amount displays as zero, so "-50" gives
                // "฿0".
                show = if (goldSimble) "฿0" else "0"
            }
        } else {
            show = if (goldSimble) "฿$show" else show
        }
        return show
    }

    /**
     * @param balanceStr Plain Number，no zero
     */
    fun formatPlainNumber(balanceStr: String?): String {
        try {
            if (!TextUtils.isEmpty(balanceStr) && balanceStr != null) {
                // The pattern "####" has no fraction digits or grouping, so DecimalFormat rounds
                // half-even: "12.5" gives "12" and "13.5" gives "14".
                var amount = DecimalFormat("####").format(balanceStr.toDouble())
                if (amount.indexOf(".") == 0) {
                    amount = "0$amount"
                }
                return amount
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        // Null, empty or non-numeric input returns "0".
        return "0"
    }

    /**
     * k单位，m单位
     *
     * @param trip 是否保留一位小数（小数为0时去掉），默认为true
     */
    fun formatCompact(count: Int, trip: Boolean = true): String {
        try {
            // Counts below 1000, including negative ones, are returned unchanged.
            if (count < 1000) {
                return count.toString()
            } else if (count >= 1000 && count < 1000000) {
                // Example: 1500 gives 1.5f, then "1.5", then "1.5k"; 2000 gives "2.0", trimmed to
                // "2k". With trip false, integer division truncates, so 1999 gives "1k".
                val countStr: String = if (trip) {
                    // String.format uses Locale.US so the separator is always a dot, which is
                    // what trimDecimalZeros looks for.
                    trimDecimalZeros(String.format(Locale.US, "%.1f", count / 1000.0f)) + "k"
                } else {
                    "${count / 1000}k"
                }
                return countStr
            } else if (count >= 1000000) {
                // Works the same way in millions, so 1500000 gives "1.5m".
                val countStr: String =
                    if (trip) trimDecimalZeros(String.format(Locale.US, "%.1f", count / 1000000.0f)) + "m" else "${count / 1000000}m"
                return countStr
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return count.toString()
    }

    // 如果小数点后都是0，则去掉小数部分；否则直接保留小数部分
    // 0.0 -> 保留0
    // 0.1 -> 保留0.1
    // 0.12 -> 保留0.12
    // 0.00 -> 保留0
    private fun trimDecimalZeros(str: String): String {
        var dot: String
        val dotIndex = str.indexOf(".")
        if (dotIndex != -1) {
            val first = str.substring(0, dotIndex)
            val last = str.substring(dotIndex + 1, str.length)
            try {
                if (TextUtils.isEmpty(last) || Integer.parseInt(last) == 0) {
                    dot = ""
                } else {
                    dot = str.substring(dotIndex, str.length)
                }
            } catch (e: Exception) {
                dot = str.substring(dotIndex, str.length)
            }
            return first + dot
        }
        return str
    }
}
