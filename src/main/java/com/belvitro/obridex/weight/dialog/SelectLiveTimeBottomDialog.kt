/*
 * Lets the user pick a live start time from three wheels: a date wheel with today and the next 14
 * days as dd/MM, an hour wheel from 0 to 23, and a quarter-hour minute wheel. onViewCreated sets
 * the texts and click handlers, then populateWheels fills the wheels and stores the current year
 * and month in fields. It preselects either the next free quarter hour or a time given earlier
 * through setDefaultTime. On confirm the selection becomes a display string and an API string, is
 * checked to lie in the future, and goes to the listener from setTimeListener.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.widget.view.WheelView
import com.thaifintech.obridex.R
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * ClassName : SelectLiveTimeBottomDialog
 * Description : 选择直播开始时间弹窗
 */
class SelectLiveTimeBottomDialog : BaseDialogFragment() {

    private var blankView: View? = null
    private var titleView: TextView? = null
    private var confirmView: TextView? = null
    private var dateWheel: WheelView? = null
    private var hourWheel: WheelView? = null
    private var minuteWheel: WheelView? = null

    /**
     * Set only through setTimeListener, which wraps the lambda. While it is null, confirm still
     * validates and dismisses but reports nothing.
     */
    private var timeListener: TimeSelectedListener? = null

    // 默认时间
    private var defaultTime: String? = ""

