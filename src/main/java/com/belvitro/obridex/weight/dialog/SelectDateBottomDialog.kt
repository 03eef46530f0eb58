/*
 * Bottom-sheet date picker with year, month and optional day wheels that cascade: the year span
 * comes from yearRange and spanType around today's date, and months and days at the span's edges
 * are trimmed so no day past the boundary can be picked. Callers may call setRange, setTitle and
 * setSelectedDate before or after the view exists; viewCreated decides whether a change reaches
 * the wheels at once or waits for onViewCreated, which binds views, wires listeners and then calls
 * refreshWheels. refreshWheels captures today's date into the current* fields that the bound and
 * list helpers read, then applyDefaultDate positions the wheels. Scrolling the year wheel rebuilds
 * months and days, scrolling the month wheel rebuilds days, and the confirm button reports the
 * selection as two formatted strings.
 */
package com.belvitro.obridex.weight.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.widget.view.WheelView
import com.thaifintech.obridex.R
import java.util.Calendar

class SelectDateBottomDialog : BaseDialogFragment() {
    /**
     * View references stay null until onViewCreated binds them, so every access to them goes
     * through safe calls.
     */
    private var blankView: View? = null
    private var cancelView: TextView? = null
    private var titleView: TextView? = null
    private var confirmView: TextView? = null
    private var yearWheel: WheelView? = null
    private var monthWheel: WheelView? = null
    private var dayWheel: WheelView? = null

    private var confirmListener: OnConfirmListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Today's year, month (1-based) and day; they are zero until refreshWheels runs, and the year
     * bounds and the month and day lists are all measured against them.
     */
    private var currentYear = 0
    private var currentMonth = 0
    private var currentDay = 0
    /**
     * Set once onViewCreated has bound the views; the setters use it to choose between updating
     * the wheels now and leaving the stored value for refreshWheels.
     */
    private var viewCreated = false
    /**
     * Number of years opened beside the current year; with the default 100 and FORWARD, the wheel
     * runs from currentYear - 100 to currentYear.
     */
    private var yearRange = 100
    private var spanType = SpanType.FORWARD
    private var showDay = true
    private var title: String? = ""
    /**
     * Pending selection in day/month/year or month/year form; empty means refreshWheels fills in
     * today's date.
     */
    private var selectedDate = ""

    /**
     * FORWARD opens years before the current one, BACKWARD opens years after it, and BOTH opens
     * both sides, as minYearBound and maxYearBound show.
     */
    enum class SpanType {
        FORWARD,
        BOTH,
        BACKWARD
    }

    fun setOnConfirmListener(onConfirmListener: OnConfirmListener): SelectDateBottomDialog {
        confirmListener = onConfirmListener
        return this
    }

    /**
     * After the view exists this rebuilds every wheel, including showing or hiding the day wheel;
     * before then the values wait for onViewCreated.
     */
    fun setRange(range: Int, spanType: SpanType = SpanType.FORWARD, showDay: Boolean = true) {
        this.yearRange = range
        this.spanType = spanType
        this.showDay = showDay
        if (viewCreated)
            refreshWheels()
    }

    fun setTitle(title: String?) {
        this.title = title
        if (viewCreated) {
            titleView?.text = title
        }
    }

    /**
     * Null, empty or too-short input is ignored and the stored date kept; the part count checked
     * depends on the showDay value current at the time of the call.
     */
    fun setSelectedDate(date: String?) {
        if (TextUtils.isEmpty(date)) return
        val dateList = date!!.split("/")
        if (showDay) {
            if (dateList.size < 3) return
        } else {
            if (dateList.size < 2) return
        }

        this.selectedDate = date
        if (viewCreated) {
            applyDefaultDate(this.selectedDate)
        }
    }

    /**
     * month is zero-based as Calendar expects. Rolling day 1 back by one wraps to the last day of
     * the same month, so a leap-year February (index 1) gives 29.
     */
    private fun getDaysInMonth(year: Int, month: Int): Int {
        val c = Calendar.getInstance()
        c[Calendar.YEAR] = year
        c[Calendar.MONTH] = month
        c[Calendar.DAY_OF_MONTH] = 1
        c.roll(Calendar.DAY_OF_MONTH, -1)
        return c[Calendar.DAY_OF_MONTH]
    }

    /**
     * Lowest year on the wheel and also the year at index 0, so selectedYear - minYearBound() is
     * that year's wheel index.
     */
    private fun minYearBound(): Int {
        return when (spanType) {
            SpanType.BACKWARD -> currentYear
            SpanType.BOTH, SpanType.FORWARD -> currentYear - yearRange
        }
    }

