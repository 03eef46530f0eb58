/*
 * Shows a countdown as separate day, hour, minute and second text views by overriding
 * TimerDownBaseView hooks: getLayoutResId names the layout, applyAttributes finds the child views
 * in the view it is given, and updateViews writes the time parts into them. The view fields stay
 * null until applyAttributes runs, so an earlier updateViews call changes nothing, because every
 * write goes through a safe call.
 */
package com.belvitro.obridex.weight.time

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.weight.MyTextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

class CashTimerDownView : TimerDownBaseView {

    private var dayView: MyTextView? = null
    private var dayTitleView: TextView? = null
    private var hourView: MyTextView? = null
    private var minuteView: MyTextView? = null
    private var secondView: MyTextView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun getLayoutResId(): Int = R.layout.custom_cash_time_down_layout

    /**
     * Binds the children by id, then sets the day label's bold style and localized text once; a
     * null view leaves every field null.
     */
    override fun applyAttributes(attrs: AttributeSet?, view: View?) {
        dayView = view?.findViewById(R.id.tv_day)
        dayTitleView = view?.findViewById(R.id.tv_day_title)
        hourView = view?.findViewById(R.id.tv_hour)
        minuteView = view?.findViewById(R.id.tv_minute)
        secondView = view?.findViewById(R.id.tv_second)
        TextStyleHelper.setFakeBold(dayTitleView, true)
        dayTitleView?.text = LocalizedStrings.getString(R.string.day, "commodity\$Activity\$day")
    }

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
        // With days enabled, the day number and its label appear only when days is positive, and
        // hours are not capped on this path.
        if (showDays) {
            if (days > 0) {
                dayView?.text = formatTwoDigits(days)
                dayView?.visibility = View.VISIBLE
                dayTitleView?.visibility = View.VISIBLE
            } else {
                dayView?.visibility = View.GONE
                dayTitleView?.visibility = View.GONE
            }
            hourView?.text = formatTwoDigits(hours)
        } else {
            dayView?.visibility = View.GONE
            dayTitleView?.visibility = View.GONE
            // Without a day column the hour field is capped, so hours = 130 shows as 99.
            if (hours > 99) {
                hourView?.text = "99"
            } else {
                hourView?.text = formatTwoDigits(hours)
            }
        }
        minuteView?.text = formatTwoDigits(minutes)
        secondView?.text = formatTwoDigits(seconds)
    }
}
