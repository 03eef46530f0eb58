/*
 * Formats strings and price text for display. It can group characters with spaces, turn runs of
 * newlines and spaces into comma-separated lists, URL encode and decode in UTF-8, and split text
 * around "http" links. The price methods take the output of NumberFormatter.formatMoney and split
 * it at "." so the integer part and the fraction can get different text sizes. They then either
 * append sized spans straight to the TextView or build ChangeTagItem lists for SpanTextFormatter.
 * They read ObridexApp.app for context and the currency string, so the application instance must
 * already be set.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import android.widget.TextView
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.format.SpannableUtils
import com.obridex.baselib.utils.SpanTextFormatter
import com.thaifintech.obridex.R
import lib.view.tag.ChangeTagItem
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.regex.Pattern

object TextFormatHelper {

    /**
     * Adds a space before each index that is a positive multiple of splitter, so "12345678" with 4
     * gives "1234 5678". Null or empty input gives "". A splitter of zero makes the modulo throw
     * ArithmeticException for non-empty input.
     */
    fun insertSpaceEvery(content: String?, splitter: Int=4): String {
        var newContent = ""
        if (TextUtils.isEmpty(content)) {
            return newContent
        }
        content!!.forEachIndexed { index, char ->
            if (index>=splitter && index%splitter==0) {
                newContent += " "
            }
            newContent += char
        }
        return newContent
    }

    // Repeats the replacement until no "\n\n" is left
    private fun collapseBlankLines(text: String): String {
        var result = text
        val pattern = Pattern.compile("\n\n")
        var matcher = pattern.matcher(text)
        // The matcher is rebuilt on the new result each pass, so "\n\n\n\n" becomes "\n\n" and
        // then "\n".
        while (matcher.find()) {
            result = result.replace("\n\n", "\n")
            matcher = pattern.matcher(result)
        }
        return result
    }

    // Repeats the replacement until no double space is left
    private fun collapseDoubleSpaces(text: String): String {
        var result = text
        val pattern = Pattern.compile("  ")
        var matcher = pattern.matcher(text)
        // For example, four spaces become two in the first pass and one in the second.
        while (matcher.find()) {
            result = result.replace("  ", " ")
            matcher = pattern.matcher(result)
        }
        return result
    }

    /**
     * Blank lines are collapsed before double spaces, and then every newline and space becomes a
     * comma, so "a\n\nb  c" gives "a,b,c". A mixed pair such as "a \nb" is not collapsed and gives
     * "a,,b".
     */
    fun joinWithCommas(text: String?): String {
        if (TextUtils.isEmpty(text)) {
            return ""
        }
        return collapseDoubleSpaces(collapseBlankLines(text!!))
            .replace("\n", ",")
            .replace(" ", ",")
    }

    fun urlDecode(str: String?): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        // A malformed escape such as a lone "%" throws, and the result is "". Callers cannot tell
        // this apart from empty input.
        return try {
            URLDecoder.decode(str!!, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun urlEncode(str: String?): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        // Uses form encoding, so a space becomes "+". Any failure returns "".
        return try {
            URLEncoder.encode(str!!, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    // Splits the text into plain parts and "http" links, adding each part to the list in order
    fun splitAtUrls(text: String?, list: ArrayList<String>?): ArrayList<String>? {
        if (TextUtils.isEmpty(text)) {
            return list
        }
        val startIndex = text!!.indexOf("http")
        if (startIndex != -1) {
            val front = text.substring(0, startIndex)
            list?.add(front)
            val remaining = text.substring(startIndex)
            var index = -1
            for (i in remaining.indices) {
                if (remaining[i].toString() == " " || remaining[i].toString() == "\n") {
                    index = i
                    break
                }
            }
            if (index == -1) {
                list?.add(remaining)
            } else {
                val urlPart = remaining.substring(0, index)
                list?.add(urlPart)
                val leftover = remaining.substring(index)
                return splitAtUrls(leftover, list)
            }
        } else {
            list?.add(text)
        }
        return list
    }

    fun appendPriceParts(
        tvPrice: TextView?,
        price: String?,
        decimalSize: Int = 10,
        integerSize: Int = 15,
        isMoneyFormat: Boolean = true
    ) {
        val costText = NumberFormatter.formatMoney(price, isMoneyFormat)
        val array = costText.split(".")
        // Clears the view first because the pieces are appended. The first piece gets integerSize
        // and each later piece gets "." plus decimalSize.
        tvPrice?.text = ""
        array.forEachIndexed { index, s ->
            if (index == 0) {
                tvPrice?.append(SpannableUtils.sizeText(ObridexApp.app, s, integerSize))
            } else {
                tvPrice?.append(SpannableUtils.sizeText(ObridexApp.app, ".$s", decimalSize))
            }
        }
    }

    fun setPriceSpans(
        tvPrice: TextView?,
        price: String?,
        decimalSize: Int = 12,
        integerSize: Int = 18,
        boldText: Boolean = false,
        isNegative: Boolean = false,
        withCurrencySymbol: Boolean = true
    ) {
        // Unlike appendPriceParts, this always passes false to formatMoney.
        val costText = NumberFormatter.formatMoney(price, false)
        val array = costText.split(".")
        val stringBuilder = ArrayList<ChangeTagItem>()
        array.forEachIndexed { index, s ->
            if (index == 0) {
                // The "-" comes only from isNegative and is kept even when withCurrencySymbol is
                // false. It shares the symbol's span at decimalSize, while the integer part uses
                // integerSize.
                val prefix = if (isNegative) "-" else ""
                val symbol = if (withCurrencySymbol) prefix + ObridexApp.app.getString(R.string.currency) else prefix
                val item = ChangeTagItem("", symbol, boldText)
                // Sizes are converted with sp2px before they are set on the items. boldText
                // applies to every item.
                item.textSize = DensityUtils2.sp2px(decimalSize)
                stringBuilder.add(item)
                val item1 = ChangeTagItem("", s, boldText)
                item1.textSize = DensityUtils2.sp2px(integerSize)
                stringBuilder.add(item1)
            } else {
                val item = ChangeTagItem("", ".$s", boldText)
                item.textSize = DensityUtils2.sp2px(decimalSize)
                stringBuilder.add(item)
            }
        }
        if (stringBuilder.size > 2) {
            SpanTextFormatter
                .setTextWithConfigs(tvPrice, "", stringBuilder)
        } else {
            SpanTextFormatter
                .setTextWithConfigs(tvPrice, "", stringBuilder)
        }
    }

    /**
     * Always shows the currency symbol and never a sign, and needs a non-null TextView.
     */
    fun setCurrencyPriceSpans(tv: TextView, price: String?, decimalSize: Int, integerSize: Int, boldText: Boolean) {
        val costText = NumberFormatter.formatMoney(price, false)
        val array = costText.split(".")
        val stringBuilder = ArrayList<ChangeTagItem>()
        array.forEachIndexed { index, s ->
            if (index == 0) {
                val item = ChangeTagItem("", ObridexApp.app.getString(R.string.currency), boldText)
                item.textSize = DensityUtils2.sp2px(decimalSize)
                stringBuilder.add(item)
                val item1 = ChangeTagItem("", s, boldText)
                item1.textSize = DensityUtils2.sp2px(integerSize)
                stringBuilder.add(item1)
            } else {
                val item = ChangeTagItem("", ".$s", boldText)
                // The fraction uses integerSize here, so only the symbol is drawn smaller than the
                // digits.
                item.textSize = DensityUtils2.sp2px(integerSize)
                stringBuilder.add(item)
            }
        }
        if (stringBuilder.size > 2) {
            SpanTextFormatter
                .setTextWithConfigs(tv, "", stringBuilder)
        } else {
            SpanTextFormatter
                .setTextWithConfigs(tv, "", stringBuilder)
        }
    }
}
