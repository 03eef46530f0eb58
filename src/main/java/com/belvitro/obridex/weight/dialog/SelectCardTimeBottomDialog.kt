/*
 * Shows a card expiry picker with a month wheel and a year wheel and returns the choice as
 * "MM/YYYY". setupWheels fills the years from the current year through 49 years ahead and places
 * both wheels from initialDate, which must be set before the view is created. The month list is
 * built by buildMonthList from currentYear and currentMonth, so the current year lists only months
 * from this month on. When the year wheel settles, its listener rebuilds the month list and keeps
 * the same month if it is still present. Confirm sends the month and year to the listener and
 * closes the dialog.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.widget.view.WheelView
import com.thaifintech.obridex.R

/**
 * 选择卡片的【月/年】到期时间
 */
class SelectCardTimeBottomDialog : BaseDialogFragment() {

    override fun getWindowFeature(): Int? = android.view.Window.FEATURE_NO_TITLE

    override fun getThemeResId(): Int = R.style.Theme_Dialog_BottomSheetDialog

    private var titleView: TextView? = null
    private var confirmView: TextView? = null
    private var monthWheel: WheelView? = null
    private var yearWheel: WheelView? = null

    // 时间选择回调：返回 (月/年, 月份, 年份)
    interface TimeSelectListener {
        fun onTimeSelected(time: String, month: String, year: String)
    }

    private var listener: TimeSelectListener? = null
    private var initialDate: String? = "" // 初始显示的到期日期，格式为 月/年
    /**
     * Set by setupWheels; buildMonthList relies on them, so they must be filled before any month
     * list is built.
     */
    private var currentYear: Int = 0
    private var currentMonth: Int = 0


    /**
     * Wraps the lambda in a TimeSelectListener and returns the dialog so the call can be chained.
     */
    fun setOnTimeSelectedListener(action: (time: String, month: String, year: String) -> Unit): SelectCardTimeBottomDialog {
        this.listener = object : TimeSelectListener {
            override fun onTimeSelected(time: String, month: String, year: String) {
                action(time, month, year)
            }
        }
        return this
    }

    fun setInitialDate(date: String?) {
        initialDate = date
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.module_dialog_select_card_time_layout, container, false)
        titleView = view?.findViewById<TextView>(R.id.tv_title)
        confirmView = view?.findViewById<TextView>(R.id.tv_confirm)
        monthWheel = view?.findViewById<WheelView>(R.id.wv_month)
        yearWheel = view?.findViewById<WheelView>(R.id.wv_year)
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        val params = window.attributes

        params.gravity = Gravity.BOTTOM
        params.width  = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView?.text = getLanguageString(R.string.card_expiration, "assets_expiredDate")
        // The backslashes keep the dollar signs as literal characters in the key instead of
        // starting string templates.
        confirmView?.text = getLanguageString(R.string.done, "common\$common\$complete_button")
        confirmView?.setOnClickListener { this.onConfirmClick(it) }

        yearWheel?.setOnSelectListener(object : WheelView.OnSelectListener {
            override fun onSelecting(index: Int, text: String) {}

            // Example with today in May of year Y: moving from Y+1 with "03" selected back to Y
            // gives "05".."12", which has no "03", so selectedVM stays 0 and "05" is shown. Moving
            // forward again keeps "05" at index 4.
            override fun onSelected(index: Int, text: String) {
                try {
                    val yearValue = DecimalUtils.parseInt(text)
                    val selectMonth = DecimalUtils.parseInt(monthWheel?.selectedText)
                    val array = buildMonthList(yearValue)
                    var selectedVM = 0
                    for ((p, m) in array.withIndex()) {
                        if (selectMonth == m.toInt()) {
                            selectedVM = p
                            break
                        }
                    }

                    monthWheel?.refreshData(array)
                    monthWheel?.setDefault(selectedVM)

                } catch (e: Exception) {
                    // Any parse or wheel error is only printed, leaving the month wheel unchanged.
                    e.printStackTrace()
                }
            }

        })

