/*
 * Runs a bottom-sheet dialog where the user picks a start date and an end date on three linked
 * wheels for year, month and day. Tapping a date label sets mDialogMode, and refreshWheels then
 * fills the wheels for that label. The ranges are bounded by today and by mYearInterval years
 * back, and in end mode they also begin no earlier than the start date. Each wheel's onSelected
 * rebuilds the wheels below it so only valid months and days remain, and updateDateText writes the
 * wheel values back as day/month/year text into the active label. That label text is the shared
 * state: wheel lists are parsed from it, and confirm hands both texts to mDateSelectListener.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import app.util.ResourceHelper
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.format.DateUtil
import com.belvitro.widget.view.WheelView
import com.thaifintech.obridex.R
import java.util.Calendar

/**
 * 时间选择对话框（我的收益）
 */
class SelectDateForIncomeDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * View references are filled in onViewCreated and stay null before it; every use goes through
     * ?. so nothing happens when a view is missing.
     */
    private var blankView: View? = null
    private var cancelView: TextView? = null
    private var titleView: TextView? = null
    private var confirmView: TextView? = null
    private var startDateView: TextView? = null
    private var startIndicatorView: View? = null
    private var endDateView: TextView? = null
    private var endIndicatorView: View? = null

    /**
     * The year wheel lists years oldest first. In start mode the month and day wheels are refilled
     * from getMonthItems/getDayItems, and in end mode from lists that begin at the start date.
     */
    private var yearWheelView: WheelView? = null
    private var monthWheelView: WheelView? = null
    private var dayWheelView: WheelView? = null

    // 时间选择监听
    var mDateSelectListener: DateSelectListener? = null

    // 当前时间
    private var mCurrentYear: Int = 0
    /**
     * Month is kept 1-based (Calendar.MONTH + 1). These three stay 0 until refreshWheels runs in
     * start mode, so end mode relies on start mode having run first; the final onClick in
     * onViewCreated ensures that.
     */
    private var mCurrentMonth: Int = 0
    private var mCurrentDay: Int = 0

    // 可选范围设置
    private var mYearInterval = 100

    // 0:选择开始时间  1:选择结束时间
    private var mDialogMode: Int = -1

    // 开始、结束时间
    private var mStartDate = ""
    /**
     * Only read once, in onViewCreated, to set the initial label texts; later picks change the
     * labels, not these fields.
     */
    private var mEndDate = ""

    /**
     * Theme supplied to BaseDialogFragment for this dialog.
     */
    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    /**
     * Asks the base class to create the dialog window without a title bar.
     */
    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    /**
     * Inflates the layout holding both date labels, their indicators and the three wheels.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_select_date_for_income_dialog, container, false)
    }

    /**
     * The window exists only once the dialog has started, so it is pinned to the bottom at full
     * width here, on every start.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
        }
    }

    /**
     * Binds views, sets labels and listeners, and registers the wheel listeners before the last
     * step calls onClick(startDateView). That call needs the wheels and listeners to be in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        blankView = view.findViewById(R.id.v_blank)
        cancelView = view.findViewById(R.id.tv_cancel)
        titleView = view.findViewById(R.id.tv_title)
        confirmView = view.findViewById(R.id.tv_confirm)
        startDateView = view.findViewById(R.id.tv_date_start)
        startIndicatorView = view.findViewById(R.id.v_start)
        val toView = view.findViewById<TextView>(R.id.tv_to)
        endDateView = view.findViewById(R.id.tv_date_end)
        endIndicatorView = view.findViewById(R.id.v_end)
        yearWheelView = view.findViewById(R.id.wv_year)
        monthWheelView = view.findViewById(R.id.wv_month)
        dayWheelView = view.findViewById(R.id.wv_day)

        // Each label comes from the base class's getLanguageString, given a string resource and a
        // key string.
        cancelView?.let {
            it.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        }
        titleView?.let {
            it.text = getLanguageString(R.string.select_date, "cash_myIncom_selectDate")
        }
        confirmView?.let {
            it.text = getLanguageString(R.string.done, "common\$common\$complete_button")
        }

        // The initial texts come from DateUtil: the stored string is parsed with dateTimeFormat
        // and re-rendered with slashes. Later code splits these texts on "/" and reads day, month,
        // year in that order.
        startDateView?.let {
            it.text = DateUtil.formatDateSlash(DateUtil.parseTimestamp(mStartDate, DateUtil.dateTimeFormat))
        }
        endDateView?.let {
            it.text = DateUtil.formatDateSlash(DateUtil.parseTimestamp(mEndDate, DateUtil.dateTimeFormat))
        }

        // Tapping the empty area or cancel closes the dialog without calling the listener.
        blankView?.setOnClickListener {
            dismiss()
        }
        cancelView?.setOnClickListener {
            dismiss()
        }
        // Both labels share onClick, which switches mode and refills the wheels.
        startDateView?.setOnClickListener(this)
        endDateView?.setOnClickListener(this)

        // Confirm needs all three wheels present and the listener set before anything is reported.
        confirmView?.setOnClickListener {
            mDateSelectListener?.let {
                yearWheelView?.let { yearWv ->
                    monthWheelView?.let { monthWv ->
                        dayWheelView?.let { dayWv ->
                            if (!yearWv.isScrolling() && !monthWv.isScrolling() && !dayWv.isScrolling()) {
                                // Reports the two label texts, not the raw wheel values, so it
                                // sends whatever updateDateText last wrote. If any wheel is still
                                // scrolling, nothing is reported.
                                it.onDateSelected("${startDateView?.text}", "${endDateView?.text}")
                            }
                        }
                    }
                }
            }
            // Runs on every confirm tap, whether or not the listener was called.
            dismiss()
        }

        // When a year settles, the month and day lists are rebuilt for it; the rules differ by
        // mode.
        yearWheelView?.setOnSelectListener(object : WheelView.OnSelectListener {
            @SuppressLint("SetTextI18n")
            override fun onSelected(index: Int, text: String) {
                try {
                    // Start mode: the lists come from getMonthItems/getDayItems, and the old month
                    // and day are kept where the new lists still contain them.
                    if (mDialogMode == 0) {
                        // 选择开始时间
                        // 确保年月日之间的联动
                        val selectedYear = text.toInt()
                        // Read before refreshData replaces the month list, so the previous choice
                        // survives the rebuild.
                        val selectedMonth = monthWheelView?.selectedText?.toInt()
                        val monthItems = getMonthItems(selectedYear)
                        // Stays 0 when the old month is not in the new list. For example, month 03
                        // moving to the oldest year, whose list begins at the current month, falls
                        // back to that list's first month.
                        var matchMonthIndex = 0
                        for ((inx, monthStr) in monthItems.withIndex()) {
                            if (selectedMonth != null && selectedMonth == monthStr.toInt()) {
                                matchMonthIndex = inx
                                break
                            }
                        }
                        // refreshData must come before setDefault, because the index refers to the
                        // new list.
                        monthWheelView?.refreshData(monthItems)
                        monthWheelView?.setDefault(matchMonthIndex)

                        val selectedDay = dayWheelView?.selectedText?.toInt()
                        // The day list is built for the month just selected in the rebuilt list,
                        // not for the old month.
                        val daysList = getDayItems(selectedYear, monthItems[matchMonthIndex].toInt())
                        var matchDaysIndex = 0
                        for ((inx, dayStr) in daysList.withIndex()) {
                            if (selectedDay != null && selectedDay == dayStr.toInt()) {
                                matchDaysIndex = inx
                                break
                            }
                        }
                        dayWheelView?.refreshData(daysList)
                        dayWheelView?.setDefault(matchDaysIndex)
                    } else {
                        // 选择结束时间
                        val startDate = startDateView?.text?.toString()
                        // Clamps the month to today's month when the chosen year is the current
                        // one. For example, month wheel at 11, current month 06, year = current:
                        // curMonth becomes 6.
                        val curMonth = monthWheelView?.selectedText?.toInt()?.let { if (text.toInt() == mCurrentYear) it.coerceAtMost(mCurrentMonth) else it }
                        val curDay = dayWheelView?.selectedText?.toInt()
                        // End mode needs a start label and readable month and day wheels;
                        // otherwise it returns early.
                        if (!TextUtils.isEmpty(startDate) && curMonth != null && curDay != null) {
                            // The start label is day/month/year, so split[2] is the year and
                            // split[0] the day.
                            val split = startDate!!.split("/")
                            if (split.size < 3) {
                                // This return leaves onSelected, so the delayed updateDateText
                                // below is not scheduled either.
                                return
                            }

                            val thisYear = split[2].toInt()
                            val thisMonth = split[1].toInt()
                            val thisDay = split[0].toInt()

                            // 年
                            val tempYear = text.toInt()

                            // 月
                            val monthItems = arrayListOf<String>()
                            // Each loop counts entries below curMonth, so the index lands on
                            // curMonth when the list contains it. For example, list 03..06 with
                            // curMonth 5 counts 3 and 4, giving index 2, which is "05".
                            var defaultMonthIndex = 0
                            // Start, end and today share a year, so months run from the start
                            // month to today's month. The list is empty when the start month is
                            // after today's month.
                            if (mCurrentYear == tempYear && thisYear == tempYear) {
                                // 开始时间和结束时间都在当前年
                                if (thisMonth <= mCurrentMonth) {
                                    // 开始时间(thisMonth)当前时间(mCurrentMonth)
                                    var i = thisMonth
                                    while (i <= mCurrentMonth) {
                                        monthItems.add(i.formatTwoDigits())
                                        if (i < curMonth) {
                                            defaultMonthIndex++
                                        }
                                        i++
                                    }
                                }
                            } else if (mCurrentYear != tempYear) {
                                // 结束时间不在当前年
                                if (thisYear != tempYear) {
                                    // 开始时间和结束时间不在同一年
                                    var i = 1
                                    // End year is neither the current year nor the start year, so
                                    // all twelve months are offered.
                                    while (i < 13) {
                                        monthItems.add(i.formatTwoDigits())
                                        if (i < curMonth) {
                                            defaultMonthIndex++
                                        }
                                        i++
                                    }
                                } else {
                                    // 开始时间和结束时间在同一年
                                    var i = thisMonth
                                    // End year equals the start year but is before the current
                                    // year, so months run from the start month to December.
                                    while (i <= 12) {
                                        monthItems.add(i.formatTwoDigits())
                                        if (i < curMonth) {
                                            defaultMonthIndex++
                                        }
                                        i++
                                    }
                                }
                            } else {
                                // 结束时间在当前年
                                var i = 1
                                // End year is the current year but the start is in an earlier
                                // year, so months run from January to today's month.
                                while (i <= mCurrentMonth) {
                                    monthItems.add(i.formatTwoDigits())
                                    if (i < curMonth) {
                                        defaultMonthIndex++
                                    }
                                    i++
                                }
                            }

                            // 日
                            val dayItems = arrayListOf<String>()
                            // The day index is counted the same way. For example, a list of 01..31
                            // with curDay 20 gives index 19.
                            var defaultDayIndex = 0
                            if (mCurrentYear == tempYear && thisYear == tempYear
                                && mCurrentMonth == curMonth && thisMonth == curMonth) {
                                // 最大时间和开始时间、结束时间均在同一年同一月
                                var i = thisDay
                                // Start, end and today share a year and month, so days run from
                                // the start day to today.
                                while (i <= mCurrentDay) {
                                    dayItems.add(i.formatTwoDigits())
                                    if (i < curDay) {
                                        defaultDayIndex++
                                    }
                                    i++
                                }
                            } else if (mCurrentYear == tempYear && mCurrentMonth == curMonth) {
                                // 最大时间和结束时间在同一年同一月
                                var i = 1
                                // End is in today's month but the start is earlier, so days run
                                // from the 1st to today.
                                while (i <= mCurrentDay) {
                                    dayItems.add(i.formatTwoDigits())
                                    if (i < curDay) {
                                        defaultDayIndex++
                                    }
                                    i++
                                }
                            } else if (thisYear != tempYear || thisMonth != curMonth) {
                                // 开始时间、结束时间均不在同一年同一月
                                val maxDays = getDaysInMonth(tempYear, curMonth - 1)
                                // End month is neither today's month nor the start month, so the
                                // whole month is offered. getDaysInMonth takes a 0-based month,
                                // hence curMonth - 1.
                                var i = 1
                                while (i <= maxDays) {
                                    dayItems.add(i.formatTwoDigits())
                                    if (i < curDay) {
                                        defaultDayIndex++
                                    }
                                    i++
                                }
                            } else {
                                // 开始时间和结束时间在同一年同一月，但同一月与当月不一致
                                val maxDays = getDaysInMonth(tempYear, curMonth - 1)
                                // End month equals the start month but is not today's month, so
                                // days run from the start day to the month's end.
                                var i = thisDay
                                while (i <= maxDays) {
                                    dayItems.add(i.formatTwoDigits())
                                    if (i < curDay) {
                                        defaultDayIndex++
                                    }
                                    i++
                                }
                            }

                            // The year wheel itself is left unchanged; only the month and day
                            // wheels are replaced.
                            monthWheelView?.let { wv ->
                                wv.refreshData(monthItems)
                                wv.setDefault(defaultMonthIndex)
                            }
                            dayWheelView?.let { wv ->
                                wv.refreshData(dayItems)
                                wv.setDefault(defaultDayIndex)
                            }
                        } else {
                            // Same early exit as above, when start text or a wheel value is
                            // missing.
                            return
                        }
                    }
                } catch (exp: Exception) {
                    // A non-numeric wheel or label text raises NumberFormatException from toInt.
                    // It is only printed, and the update below still runs.
                    exp.printStackTrace()
                }

                // The label is rewritten 100 ms later. updateDateText writes nothing while any
                // wheel reports scrolling, so the refreshed wheels can settle first.
                Handler().postDelayed({
                    updateDateText()
                }, 100)
            }

            // Intermediate positions while scrolling are ignored; only the settled value triggers
            // work.
            override fun onSelecting(index: Int, text: String) {}

        })

        // When a month settles, only the day list is rebuilt, since the year and month wheels are
        // already consistent.
        monthWheelView?.setOnSelectListener(object : WheelView.OnSelectListener {
            @SuppressLint("SetTextI18n")
            override fun onSelected(index: Int, text: String) {
                try {
                    if (mDialogMode == 0) {
                        // 选择开始时间
                        // 确保年月日之间的联动
                        yearWheelView?.let {
                            val selectedDay = dayWheelView?.selectedText?.toInt()
                            // Uses the year wheel's current selection, which must be non-null
                            // here, with the month just chosen.
                            val daysList = getDayItems(it.selectedText!!.toInt(), text.toInt())
                            var matchDaysIndex = 0
                            for ((inx, dayStr) in daysList.withIndex()) {
                                if (selectedDay != null && selectedDay == dayStr.toInt()) {
                                    matchDaysIndex = inx
                                    break
                                }
                            }
                            dayWheelView?.refreshData(daysList)
                            dayWheelView?.setDefault(matchDaysIndex)
                        }
                    } else {
                        // 选择结束时间
                        val startDate = startDateView?.text?.toString()
                        // The year comes from the wheel, while the month is the value just
                        // selected (tempMonth).
                        val curYear = yearWheelView?.selectedText?.toInt()
                        val curDay = dayWheelView?.selectedText?.toInt()
                        if (!TextUtils.isEmpty(startDate) && curYear != null && curDay != null) {
                            val split = startDate!!.split("/")
                            if (split.size < 3) {
                                return
                            }

                            val thisYear = split[2].toInt()
                            val thisMonth = split[1].toInt()
                            val thisDay = split[0].toInt()

                            // 月
                            val tempMonth = text.toInt()
                            // 日
                            val dayItems = arrayListOf<String>()
                            var defaultDayIndex = 0
                            // The day cases match those in the year listener, with tempMonth in
                            // place of the clamped month.
                            if (mCurrentYear == curYear && thisYear == curYear
                                && mCurrentMonth == tempMonth && thisMonth == tempMonth) {
                                // 最大时间和开始时间、结束时间均在同一年同一月
                                var i = thisDay
                                while (i <= mCurrentDay) {
                                    dayItems.add(i.formatTwoDigits())
                                    if (i < curDay) {
                                        defaultDayIndex++
                                    }
                                    i++
                                }
                            } else if (mCurrentYear == curYear && mCurrentMonth == tempMonth) {
                                // 最大时间和结束时间在同一年同一月
                                var i = 1
                                while (i <= mCurrentDay) {
                                    dayItems.add(i.formatTwoDigits())
                                    if (i < curDay) {
                                        defaultDayIndex++
                                    }
                                    i++
                                }
                            } else {
                                // 结束时间不在当前年月
                                val maxDays = getDaysInMonth(curYear, tempMonth - 1)
                                // The month's length is computed once and shared by both branches
                                // below.
                                if (thisYear != curYear || thisMonth != tempMonth) {
                                    // 开始时间和结束时间不在同一年同一月
                                    var i = 1
                                    while (i <= maxDays) {
                                        dayItems.add(i.formatTwoDigits())
                                        if (i < curDay) {
                                            defaultDayIndex++
                                        }
                                        i++
                                    }
                                } else {
                                    // 开始时间和结束时间在同一年同一月
                                    var i = thisDay
                                    while (i <= maxDays) {
                                        dayItems.add(i.formatTwoDigits())
                                        if (i < curDay) {
                                            defaultDayIndex++
                                        }
                                        i++
                                    }
                                }
                            }

                            // Replaces the day list and points it at the old day, or at its first
                            // entry when no entry is below that day.
                            dayWheelView?.refreshData(dayItems)
                            dayWheelView?.setDefault(defaultDayIndex)
                        } else {
                            return
                        }
                    }
                } catch (exp: Exception) {
                    exp.printStackTrace()
                }

                // Delayed for the same reason as in the year listener; early returns above skip
                // it.
                Handler().postDelayed({
                    updateDateText()
                }, 100)
            }

            override fun onSelecting(index: Int, text: String) {}

        })

        // A settled day changes nothing else, so the label is updated at once.
        dayWheelView?.setOnSelectListener(object : WheelView.OnSelectListener {
            @SuppressLint("SetTextI18n")
            override fun onSelected(index: Int, text: String) {
                // No delay here, since no wheel data was replaced.
                updateDateText()
            }

            override fun onSelecting(index: Int, text: String) {}

        })
        // mDialogMode starts at -1, so this call passes the != 0 check, enters start mode and
        // fills the wheels for the first time.
        startDateView?.let {
            onClick(it)
        }
    }

    /**
     * Tapping the label that is already active does nothing, so the wheels are not rebuilt under
     * the user.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_date_start -> {
                // 选择开始时间，不重复刷新
                if (mDialogMode != 0) {
                    // The active label's indicator takes the highlight colour and the other one
                    // the plain colour; the mode changes only when a context exists.
                    context?.let {
                        // 更改时间切换指示器
                        startIndicatorView?.setBackgroundColor(ResourceHelper.getColor(it, R.color._FFE02E24))
                        endIndicatorView?.setBackgroundColor(ResourceHelper.getColor(it, R.color._FFD8D8D8))
                        mDialogMode = 0
                    }
                    // Refills all three wheels from the start label's text.
                    refreshWheels()
                }
            }
            R.id.tv_date_end -> {
                // 选择结束时间，不重复刷新
                if (mDialogMode != 1) {
                    context?.let {
                        // 更改时间切换指示器
                        startIndicatorView?.setBackgroundColor(ResourceHelper.getColor(it, R.color._FFD8D8D8))
                        endIndicatorView?.setBackgroundColor(ResourceHelper.getColor(it, R.color._FFE02E24))
                        mDialogMode = 1
                    }
                    // Refills the wheels from both label texts, bounded below by the start date.
                    refreshWheels()
                }
            }
        }
    }

    /**
     * 将年月日数据设置到滚轮上
     */
    private fun refreshWheels() {
        // Start mode re-reads today on each call, so the bounds reflect the time the mode was
        // entered.
        if (mDialogMode == 0) {
            // 选择开始时间
            val calendar = Calendar.getInstance()
            mCurrentYear = calendar[Calendar.YEAR]
            mCurrentMonth = calendar[Calendar.MONTH] + 1
            mCurrentDay = calendar[Calendar.DAY_OF_MONTH]

            val yearItems = arrayListOf<String>()
            // Builds mYearInterval + 1 years, oldest first. For example, with current year 2024
            // and interval 100 the list runs 1924..2024, and index 100 is the current year.
            var i = mYearInterval
            while (i >= 0) {
                yearItems.add((mCurrentYear - i).formatTwoDigits())
                i--
            }

            yearWheelView?.refreshData(yearItems)
            // Passes only the start text, so applySelectedDate runs its start-mode branch.
            applySelectedDate(startDateView?.text?.toString())
        } else {
            // 选择结束时间
            val startDate = startDateView?.text?.toString()
            // End mode keeps the mCurrent values from the last start-mode refresh.
            val endDate = endDateView?.text?.toString()
            applySelectedDate(startDate, endDate)
        }
    }

    /**
     * 日期改变时在滚轮上正确展示
     */
    @SuppressLint("SetTextI18n")
    private fun applySelectedDate(thisDate: String?, curDate: String? = null) {
        // With nothing parseable to apply, the wheels keep their lists and selections.
        if (TextUtils.isEmpty(thisDate)) {
            return
        }
        // Both callers pass day/month/year text; fewer than three parts means nothing is applied.
        val split = thisDate!!.split("/")
        if (split.size < 3) {
            return
        }
        try {
            // In end mode these stay the unclamped start date, which becomes the lower bound of
            // every end list.
            var year = split[2].toInt()
            var month = split[1].toInt()
            var day = split[0].toInt()
            if (mDialogMode == 0) {
                when {
                    // Clamping only happens for out-of-range years or the current year; a past
                    // year within range keeps its month and day.
                    year > mCurrentYear -> {
                        // 第二种情况 开始时间>mCurrentYear
                        year = mCurrentYear
                        month = mCurrentMonth
                        day = mCurrentDay
                    }
                    // A year older than the wheel allows is replaced by 1 January of the current
                    // year, not by the oldest allowed date.
                    year < mCurrentYear - mYearInterval -> {
                        // 第一种情况 开始时间早于可选范围，置为当年1月1日
                        year = mCurrentYear
                        month = 1
                        day = 1
                    }
                    // In the current year the month is limited to 1..12. In today's month the day
                    // is also capped at today, using the smaller of the month's length and
                    // mCurrentDay.
                    year == mCurrentYear -> {
                        // 第三种情况 开始时间在当前年份
                        if (month > 12) {
                            // 第一种情况 开始时间>12
                            month = 12
                            day = 1
                        } else if (month < 1) {
                            // 第二种情况 开始时间<1
                            month = 1
                            day = 1
                        } else {
                            // 第三种情况 开始时间大于0小于等于12
                            if (month == mCurrentMonth) {
                                // 第一种情况 开始时间==mCurrentMonth
                                val days = getDaysInMonth(year, month - 1)
                                // For example, days = 30 and mCurrentDay = 10 gives realDays = 10,
                                // so a start day of 25 becomes 10.
                                val realDays = days.coerceAtMost(mCurrentDay)
                                if (day > realDays) {
                                    // 第一种情况 开始日期>realDays
                                    day = realDays
                                } else if (day < 1) {
                                    // 第二种情况 开始日期<1
                                    day = 1
                                }
                            }
                        }
                    }
                }
                yearWheelView?.let {
                    // Maps the year to its position in the oldest-first list. For example, with
                    // 2020 and current year 2024 the index is 2020 - 2024 + 100 = 96, whose entry
                    // is 2024 - 100 + 96 = 2020.
                    it.setDefault(year - mCurrentYear + mYearInterval)
                }

                monthWheelView?.let {
                    // The month list depends on the year: from the current month to December for
                    // the oldest year, up to the current month for the current year, otherwise all
                    // twelve.
                    val monthItems = getMonthItems(year)
                    it.refreshData(monthItems)
                    // The index is looked up in the list, because for the oldest year the list
                    // starts at mCurrentMonth rather than "01".
                    it.setDefault(monthItems.indexOf(month.formatTwoDigits()).coerceAtLeast(0))
                }

                dayWheelView?.let {
                    val dayItems = getDayItems(year, month)
                    it.refreshData(dayItems)
                    // The index is looked up in the list, because for the oldest year in a month
                    // up to mCurrentMonth the list starts at mCurrentDay.
                    it.setDefault(dayItems.indexOf(day.formatTwoDigits()).coerceAtLeast(0))
                }
            } else {
                // 解析结束时间
                var curYear = 0
                // With no end text these stay 0, so no year or month counts below them and each
                // wheel defaults to index 0.
                var curMonth = 0
                var curDay = 0

                // The end label uses the same day/month/year layout as the start label.
                if (!TextUtils.isEmpty(curDate)) {
                    val curSplit = curDate!!.split("/")
                    if (curSplit.size >= 3) {
                        curYear = curSplit[2].toInt()
                        curMonth = curSplit[1].toInt()
                        curDay = curSplit[0].toInt()
                    }
                }

                // 年：从开始年份到当前年份
                val yearList = arrayListOf<String>()
                // Counts years below the end year, so the index lands on it. For example, start
                // 2022 and end 2023 with current year 2024 gives list 2022..2024 and index 1.
                var defaultYearIndex = 0
                var i = year
                while (i <= mCurrentYear) {
                    yearList.add(i.formatTwoDigits())
                    // An end year earlier than the start year leaves the index at 0, which is the
                    // start year.
                    if (i < curYear) {
                        defaultYearIndex++
                    }
                    i++
                }

                // 月
                val monthItems = arrayListOf<String>()
                var defaultMonthIndex = 0
                // The month cases mirror those in the year listener, with the start year and month
                // as the lower bound.
                if (mCurrentYear == curYear && year == curYear) {
                    // 最大时间和结束时间在同一年
                    if (month <= mCurrentMonth) {
                        // 开始时间(month)当前时间(mCurrentMonth)
                        var i = month
                        // Months run from the start month up to today's month, and nothing is
                        // added when the start month is after today's month.
                        while (i <= mCurrentMonth) {
                            monthItems.add(i.formatTwoDigits())
                            if (i < curMonth) {
                                defaultMonthIndex++
                            }
                            i++
                        }
                    }
                } else if (mCurrentYear != curYear) {
                    // 最大时间和结束时间不在同一年
                    if (year != curYear) {
                        // 开始时间和结束时间不在同一年
                        var i = 1
                        // End year is neither the current year nor the start year: January to
                        // December.
                        while (i < 13) {
                            monthItems.add(i.formatTwoDigits())
                            if (i < curMonth) {
                                defaultMonthIndex++
                            }
                            i++
                        }
                    } else {
                        // 开始时间和结束时间在同一年
                        var i = month
                        // Start and end share an earlier year: from the start month to December.
                        while (i <= 12) {
                            monthItems.add(i.formatTwoDigits())
                            if (i < curMonth) {
                                defaultMonthIndex++
                            }
                            i++
                        }
                    }
                } else {
                    // 最大时间和结束时间在同一年
                    var i = 1
                    // End is in the current year and the start in an earlier one: January to
                    // today's month.
                    while (i <= mCurrentMonth) {
                        monthItems.add(i.formatTwoDigits())
                        if (i < curMonth) {
                            defaultMonthIndex++
                        }
                        i++
                    }
                }

                // 日
                val dayItems = arrayListOf<String>()
                var defaultDayIndex = 0
                // Day cases are chosen by whether the end shares its year and month with today and
                // with the start.
                if (mCurrentYear == curYear && year == curYear
                    && mCurrentMonth == curMonth && month == curMonth) {
                    // 最大时间和开始时间、结束时间均在同一年同一月
                    var i = day
                    while (i <= mCurrentDay) {
                        dayItems.add(i.formatTwoDigits())
                        if (i < curDay) {
                            defaultDayIndex++
                        }
                        i++
                    }
                } else if (mCurrentYear == curYear && mCurrentMonth == curMonth) {
                    // 最大时间和结束时间在同一年同一月
                    var i = 1
                    // End is in today's month but the start is earlier: 1st to today.
                    while (i <= mCurrentDay) {
                        dayItems.add(i.formatTwoDigits())
                        if (i < curDay) {
                            defaultDayIndex++
                        }
                        i++
                    }
                } else {
                    // 结束时间不在当前年月
                    if (year != curYear || month != curMonth) {
                        // 开始时间和结束时间不在同一年同一月
                        val tempMaxDays = getDaysInMonth(curYear, curMonth - 1)
                        // End month differs from both today's month and the start month: the full
                        // month. curMonth - 1 converts to the 0-based month getDaysInMonth
                        // expects.
                        var i = 1
                        while (i <= tempMaxDays) {
                            dayItems.add(i.formatTwoDigits())
                            if (i < curDay) {
                                defaultDayIndex++
                            }
                            i++
                        }
                    } else {
                        // 开始时间和结束时间在同一年同一月
                        val tempMaxDays = getDaysInMonth(curYear, curMonth - 1)
                        // End shares the start's month, before today's month: from the start day
                        // to the month's end.
                        var i = day
                        while (i <= tempMaxDays) {
                            dayItems.add(i.formatTwoDigits())
                            if (i < curDay) {
                                defaultDayIndex++
                            }
                            i++
                        }
                    }
                }

                // The year wheel is rebuilt only in end mode, and returns to the full span on the
                // next start-mode refresh.
                yearWheelView?.let {
                    it.refreshData(yearList)
                    it.setDefault(defaultYearIndex)
                }
                monthWheelView?.let {
                    it.refreshData(monthItems)
                    it.setDefault(defaultMonthIndex)
                }

                dayWheelView?.let {
                    it.refreshData(dayItems)
                    it.setDefault(defaultDayIndex)
                }

                // Writes the normalised wheel values back to the end label once the wheels report
                // no scrolling.
                Handler().postDelayed({
                    updateDateText()
                }, 100)
            }
        } catch (e: Exception) {
            // A non-numeric part in either label raises NumberFormatException, which is printed,
            // and the wheels stay as they were.
            e.printStackTrace()
        }
    }

    /**
     * 格式化年、月、日，自动补零
     */
    fun Int.formatTwoDigits(): String {
        // Pads values below 10 with one leading zero, so 3 becomes "03" and 12 stays "12". This
        // keeps the wheel texts matching the label parts, and indexOf lookups depend on that.
        return if (this < 10) {
            "0$this"
        } else {
            this.toString()
        }
    }

    /**
     * 获取某年某月(月份从0开始)的天数
     */
    private fun getDaysInMonth(year: Int, month: Int): Int {
        // Takes a 0-based month. Setting the date to the 1st before rolling keeps the current day
        // of month from pushing the calendar into the next month when the month is shorter.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        // 1号
        calendar.set(Calendar.DATE, 1)
        // 在本月内回滚到最后一天
        calendar.roll(Calendar.DATE, -1)
        // roll(DATE, -1) wraps from the 1st to the last day within the same month. For example,
        // year 2024 with month 1 (February) returns 29.
        return calendar.get(Calendar.DATE)
    }

    /**
     * 生成天
     */
    private fun getDayItems(year: Int, month: Int): ArrayList<String> {
        val items = arrayListOf<String>()
        // The month here is 1-based, so it is shifted down for getDaysInMonth.
        val maxDays = getDaysInMonth(year, month - 1)
        // The oldest allowed year starts at today's day of month. For example, with today
        // 10/06/2024, getDayItems(1924, 6) gives 10..30.
        if (year <= mCurrentYear - mYearInterval && month <= mCurrentMonth) {
            // 第一种情况 开始时间<=mCurrentYear-mYearInterval && month<=mCurrentMonth
            // 从当天开始到月末
            var i = mCurrentDay
            while (i <= maxDays) {
                items.add(i.formatTwoDigits())
                i++
            }
        } else if (year >= mCurrentYear && month >= mCurrentMonth) {
            // 第二种情况 开始时间>=mCurrentYear && month>=mCurrentMonth
            var i = 1
            // The current year and month end at today. For example, with today 10/06/2024,
            // getDayItems(2024, 6) gives 01..10.
            while (i <= mCurrentDay) {
                items.add(i.formatTwoDigits())
                if (i == mCurrentDay) {
                    break
                }
                i++
            }
        } else {
            // 第三种情况 其他情况
            var i = 1
            // Any other month is listed in full, from the 1st to its last day.
            while (i <= maxDays) {
                items.add(i.formatTwoDigits())
                if (i == maxDays) {
                    break
                }
                i++
            }
        }
        return items
    }

    /**
     * 生成月
     */
    private fun getMonthItems(year: Int): ArrayList<String> {
        // The year is compared with the current year and the oldest wheel year to choose the
        // range; the result is never empty because mCurrentMonth is at least 1.
        val items = ArrayList<String>()
        // The oldest year offers months from the current one to December. For example, with
        // current month 06 that is 06..12.
        if (year <= mCurrentYear - mYearInterval) {
            // 第一种情况 开始日期 <= mCurrentYear - mYearInterval
            var i = mCurrentMonth
            while (i < 13) {
                items.add(i.formatTwoDigits())
                i++
            }
        } else if (year >= mCurrentYear) {
            // 第二种情况 开始日期 >= mCurrentYear
            var i = 1
            // The current year offers January up to today's month.
            while (i <= mCurrentMonth) {
                items.add(i.formatTwoDigits())
                if (i == mCurrentMonth) {
                    break
                }
                i++
            }
        } else {
            // 第三种情况 其他情况
            var i = 1
            // Years strictly between the two ends offer all twelve months.
            while (i < 13) {
                items.add(i.formatTwoDigits())
                i++
            }
        }
        return items
    }

    /**
     * 更新日期显示到指定textview
     */
    @SuppressLint("SetTextI18n")
    private fun updateDateText() {
        // Writes nothing if any wheel is mid-scroll, so the label is only set from settled values.
        yearWheelView?.let { wv1 ->
            monthWheelView?.let { wv2 ->
                dayWheelView?.let { wv3 ->
                    if (!wv1.isScrolling() && !wv2.isScrolling() && !wv3.isScrolling()) {
                        // Joins the wheels as day/month/year, the layout every parser here splits
                        // on "/". With mode -1 neither label changes.
                        if (mDialogMode == 0) {
                            // 选择开始时间
                            startDateView?.text = "${wv3.selectedText}/${wv2.selectedText}/${wv1.selectedText}"
                        } else if (mDialogMode == 1) {
                            // 选择结束时间
                            endDateView?.text = "${wv3.selectedText}/${wv2.selectedText}/${wv1.selectedText}"
                        }
                    }
                }
            }
        }
    }

    /**
     * 返回当前最新选择的开始和结束时间
     */
    interface DateSelectListener {
        /**
         * Receives the two label texts exactly as shown, with the start date first.
         */
        fun onDateSelected(startDate: String, endDate: String)
    }

}