    private fun maxYearBound(): Int {
        return when (spanType) {
            SpanType.BACKWARD, SpanType.BOTH -> currentYear + yearRange
            SpanType.FORWARD -> currentYear
        }
    }

    /**
     * month is 1-based and converted for getDaysInMonth. At the lowest year the list starts at
     * today's day, at the highest it stops at today's day, elsewhere it is the whole month; with
     * FORWARD, today the 15th of month 6, and year equal to currentYear, month 6 gives 01..15 and
     * month 3 gives all 31 days.
     */
    private fun getDayList(year: Int, month: Int): ArrayList<String> {
        val days = getDaysInMonth(year, month - 1)
        val data = ArrayList<String>()

        if (year <= minYearBound() && month <= currentMonth) {
            for (i in currentDay..days) {
                data.add(i.formatTwoDigits())
            }
        } else if (year >= maxYearBound() && month >= currentMonth) {
            for (i in 1..currentDay) {
                data.add(i.formatTwoDigits())
            }
        } else {
            for (i in 1..days) {
                data.add(i.formatTwoDigits())
            }
        }
        return data
    }

    /**
     * Months at the lowest year run from currentMonth to 12, at the highest from 1 to
     * currentMonth, otherwise all twelve. With yearRange 0 both bounds are currentYear and the
     * first branch wins.
     */
    private fun getMonthList(year: Int): ArrayList<String> {
        val data = ArrayList<String>()
        if (year <= minYearBound()) {
            for (i in currentMonth..12) {
                data.add(i.formatTwoDigits())
            }
        } else if (year >= maxYearBound()) {
            for (i in 1..currentMonth) {
                data.add(i.formatTwoDigits())
            }
        } else {
            for (i in 1..12) {
                data.add(i.formatTwoDigits())
            }
        }
        return data
    }

    /**
     * Must run before the bound helpers are relied on, because they read the current* fields
     * captured here from the device clock.
     */
    private fun refreshWheels() {
        val calendar = Calendar.getInstance()
        currentYear = calendar[Calendar.YEAR]
        currentMonth = calendar[Calendar.MONTH] + 1
        currentDay = calendar[Calendar.DATE]

        val years = ArrayList<String>()
        // Each branch lists years ascending from minYearBound() to maxYearBound(), because i
        // counts down and is subtracted; FORWARD with range 2 gives currentYear - 2, currentYear -
        // 1, currentYear.
        when (spanType) {
            SpanType.FORWARD -> {
                for (i in yearRange downTo 0) {
                    years.add((currentYear - i).formatTwoDigits())
                }
            }

            SpanType.BOTH -> {
                for (i in yearRange downTo -yearRange) {
                    years.add((currentYear - i).formatTwoDigits())
                }
            }

            SpanType.BACKWARD -> {
                for (i in 0 downTo -yearRange) {
                    years.add((currentYear - i).formatTwoDigits())
                }
            }

        }
        yearWheel?.setData(years)

        if (TextUtils.isEmpty(selectedDate)) {
            // Numbers here are unpadded; applyDefaultDate parses each part as an integer, so
            // padding is not needed.
            selectedDate = "${currentDay}/$currentMonth/$currentYear"
        }

        if (showDay) {
            dayWheel?.visibility = View.VISIBLE
        } else {
            dayWheel?.visibility = View.GONE
        }

        applyDefaultDate(selectedDate)
    }