    /**
     * Year and 1-based month at the moment populateWheels ran. The confirm handler uses them to
     * infer the year of a dd/MM entry, since the date wheel holds no year.
     */
    private var year = 0
    private var month = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_select_live_time_dialog, container, false)
        blankView = view?.findViewById(R.id.v_blank)
        titleView = view?.findViewById(R.id.tv_title)
        confirmView = view?.findViewById(R.id.tv_confirm)
        dateWheel = view?.findViewById(R.id.wv_date)
        hourWheel = view?.findViewById(R.id.wv_hour)
        minuteWheel = view?.findViewById(R.id.wv_minute)
        return view
    }

    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun getTheme(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView?.text = getLanguageString(R.string.live_pusher_create_time, "lb_create_startTime")
        confirmView?.text = getLanguageString(R.string.done, "common\$common\$complete_button")

        // The blank area closes the dialog without any callback.
        blankView?.setOnClickListener {
            dismiss()
        }

        confirmView?.setOnClickListener {
            // The wheels are read only when none is still scrolling. Otherwise, or if a wheel is
            // missing, the dialog just closes with no callback.
            if (dateWheel != null && !dateWheel!!.isScrolling() && hourWheel != null && !hourWheel!!.isScrolling() &&
                minuteWheel != null && !minuteWheel!!.isScrolling()
            ) {
                val dateS = dateWheel!!.selectedText
                val dateArr = dateS.split("/")
                // A wheel month smaller than the opening month means the 15-day range crossed into
                // January, so the year is bumped. With month 12 and entry 03/01, y is year + 1.
                val y = if (dateArr[1].toInt() < month) year + 1 else year
                // Minute entries are 00, 15, 30 and 45, so the selected index times 15 is the
                // minute. Index 2 with hour 9 on 05/06 gives 05/06/y 09:30 here and y-06-05
                // 09:30:00 below.
                val showTime = "$dateS/$y ${formatTwoDigits(hourWheel!!.selected)}:" +
                        formatTwoDigits(minuteWheel!!.selected * 15)
                val apiTime = "$y-${dateArr[1]}-${dateArr[0]} ${formatTwoDigits(hourWheel!!.selected)}:" +
                        "${formatTwoDigits(minuteWheel!!.selected * 15)}:00"
                try {
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val selectTime = simpleDateFormat.parse(apiTime)
                    // A time not after now shows a warning and returns before dismiss, so the user
                    // can pick again. A parse error falls to the catch, and the dialog then
                    // closes.
                    if (Calendar.getInstance().timeInMillis >= selectTime.time) {
                        showToast(getLanguageString(R.string.live_pusher_create_time_warn, "lb_create_cant_early_currentTime"))
                        return@setOnClickListener
                    }
                    timeListener?.onTimeSelected(showTime, apiTime)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            dismiss()
        }
        populateWheels()
    }

    /**
     * Returns the dialog so the call can be chained after construction.
     */
    fun setTimeListener(action: (String, String) -> Unit): SelectLiveTimeBottomDialog {
        this.timeListener = object : TimeSelectedListener {
            override fun onTimeSelected(values: String, standardValues: String) {
                action(values, standardValues)
            }
        }
        return this
    }

    interface TimeSelectedListener {
        fun onTimeSelected(showTime: String, apiTime: String)
    }

    /**
     * Expected as dd/MM/yyyy HH:mm, the same shape as the display string. It is read only in
     * populateWheels, so it must be set before the view is created.
     */
    fun setDefaultTime(timeStr: String?) {
        defaultTime = timeStr
    }

    /**
     * Pads values below 10 with one zero, so 7 becomes 07.
     */
    fun formatTwoDigits(input: Int): String {
        return if (input < 10) "0$input" else input.toString()
    }

    /**
    * @Description 获取指定年份、月份（从0开始）的天数
    **/
    private fun getDaysInMonth(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = 1
        // Rolling DATE back from day 1 wraps to the month's last day without changing the month.
        // Month index 1 in a leap year yields 29.
        calendar.roll(Calendar.DATE, -1)
        return calendar[Calendar.DATE]
    }

    private fun populateWheels() {
        val calendar = Calendar.getInstance()
        val curYear = calendar.get(Calendar.YEAR)
        val curMonth = calendar.get(Calendar.MONTH) + 1
        val curDay = calendar.get(Calendar.DAY_OF_MONTH)
        var curHour = calendar.get(Calendar.HOUR_OF_DAY)
        val curMinute = calendar.get(Calendar.MINUTE)

        val daysInMonth = getDaysInMonth(curYear, curMonth - 1)
        year = curYear
        month = curMonth
        
        // 处理数据，由当前时间往后推15天
        val datas: ArrayList<String> = arrayListOf()
        // Last of the 15 days, as a day number that may exceed the month. Day 25 of a 30-day month
        // gives 39, so 25..30 are added here and 1..9 of the next month below. The list has 15
        // entries either way.
        val count = curDay + 14
        if (count > daysInMonth) {
            // 天跨月
            if (curDay <= daysInMonth) {
                for (i in curDay..daysInMonth) {
                    datas.add("${formatTwoDigits(i)}/${formatTwoDigits(curMonth)}")
                }
            }
            // December wraps to 1; the year for such entries is inferred later, on confirm.
            val nextMonth = if (curMonth == 12) 1 else curMonth + 1
            val leaveCount = count - daysInMonth
            if (leaveCount >= 1) {
                for (i in 1..leaveCount) {
                    datas.add("${formatTwoDigits(i)}/${formatTwoDigits(nextMonth)}")
                }
            }
        } else {
            if (curDay <= count) {
                for (i in curDay..count) {
                    datas.add("${formatTwoDigits(i)}/${formatTwoDigits(curMonth)}")
                }
            }
        }
        dateWheel?.setData(datas)

        var minuteIndex: Int = -1
        val minuteDatas: ArrayList<String> = arrayListOf()
        // minuteIndex becomes the first quarter at or after the current minute. Minute 37 picks
        // 45, index 3; past 45 it stays -1.
        for (minute in 0..45 step 15) {
            if (minuteIndex == -1) {
                if (minute >= curMinute) {
                    minuteIndex = minute / 15
                }
            }
            minuteDatas.add(formatTwoDigits(minute) + getLanguageString(R.string.minute, ""))
        }
        minuteWheel?.setData(minuteDatas)

        var hourIndex: Int = -1
        val hourDatas: ArrayList<String> = arrayListOf()
        for (hour in 0..23) {
            if (hourIndex == -1) {
                // With no quarter left this hour, the next hour is chosen, so current hour 10
                // picks 11. At hour 23 none is left and hourIndex stays -1.
                if (minuteIndex == -1) {
                    if (curHour <= hour && hour + 1 <= 23) {
                        hourIndex = hour + 1
                    }
                } else {
                    if (curHour <= hour) {
                        hourIndex = hour
                    }
                }
            }
            hourDatas.add(formatTwoDigits(hour) + getLanguageString(R.string.hour, ""))
        }
        hourWheel?.setData(hourDatas)

        // hourIndex is -1 only after 23:45, so tomorrow, the second date entry, is preselected.
        // The hour and minute wheels then keep their own defaults.
        if (hourIndex == -1) {
            dateWheel?.setDefault(1)
        }
        // Without a default time the hour and minute wheels point at the next quarter hour. The
        // date wheel is not set here.
        if (TextUtils.isEmpty(defaultTime)) {
            if (hourIndex in 0..23) {
                hourWheel?.setDefault(hourIndex)
            }
            if (minuteIndex in 0..3) {
                minuteWheel?.setDefault(minuteIndex)
            }
        } else {
            val timeArr = defaultTime!!.split(" ")
            if (timeArr.size == 2) {
                val dateArr = timeArr[0].split("/")
                val timeArr1 = timeArr[1].split(":")
                if (dateArr.size == 3 && timeArr1.size == 2) {
                    val defaultShortD = "${dateArr[0]}/${dateArr[1]}"
                    // A date outside the 15-day range is not found and falls back to the first
                    // entry.
                    val dateIndex = datas.indexOf(defaultShortD).coerceAtLeast(0)
                    dateWheel?.setDefault(dateIndex)
                    val defHour = timeArr1[0].toInt()
                    // Minutes round down to a quarter index: 40 gives 2, which is shown as 30.
                    val defMinute = timeArr1[1].toInt() / 15
                    if (defHour in 0..23) {
                        hourWheel?.setDefault(defHour)
                    }
                    if (defMinute in 0..3) {
                        minuteWheel?.setDefault(defMinute)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Anchors the window to the bottom edge at full width once the dialog window exists.
        dialog?.window?.let {
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
        }
    }
}
