/*
 * Shows a countdown as separate boxed fields for days, hours, minutes, seconds and an optional
 * tenths-of-a-second field, with dot separators between them. The base class inflates the layout
 * and calls applyAttributes during construction; this reads the styled attributes, looks up the
 * child views, styles them and works out the box sizes. After that the base class calls
 * updateViews with the split-up time on each change. Box widths are kept in fields so that
 * updateViews can widen the hour box for hours above 99 and narrow it again later.
 */
package com.belvitro.obridex.weight.time

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R.styleable as StyleableAttrs
import com.belvitro.obridex.weight.MyTextView
import com.thaifintech.obridex.R

class TimerCountView: TimerDownBaseView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getLayoutResId(): Int = R.layout.custom_timer_count_layout

    /**
     * Pixel sizes taken from the attributes; a custom width or height of 0 or less means the
     * default width is used instead.
     */
    private var defaultWidth = 0
    private var customWidth = 0
    private var customHeight = 0
    /**
     * Width of the hour box when it must hold three digits: the normal box width plus the width of
     * one digit.
     */
    private var fullWidth = 0
    private var timeColor = Color.parseColor("#222222")
    /**
     * Measured width of the glyph "9" at the time text size, used as the extra room for a third
     * hour digit.
     */
    private var digitWidth = 0f

    private var dayTitle: TextView? = null
    private var dayValue: MyTextView? = null
    private var hourValue: MyTextView? = null
    private var dotOne: TextView? = null
    private var minuteValue: MyTextView? = null
    private var dotTwo: TextView? = null
    private var secondValue: MyTextView? = null
    private var dotThree: TextView? = null
    private var thirdValue: MyTextView? = null

    /**
     * Gives a time box its normal size. When no custom height is set, the height falls back to
     * defaultWidth, so the box is square: with a default of 25 and no custom values it becomes 25
     * by 25.
     */
    private fun setViewSize(view: View?) {
        val params = view?.layoutParams
        params?.width =
            if (customWidth <= 0) defaultWidth else customWidth
        params?.height =
            if (customHeight <= 0) defaultWidth else customHeight
        view?.layoutParams = params
    }

    /**
     * Sets only the width and keeps the same height rule as setViewSize, so the hour box can be
     * widened without changing its height.
     */
    private fun setViewWidthSize(view: View?, width: Int) {
        val params = view?.layoutParams
        params?.width = width
        params?.height =
            if (customHeight <= 0) defaultWidth else customHeight
        view?.layoutParams = params
    }

    /**
     * The attributes are read and the TypedArray is recycled before any view is touched. Sizes are
     * set last, after the text size is known, because fullWidth depends on digitWidth.
     */
    override fun applyAttributes(attrs: AttributeSet?, layoutView: View?) {
        // The numeric arguments below are indices into the TimerCountView styleable array, each
        // read with a fallback default.
        val at: TypedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.TimerCountView)
        val timeBg = at.getResourceId(
            4,
            R.drawable.shape_solid_f5f5f5_corners_3dp
        )
        val tempDefaultWidth = at.getDimension(7, 25f)
        val tempCustomWidth = at.getDimension(9, 0f)
        val tempCustomHeight = at.getDimension(8, 0f)
        val dayTitleColor =
            at.getColor(0, Color.parseColor("#222222"))
        val dayTitleSize =
            at.getDimension(
                1,
                20f
            )
        timeColor =
            at.getColor(5, Color.parseColor("#222222"))
        val timeTextSize =
            at.getDimension(
                6,
                20f
            )
        val dotsColor =
            at.getColor(2, Color.parseColor("#222222"))
        val dotTextSize =
            at.getDimension(
                3,
                20f
            )
        // Every read from the array must happen above this line, because a recycled TypedArray
        // must not be used again.
        at.recycle()

        dayTitle = layoutView?.findViewById(R.id.tv_day_title)
        dayValue = layoutView?.findViewById(R.id.tv_day)
        hourValue = layoutView?.findViewById(R.id.tv_hour)
        dotOne = layoutView?.findViewById(R.id.tv_dot_one)
        minuteValue = layoutView?.findViewById(R.id.tv_minute)
        dotTwo = layoutView?.findViewById(R.id.tv_dot_two)
        secondValue = layoutView?.findViewById(R.id.tv_second)
        dotThree = layoutView?.findViewById(R.id.tv_dot_three)
        thirdValue = layoutView?.findViewById(R.id.tv_third)

        dayValue?.setBackgroundResource(timeBg)
        hourValue?.setBackgroundResource(timeBg)
        minuteValue?.setBackgroundResource(timeBg)
        secondValue?.setBackgroundResource(timeBg)
        thirdValue?.setBackgroundResource(timeBg)
        dayTitle?.setTextColor(dayTitleColor)
        dayTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTitleSize)

        // A separate paint with the time text size measures one digit, so the wide hour box grows
        // by exactly one character.
        val textPaint = TextPaint()
        textPaint.textSize = timeTextSize
        digitWidth = textPaint.measureText("9")

        dayValue?.setTextColor(timeColor)
        dayValue?.setTextSize(timeTextSize)
        hourValue?.setTextColor(timeColor)
        hourValue?.setTextSize(timeTextSize)
        minuteValue?.setTextColor(timeColor)
        minuteValue?.setTextSize(timeTextSize)
        secondValue?.setTextColor(timeColor)
        secondValue?.setTextSize(timeTextSize)
        thirdValue?.setTextColor(timeColor)
        thirdValue?.setTextSize(timeTextSize)

        dotOne?.setTextColor(dotsColor)
        dotOne?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dotTextSize)
        dotTwo?.setTextColor(dotsColor)
        dotTwo?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dotTextSize)
        dotThree?.setTextColor(dotsColor)
        dotThree?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dotTextSize)

        defaultWidth = tempDefaultWidth.toInt()
        // Width used when the hour value exceeds two digits
        val dd = if (tempCustomWidth.toInt() > 0) tempCustomWidth.toInt().toFloat() else defaultWidth.toFloat()
        // With a default width of 25, no custom width and a digitWidth of 12.4, dd is 25 and
        // fullWidth becomes 37.
        fullWidth = (dd + digitWidth).toInt()
        customHeight = tempCustomHeight.toInt()
        customWidth = tempCustomWidth.toInt()
        // Every time box gets the same base size; only the hour box is resized later, in
        // updateViews.
        setViewSize(dayValue)
        setViewSize(hourValue)
        setViewSize(minuteValue)
        setViewSize(secondValue)
        setViewSize(thirdValue)
        // In the layout editor the localized string lookup is skipped, so the day title keeps its
        // text from the layout.
        if (!isInEditMode) {
            dayTitle?.text = LocalizedStrings.getString2(R.string.day, "commodity\$Activity\$day")
        }
    }

    /**
     * Changes only the digit colour; the dots keep their own colour.
     */
    fun setTimeTextColor(color: Int) {
        timeColor = color
        dayValue?.setTextColor(timeColor)
        hourValue?.setTextColor(timeColor)
        minuteValue?.setTextColor(timeColor)
        secondValue?.setTextColor(timeColor)
        thirdValue?.setTextColor(timeColor)
    }

    /**
     * The new colour goes to the dot separators and is stored in timeColor, but the digit text
     * colour is not changed here.
     */
    fun setTimeTheme(bg: Int, color: Int) {
        timeColor = color
        dayValue?.setBackgroundResource(bg)
        hourValue?.setBackgroundResource(bg)
        minuteValue?.setBackgroundResource(bg)
        secondValue?.setBackgroundResource(bg)
        thirdValue?.setBackgroundResource(bg)
        dotOne?.setTextColor(timeColor)
        dotTwo?.setTextColor(timeColor)
        dotThree?.setTextColor(timeColor)
    }

    /**
     * Day mode hides the day box and its title when there are no whole days, and shows hours as a
     * value from 0 to 23. Otherwise hours are the full total.
     */
    override fun updateViews(
        isDayMode: Boolean,
        isThreeTime: Boolean,
        isFixedWidth: Boolean,
        d: Long,
        h: Long,
        m: Long,
        s: Long,
        millis: Long
    ) {
        if (isDayMode) {
            if (d > 0L) {
                dayValue?.text = formatTwoDigits(d)
                dayValue?.visibility = VISIBLE
                dayTitle?.visibility = VISIBLE
            } else {
                dayValue?.visibility = GONE
                dayTitle?.visibility = GONE
            }
            hourValue?.text = formatTwoDigits(h)
        } else {
            dayValue?.visibility = GONE
            dayTitle?.visibility = GONE
            // Three-digit hours either widen the hour box, when fixed width is on, or are capped
            // at "99".
            if (h > 99) {
                if (isFixedWidth) {
                    // The check compares against the laid-out width, which is 0 before the first
                    // layout pass, so the params can be set again on later calls until layout
                    // happens.
                    if (hourValue == null || hourValue?.width != fullWidth) {
                        setViewWidthSize(hourValue, fullWidth)
                    }
                    hourValue?.text = formatTwoDigits(h)
                } else {
                    hourValue?.text = formatTwoDigits(99)
                }
            } else {
                // Once hours drop back to two digits, the box returns to its normal width.
                val normalWidth = if (customWidth <= 0) defaultWidth else customWidth
                // This restores the normal width after a widened period, for example when the
                // hours go from 100 down to 99.
                if (isFixedWidth && (hourValue == null || hourValue?.width != normalWidth)) {
                    setViewWidthSize(hourValue, normalWidth)
                }
                hourValue?.text = formatTwoDigits(h)
            }
        }
        minuteValue?.text = formatTwoDigits(m)
        secondValue?.text = formatTwoDigits(s)
        // millis here is a single tenths digit from 0 to 9, so 5 is shown as "05".
        if (isThreeTime) {
            dotThree?.visibility = VISIBLE
            thirdValue?.visibility = VISIBLE
            thirdValue?.text = formatTwoDigits(millis)
        } else {
            dotThree?.visibility = GONE
            thirdValue?.visibility = GONE
        }
    }
}
