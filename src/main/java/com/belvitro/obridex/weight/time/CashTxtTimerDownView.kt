/*
 * Shows a countdown as a single line of text: a localized prefix, an optional day count with its
 * unit, then hours:minutes:seconds. It overrides the TimerDownBaseView hooks, binding one text
 * view in applyAttributes and rebuilding the whole string on each updateViews call; setTextBold
 * and setTextColor restyle that same view.
 */
package com.belvitro.obridex.weight.time

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

class CashTxtTimerDownView : TimerDownBaseView {

    private var timeView: TextView? = null
    /**
     * Both strings start empty and are filled lazily on the first updateViews call, then reused on
     * later calls.
     */
    private var prefixText: String = ""
    private var dayUnitText: String = ""

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun getLayoutResId(): Int = R.layout.custom_cash_txt_timer_down_layout

    override fun applyAttributes(attrs: AttributeSet?, view: View?) {
        timeView = view?.findViewById(R.id.tv_time)
        TextStyleHelper.setFakeBold(timeView, true)
    }

    @SuppressLint("SetTextI18n")
    override fun updateViews(
        showDays: Boolean,
        isRunning: Boolean,
        isEnded: Boolean,
        days: Long,
        hours: Long,
        minutes: Long,
        seconds: Long,
        extra: Long
    ) {
        // Resolved on update rather than in applyAttributes; if the lookup returns an empty string
        // the field stays empty, so the lookup repeats on the next update.
        if (TextUtils.isEmpty(prefixText)) {
            prefixText = LocalizedStrings.getString(R.string.flash_end_in, "home\$home_flashList\$ending_in")
        }
        if (TextUtils.isEmpty(dayUnitText)) {
            dayUnitText = LocalizedStrings.getString(R.string.day, "commodity\$Activity\$day")
        }
        if (showDays) {
            // The day count and its unit are inserted only when days is positive; otherwise the
            // text falls back to the prefix plus hours, minutes and seconds.
            if (days > 0) {
                timeView?.text =
                    prefixText + " " + formatTwoDigits(days) + " " + dayUnitText + " " + formatTwoDigits(hours) + ":" + formatTwoDigits(
                        minutes
                    ) + ":" + formatTwoDigits(seconds)
            } else {
                timeView?.text =
                    prefixText + " " + formatTwoDigits(hours) + ":" + formatTwoDigits(minutes) + ":" + formatTwoDigits(seconds)
            }
        } else {
            // Without days the hour field is capped: hours = 150 produces the prefix, a space,
            // then 99 followed by the minutes and seconds.
            if (hours > 99) {
                timeView?.text = prefixText + " 99:" + formatTwoDigits(minutes) + ":" + formatTwoDigits(seconds)
            } else {
                timeView?.text =
                    prefixText + " " + formatTwoDigits(hours) + ":" + formatTwoDigits(minutes) + ":" + formatTwoDigits(
                        seconds
                    )
            }
        }
    }

    fun setTextBold(bold: Boolean) {
        TextStyleHelper.setBold(timeView, bold)
    }

    fun setTextColor(color: Int) {
        timeView?.setTextColor(color)
    }
}