        // Runs after the year listener is attached; the wheels are filled only here.
        setupWheels()
    }

    private fun onConfirmClick(v: View) {
        val monthWheel = monthWheel ?: return
        // While either wheel is still scrolling, the tap is ignored and the dialog stays open.
        if (monthWheel.isScrolling()) return
        val yearWheel = yearWheel ?: return
        if (yearWheel.isScrolling()) return

        val month = monthWheel.selectedText
        val year = yearWheel.selectedText

        // If either wheel has no selected text, the dialog closes without calling the listener.
        if (!TextUtils.isEmpty(month) && !TextUtils.isEmpty(year)) {
            listener?.onTimeSelected("$month/$year", month, year)
        }
        dismiss()
    }

    private fun setupWheels() {
        val now = java.util.Calendar.getInstance()
        val curYear = now.get(java.util.Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added to get months 1–12.
        val curMonth = now.get(java.util.Calendar.MONTH) + 1
        currentYear = curYear
        currentMonth = curMonth

        // 年份：当前年 到 +49（共50年）
        val years = arrayListOf<String>()
        var year = currentYear
        val maxYear = currentYear + 49
        while (year <= maxYear) {
            years.add(year.toString())
            year++
        }
        // Index i of this list is year currentYear + i, which is why the offset yearSub can be
        // used directly as the wheel position.
        yearWheel?.setData(years)

        if (TextUtils.isEmpty(initialDate)) {
            // 默认初始显示为第一年（当前年）
            yearWheel?.setDefault(0)
            // 月份：当年从当前月开始，非当年从 01 月开始
            monthWheel?.setData(buildMonthList(currentYear))
            monthWheel?.setDefault(0)
        } else {
            // Only a value with exactly one "/" is used; any other form falls back to the current
            // year and its first month.
            val parts = initialDate!!.split("/")
            if (parts.size == 2) {
                val iniMonth = DecimalUtils.parseInt(parts.get(0))
                val iniYear = DecimalUtils.parseInt(parts.get(1))
                // An expiry year already in the past shows the current year and month.
                if (currentYear > iniYear) {
                    // 默认初始显示为第一年（当前年）
                    yearWheel?.setDefault(0)
                    // 月份：当年从当前月开始，非当年从 01 月开始
                    monthWheel?.setData(buildMonthList(currentYear))
                    monthWheel?.setDefault(0)
                } else {
                    var yearSub = iniYear - currentYear
                    // Here yearSub is never negative, so this branch covers the current year
                    // (yearSub 0) and years beyond the wheel's range. Example in May: "08/Y" gives
                    // monthSub 3, which points to "08" in "05".."12".
                    if (yearSub > 49 || yearSub <= 0) {
                        // 默认初始显示为第一年（当前年）
                        yearWheel?.setDefault(0)
                        // 月份：当年从当前月开始，非当年从 01 月开始
                        monthWheel?.setData(buildMonthList(currentYear))
                        // 当年月份列表从当前月开始，按偏移定位
                        val monthSub = iniMonth - currentMonth
                        // A month before the current one gives a negative offset and falls back to
                        // the first entry.
                        if (monthSub >= 0) {
                            monthWheel?.setDefault(monthSub)
                        } else {
                            monthWheel?.setDefault(0)
                        }
                    } else {
                        yearWheel?.setDefault(yearSub)
                        var selIndex: Int? = null

                        val monthList = buildMonthList(iniYear)
                        monthWheel?.setData(monthList)
                        // A later year lists "01".."12", so month 3 is at index 2.
                        selIndex = iniMonth - 1
                        monthWheel?.setDefault(selIndex)
                    }
                }
            } else {
                // 默认初始显示为第一年（当前年）
                yearWheel?.setDefault(0)
                // 月份：当年从当前月开始，非当年从 01 月开始
                monthWheel?.setData(buildMonthList(currentYear))
                monthWheel?.setDefault(0)
            }
        }
    }

    /**
     * Pads months 1–9 with a leading zero, so 7 becomes "07" and 11 stays "11".
     */
    private fun formatMonth(index: Int): String {
        return if (index < 10) {
            "0$index"
        } else {
            index.toString()
        }
    }

    private fun buildMonthList(year: Int): ArrayList<String> {
        val months = arrayListOf<String>()
        // 当年时，从当前月开始
        if (currentYear == year) {
            // Example: with currentMonth 5 this adds "05" to "12", eight entries.
            var m = currentMonth
            while (m <= 12) {
                months.add(formatMonth(m))
                m++
            }
        } else {
            for (m in 1..12) { months.add(formatMonth(m)) }
        }
        return months
    }
}
