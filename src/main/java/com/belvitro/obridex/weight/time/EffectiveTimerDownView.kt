/*
 * Shows a countdown with one text view per digit, so each formatted field is split into its first
 * and second characters. It overrides the TimerDownBaseView hooks: applyAttributes binds the digit
 * views and the day label, and updateViews writes days, hours, minutes and seconds into them. When
 * days are not shown and hours exceed 99, the third flag decides whether the first day-digit view
 * is reused to hold the leading hour digit or the hours are pinned to 99.
 */
package com.belvitro.obridex.weight.time

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.belvitro.obridex.weight.MyTextView
import com.thaifintech.obridex.R

class EffectiveTimerDownView : TimerDownBaseView {

    private var dayOneView: MyTextView? = null
    private var dayTwoView: MyTextView? = null
    private var dayTitleView: TextView? = null
    private var hourOneView: MyTextView? = null
    private var hourTwoView: MyTextView? = null
    private var minuteOneView: MyTextView? = null
    private var minuteTwoView: MyTextView? = null
    private var secondOneView: MyTextView? = null
    private var secondTwoView: MyTextView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun getLayoutResId(): Int = R.layout.custom_effective_timer_down_layout

    /**
     * Stores the per-digit views; a null view leaves all of them null, and the safe calls in
     * updateViews then write nothing.
     */
    override fun applyAttributes(attrs: AttributeSet?, view: View?) {
        dayOneView = view?.findViewById(R.id.tv_day_one)
        dayTwoView = view?.findViewById(R.id.tv_day_two)
        dayTitleView = view?.findViewById(R.id.tv_day_title)
        hourOneView = view?.findViewById(R.id.tv_hour_one)
        hourTwoView = view?.findViewById(R.id.tv_hour_two)
        view?.findViewById<TextView>(R.id.tv_hour)
        minuteOneView = view?.findViewById(R.id.tv_minute_one)
        minuteTwoView = view?.findViewById(R.id.tv_minute_two)
        view?.findViewById<TextView>(R.id.tv_minute)
        secondOneView = view?.findViewById(R.id.tv_second_one)
        secondTwoView = view?.findViewById(R.id.tv_second_two)
        view?.findViewById<TextView>(R.id.tv_second)
    }

    override fun updateViews(
        showDays: Boolean,
        isRunning: Boolean,
        hasExtraHourDigit: Boolean,
        days: Long,
        hours: Long,
        minutes: Long,
        seconds: Long,
        extra: Long
    ) {
        if (showDays) {
            if (days > 0) {
                // substring(0, 1) and substring(1, 2) need at least two characters in the
                // formatted value, or they throw StringIndexOutOfBoundsException.
                val daysText = formatTwoDigits(days)
                dayOneView?.text = daysText.substring(0, 1)
                dayTwoView?.text = daysText.substring(1, 2)
                dayOneView?.visibility = View.VISIBLE
                dayTwoView?.visibility = View.VISIBLE
                dayTitleView?.visibility = View.VISIBLE
            } else {
                dayOneView?.visibility = View.GONE
                dayTwoView?.visibility = View.GONE
                dayTitleView?.visibility = View.GONE
            }
            val hourText = formatTwoDigits(hours)
            hourOneView?.text = hourText.substring(0, 1)
            hourTwoView?.text = hourText.substring(1, 2)
        } else {
            dayOneView?.visibility = View.GONE
            dayTwoView?.visibility = View.GONE
            dayTitleView?.visibility = View.GONE
            if (hours > 99) {
                // The formatted hours are read as three characters: the first goes into
                // dayOneView, which is made visible, and the next two into the hour views; if
                // hours formats as 123, dayOneView shows 1 and the hour views show 2 and 3.
                if (hasExtraHourDigit) {
                    val hourText = formatTwoDigits(hours)
                    dayOneView?.text = hourText.substring(0, 1)
                    hourOneView?.text = hourText.substring(1, 2)
                    hourTwoView?.text = hourText.substring(2, 3)
                    dayOneView?.visibility = View.VISIBLE
                } else {
                    // Without the extra digit, hours above 99 are shown as 9 and 9, so hours = 130
                    // reads 99.
                    hourOneView?.text = "9"
                    hourTwoView?.text = "9"
                    dayOneView?.visibility = View.GONE
                }
            } else {
                val hourText = formatTwoDigits(hours)
                hourOneView?.text = hourText.substring(0, 1)
                hourTwoView?.text = hourText.substring(1, 2)
                // dayOneView is hidden again here and in the capped branch, since an earlier
                // update may have shown it for a three-digit hour.
                dayOneView?.visibility = View.GONE
            }
        }
        val minuteText = formatTwoDigits(minutes)
        minuteOneView?.text = minuteText.substring(0, 1)
        minuteTwoView?.text = minuteText.substring(1, 2)
        val secondText = formatTwoDigits(seconds)
        secondOneView?.text = secondText.substring(0, 1)
        secondTwoView?.text = secondText.substring(1, 2)
    }
}