    // date is "day/month/year", or "month/year" when the day wheel is hidden
    private fun applyDefaultDate(date: String) {
        if (TextUtils.isEmpty(date)) return

        val dateList = date.split("/")
        if (!showDay) {
            if (dateList.size < 2) return
            // Both parts are parsed before any wheel is touched, so a non-numeric part throws, is
            // printed and leaves the wheels as they were.
            try {
                var selectedYear: Int = dateList[1].toInt()
                var selectedMonth: Int = dateList[0].toInt()

                // A year above the span falls back to the current month of the current year, one
                // below it to January of the current year; inside the current year only the month
                // is pulled into 1..12.
                if (selectedYear > maxYearBound()) {
                    selectedYear = currentYear
                    selectedMonth = currentMonth
                } else if (selectedYear < minYearBound()) {
                    selectedYear = currentYear
                    selectedMonth = 1
                } else if (selectedYear == currentYear) {
                    if (selectedMonth > 12) {
                        selectedMonth = 12
                    } else if (selectedMonth < 1) {
                        selectedMonth = 1
                    }
                }

                yearWheel?.setDefault(selectedYear - minYearBound())

                val months = getMonthList(selectedYear)
                var monIndex = 0
                // Finds the month's place in the trimmed list; if it is absent, such as January
                // when the list starts at currentMonth, index 0 is kept.
                for ((t, i) in months.withIndex()) {
                    if (selectedMonth == (i.toInt())) {
                        monIndex = t
                        break
                    }
                }
                monthWheel?.refreshData(months)
                monthWheel?.setDefault(monIndex) ?: return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            if (dateList.size < 3) return
            try {
                var selectedYear: Int = dateList[2].toInt()
                var selectedMonth: Int = dateList[1].toInt()
                var selectedDay: Int = dateList[0].toInt()

                // Same fallbacks as the month-only branch, now with a day: above the span gives
                // today, below gives the 1st of January of the current year. In the current month
                // the day is capped at the smaller of the month length and today, so day 31 with
                // today the 15th becomes 15.
                if (selectedYear > maxYearBound()) {
                    selectedYear = currentYear
                    selectedMonth = currentMonth
                    selectedDay = currentDay
                } else if (selectedYear < minYearBound()) {
                    selectedYear = currentYear
                    selectedMonth = 1
                    selectedDay = 1
                } else if (selectedYear == currentYear) {
                    if (selectedMonth > 12) {
                        selectedMonth = 12
                        selectedDay = 1
                    } else if (selectedMonth < 1) {
                        selectedMonth = 1
                        selectedDay = 1
                    } else if (selectedMonth == currentMonth) {
                        var maxDay = getDaysInMonth(selectedYear, selectedMonth - 1)
                        if (currentDay <= maxDay) {
                            maxDay = currentDay
                        }
                        if (selectedDay > maxDay) {
                            selectedDay = maxDay
                        } else if (selectedDay < 1) {
                            selectedDay = 1
                        }
                    }
                }

                yearWheel?.setDefault(selectedYear - minYearBound())
                val monthList = getMonthList(selectedYear)
                monthWheel?.setData(monthList)
                // Index is the position of the month in the list, which may not start at 1; if it
                // is absent, index 0 is used.
                monthWheel?.setDefault(monthList.indexOf(selectedMonth.formatTwoDigits()).coerceAtLeast(0))
                // Built from the possibly clamped year and month, so its trimming matches the
                // month list just shown.
                val dayList = getDayList(selectedYear, selectedMonth)
                dayWheel?.setData(dayList)
                // Index is likewise the position of the day in the list, or 0 if absent.
                dayWheel?.setDefault(dayList.indexOf(selectedDay.formatTwoDigits()).coerceAtLeast(0))

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_select_date_dialog, container, false)
    }

    /**
     * Runs the base dismissal handling first, then passes each dismissal on to dismissListener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    /**
     * Pins the dialog window to the bottom edge at full width; the dialog and its window exist by
     * onStart.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.let {
                val layoutParams = it.attributes
                layoutParams.gravity = Gravity.BOTTOM
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                it.attributes = layoutParams
            }

            // Replacing the dialog's dismiss listener here; it passes the event to onDismiss above,
            // which forwards to dismissListener.
            setOnDismissListener {
                this@SelectDateBottomDialog.onDismiss(it)
                onDialogDismissed(it)
            }
        }
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        blankView = view.findViewById<View>(R.id.v_blank)
        cancelView = view.findViewById<TextView>(R.id.tv_cancel)
        titleView = view.findViewById<TextView>(R.id.tv_title)
        confirmView = view.findViewById<TextView>(R.id.tv_confirm)
        yearWheel = view.findViewById<WheelView>(R.id.wv_year)
        monthWheel = view.findViewById<WheelView>(R.id.wv_month)
        dayWheel = view.findViewById<WheelView>(R.id.wv_day)

        // Raised before refreshWheels, so setter calls after this point update the wheels
        // directly.
        viewCreated = true

        cancelView?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        // An empty title falls back to the localized default label.
        if (TextUtils.isEmpty(title)) {
            titleView?.text = getLanguageString(R.string.auth_birthday, "identity\$common\$date_of_birth")
        } else {
            titleView?.text = title
        }
        confirmView?.text = getLanguageString(R.string.done, "common\$common\$complete_button")

        blankView?.setOnClickListener { onBlankClick(this, it) }
        cancelView?.setOnClickListener { onCancelClick(this, it) }
        confirmView?.setOnClickListener { onConfirmClick(this, it) }

        // A new year rebuilds the month list for that year's edges, keeping the previous month if
        // it is still listed and the first entry otherwise; the day wheel is then rebuilt the same
        // way for the month that ends up selected.
        yearWheel?.setOnSelectListener(object : WheelView.OnSelectListener {
            override fun onSelected(position: Int, text: String) {
                try {
                    val year: Int = text.toInt()
                    // Read before refreshData replaces the list, so the old month is still the
                    // selected text.
                    val currentMon: Int? = monthWheel?.getSelectedText()?.toInt()

                    val months = getMonthList(year)
                    var monIndex = 0
                    for ((t, i) in months.withIndex()) {
                        if (currentMon != null && currentMon == (i.toInt())) {
                            monIndex = t
                            break
                        }
                    }
                    monthWheel?.refreshData(months)
                    monthWheel?.setDefault(monIndex)
                    if (showDay) {
                        val currentDay: Int? = dayWheel?.getSelectedText()?.toInt()
                        // Uses the month selected after the rebuild, not the old one, so the day
                        // list is trimmed for the right month.
                        val monthNum = months[monIndex].toInt()
                        val days = getDayList(year, monthNum)
                        var dayIndex = 0
                        for ((t, i) in days.withIndex()) {
                            if (currentDay != null && currentDay == (i.toInt())) {
                                dayIndex = t
                                break
                            }
                        }

                        dayWheel?.refreshData(days)
                        dayWheel?.setDefault(dayIndex)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onSelecting(position: Int, text: String) {
            }
        })

        // Only the day wheel depends on the month, so nothing changes while days are hidden.
        monthWheel?.setOnSelectListener(object : WheelView.OnSelectListener {
            override fun onSelected(position: Int, text: String) {
                try {
                    if (showDay && yearWheel != null) {
                        val currentDay: Int? = dayWheel?.getSelectedText()?.toInt()
                        val year: Int = yearWheel!!.getSelectedText().toInt()
                        val days = getDayList(year, text.toInt())
                        var dayIndex = 0
                        for ((t, i) in days.withIndex()) {
                            if (currentDay != null && currentDay == (i.toInt())) {
                                dayIndex = t
                                break
                            }
                        }
                        dayWheel?.refreshData(days)
                        dayWheel?.setDefault(dayIndex)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onSelecting(position: Int, text: String) {
            }
        })

        // The day is the last wheel, so its selection needs no follow-up.
        dayWheel?.setOnSelectListener(EmptyWheelSelectListener())

        refreshWheels()
    }

    private fun onDialogDismissed(di: DialogInterface) {
    }

    private fun onBlankClick(dialog: SelectDateBottomDialog, v: View) {
        dialog.dismiss()
    }

    private fun onCancelClick(dialog: SelectDateBottomDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * Reports only when no wheel is still scrolling and each needed wheel has text, but dismisses
     * in all cases, so a tap during a scroll closes the dialog without a callback.
     */
    private fun onConfirmClick(dialog: SelectDateBottomDialog, v: View) {
        dialog.confirmListener?.let {
            if (dialog.showDay) {
                val yw = yearWheel
                val mw = monthWheel
                val dw = dayWheel
                if (yw == null || mw == null || dw == null) return@let
                if (!yw.isScrolling() && !mw.isScrolling() && !dw.isScrolling()) {
                    val ds = dw.getSelectedText()?.trim()
                    val yms = mw.getSelectedText()?.trim()
                    val ym = yw.getSelectedText()?.trim()
                    if (!TextUtils.isEmpty(ds) && !TextUtils.isEmpty(yms) && !TextUtils.isEmpty(ym)) {
                        // Day 05, month 03 and year Y give displayDate 05/03/Y and isoDate
                        // Y-03-05; the parts are two-digit because the lists are built with
                        // formatTwoDigits.
                        it.onConfirm(displayDate = "$ds/$yms/$ym", isoDate = "$ym-$yms-$ds")
                    }
                }
            } else {
                val yw = yearWheel
                val mw = monthWheel
                if (yw == null || mw == null) return@let
                if (!yw.isScrolling() && !mw.isScrolling()) {
                    val yms = mw.getSelectedText()?.trim()
                    val ym = yw.getSelectedText()?.trim()
                    if (!TextUtils.isEmpty(yms) && !TextUtils.isEmpty(ym)) {
                        // Month 03 and year Y give displayDate 03/Y and isoDate Y-03.
                        it.onConfirm(displayDate = "$yms/$ym", isoDate = "$ym-$yms")
                    }
                }
            }
        }
        dialog.dismiss()
    }

    /**
     * Declared as a fun interface so a Kotlin lambda can be passed to setOnConfirmListener.
     */
    fun interface OnConfirmListener {
        fun onConfirm(displayDate: String, isoDate: String)
    }

    class EmptyWheelSelectListener : WheelView.OnSelectListener {
        override fun onSelected(position: Int, text: String) {
        }

        override fun onSelecting(position: Int, text: String) {
        }
    }

    /**
     * Pads single digits with a leading zero, so 5 becomes 05 while years are unchanged;
     * applyDefaultDate looks up entries by these strings.
     */
    fun Int.formatTwoDigits(): String {
        return if (this < 10) "0$this" else this.toString()
    }
}
