/*
 * Shows a month of check-in days in a 7-column RecyclerView and shades a run of cells that begins
 * at a chosen start day. The init block records today's date string and millis. The
 * attribute-taking constructors then inflate the layout, build the day cells of the current month
 * and apply default styling. setData merges sign-in records into those cells and picks the start
 * index, falling back to today. setItemStatus turns todayIndex, selectedIndex and columns into
 * per-cell background and edge types for the adapter.
 */
package com.belvitro.obridex.weight.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.CheckInCalendarAdapter
import com.belvitro.obridex.bean.CheckInCalendarListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.model.CheckInCalendarDay
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import java.util.Calendar

class CheckInCalendarView : LinearLayout {
    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Without both a context and attributes nothing is inflated, so recyclerView and adapter
        // stay null and every later adapter access is skipped.
        if (context == null) {
            return
        }
        if (attrs == null) {
            return
        }
        init(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (context == null) {
            return
        }
        if (attrs == null) {
            return
        }
        init(context, attrs)
    }

    /**
     * 日历绘制view
     */
    private var recyclerView: RecyclerView? = null

    /**
     * 适配器
     */
    private var adapter: CheckInCalendarAdapter? = null

    /**
     * 今天的序号
     */
    private var todayIndex = 0

    /**
     * 当前的calendar实例
     */
    private val calendar = Calendar.getInstance()

    /**
     * 列数
     */
    private var columns = 7

    /**
     * 今天的日期
     */
    private var todayDate: String? = ""

    /**
     * 今天time millis
     */
    private var todayMillis: Long? = 0L

    /**
     * Property initializers and this block run before any secondary constructor body, so today's
     * values and selectedIndex = -1 are already set when buildDays runs. todayMillis is parsed
     * back from the formatted string, so it matches the values setData parses from sign-in dates
     * in the same format.
     */
    init {
        //计算今天的日期与毫秒数
        todayDate = DateUtil.formatDate(calendar.time, DateUtil.dateFormat)
        if (todayDate != null) {
            todayMillis = DateUtil.parseToMillis(DateUtil.dateFormat, todayDate!!)
        }
    }

    private fun prepare() {
    }

    /**
     * 初始化recycler用于显示日历
     *
     * @param context
     */
    private fun initRecycler(context: Context?) {
        LayoutInflater.from(context)
            .inflate(R.layout.module_view_check_in_calendar_layout, this)
        recyclerView = findViewById(R.id.rv)
        adapter = CheckInCalendarAdapter(ArrayList())
        recyclerView?.run {
            // The grid always has 7 spans here. The columns value set by setData only changes the
            // shading math in setItemStatus.
            layoutManager = GridLayoutManager(context, 7, GridLayoutManager.VERTICAL, false)
            adapter = this@CheckInCalendarView.adapter
        }
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        //初始化日历样式
        initRecycler(context)
        //准备 初始化
        prepare()
        //构建日期
        buildDays()
    }

    /**
     * The grid runs from the Sunday on or before the 1st to the Saturday on or after the last day,
     * and is capped at 42 cells (6 weeks). Example: if the last day is a Wednesday (DAY_OF_WEEK
     * 4), 7 - 4 = 3 days are added to reach Saturday. If the 1st is a Thursday (5), 5 - 1 = 4 days
     * are subtracted to reach Sunday.
     */
    private fun buildDays() {
        val dateList = ArrayList<CheckInCalendarDay>()
        //最后一天
        val lastDayCalendar = calendar.clone() as Calendar
        lastDayCalendar[Calendar.DAY_OF_MONTH] =
            lastDayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        lastDayCalendar.add(Calendar.DAY_OF_MONTH, 7 - lastDayCalendar[Calendar.DAY_OF_WEEK])
        val dateEnd = lastDayCalendar.time
        val firstDayCalendar = calendar.clone() as Calendar
        firstDayCalendar[Calendar.DAY_OF_MONTH] = 1
        firstDayCalendar.add(
            Calendar.DAY_OF_MONTH,
            -(firstDayCalendar[Calendar.DAY_OF_WEEK] - Calendar.SUNDAY)
        )
        while (dateList.size < 42) {
            //生成实体类
            val checkInCalendarDay = CheckInCalendarDay(
                firstDayCalendar.time
            )
            // Both clones keep the current time of day, so one cell's millis equal calendar.time
            // exactly. That cell is today, and its position is kept for setItemStatus.
            if (firstDayCalendar.time == calendar.time) {
                checkInCalendarDay.isToday = true
                todayIndex = dateList.size
            }
            dateList.add(checkInCalendarDay)
            if (dateEnd.time == firstDayCalendar.time.time) {
                break
            } else {
                firstDayCalendar.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        adapter?.setNewInstance(dateList)
        adapter?.data?.let { setItemStatus(it, selectedIndex) }
    }


    /**
     * Cells before selectIndex get types 0/0. From selectIndex onward, offset temp counts cells in
     * rows of columns. Background alternates 1, 2 per row, and orientation is 1 at a row start and
     * 2 at a row end. Example with columns 7 and selectIndex 10: index 10 gets bg 1 and
     * orientation 1, index 16 gets orientation 2, and index 17 gets bg 2 and orientation 1.
     */
    private fun setItemStatus(dateList: MutableList<CheckInCalendarDay>, selectIndex: Int) {
        var index = 0
        for (bean in dateList) {
            bean.isToday = index == todayIndex
            if (selectIndex < 0) {
                //默认背景
                bean.bgColorType = 0
                bean.orientationType = 0
                return
            }
            //设置背景色
            if (index < selectIndex) {
                //以前的设置unable type
                bean.bgColorType = 0
                bean.orientationType = 0
            } else {
                val temp = index - selectIndex
                //设置背景type
                if (temp / columns % 2 == 0) {
                    bean.bgColorType = 1
                } else {
                    bean.bgColorType = 2
                }
                //设置orientation
                if (temp % columns == 0) {
                    bean.orientationType = 1
                } else if (temp % columns == columns - 1) {
                    bean.orientationType = 2
                } else if (index == selectIndex) {
                    bean.orientationType = 1
                } else {
                    bean.orientationType = 0
                }
            }
            index++
        }
    }

    private var selectedIndex = -1

    /**
     * A linear search that compares each cell's formatted date with dateStr. The first match wins,
     * and -1 is returned for a null list or no match.
     */
    fun indexOfDate(dateStr: String, dateList: List<CheckInCalendarDay>?): Int {
        if (dateList != null) {
            var index = 0
            for (bean in dateList) {
                if (dateStr == DateUtil.formatDate(bean.date, DateUtil.dateFormat)) {
                    return index
                }
                index++
            }
        }
        return -1
    }

    /**
     * 设置数据
     *
     * @param beans
     * @param columnCount
     */
    fun setData(beans: List<CheckInCalendarListBean.DataListBean>, columnCount: Int) {
        // The start index is cleared so each call recomputes it only from the given records.
        selectedIndex = -1
        columns = if (columnCount == 0) {
            7
        } else {
            columnCount
        }
        if (adapter?.data != null) {
            for (day in adapter!!.data!!) {
                val date = DateUtil.formatDate(day.date, DateUtil.dateFormat)
                // updateIndex ends as the position just before the last record dated today. It is
                // -1 when that record is first, and stays -2 when no record is dated today.
                // Example: records [d1, d2, today] give 1.
                var updateIndex = -2
                var indexBean = 0
                for (bean in beans) {
                    if (bean.signInDate == todayDate) {
                        updateIndex = indexBean - 1
                    }
                    ++indexBean
                }
                for (bean in beans) {
                    val time = DateUtil.parseToMillis(
                        DateUtil.dateFormat,
                        bean.signInDate
                    )
                    // Record fields are copied onto the cell with the same formatted date.
                    // isCoupon is true only for "y", and empty isSign or isAdded values keep what
                    // the cell already holds.
                    if (date == bean.signInDate) {
                        //这里开始设置数据，若已签到则根据逻辑确定背景
                        day.isCoupon = bean.isCoupon == "y"
                        if (!TextUtils.isEmpty(bean.isSign)) {
                            day.isSign = bean.isSign
                        }
                        day.continuityNum = DecimalUtils.parseInt(bean.continuityNum)
                        if (!TextUtils.isEmpty(bean.isAdded)) {
                            day.isAdded = bean.isAdded
                        }
                        day.integralValue =
                            DecimalUtils.parseLong(bean.integralValue)
                        day.addedValue = DecimalUtils.parseLong(bean.addedValue)
                        // A signed record with continuityNum 1 starts a streak. If it is today,
                        // shading starts at its cell. If it is earlier, shading starts there only
                        // when today's record is first, or when the record before today's is
                        // signed. Example: [Mon signed with continuityNum 1, today] gives
                        // updateIndex 0, and Mon is signed, so the run starts at Mon. Later
                        // matches overwrite earlier ones.
                        if (bean.isSign == "y" && time != null) {
                            //已签到
                            if (time == todayMillis && DecimalUtils.parseInt(
                                    bean.continuityNum
                                ) == 1
                            ) {
                                //今天签到 设置日期
                                selectedIndex = indexOfDate(bean.signInDate, adapter?.data)
                            } else if (time < todayMillis!! && DecimalUtils.parseInt(
                                    bean.continuityNum
                                ) == 1
                            ) {
                                if (updateIndex == -1) {
                                    selectedIndex = indexOfDate(bean.signInDate, adapter?.data)
                                } else if (beans.size > updateIndex && updateIndex >= 0) {
                                    if (beans[updateIndex].isSign == "y") {
                                        selectedIndex = indexOfDate(bean.signInDate, adapter?.data)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // When no streak start was found, shading starts at today's cell.
        if (selectedIndex == -1 && todayDate != null) {
            selectedIndex = indexOfDate(todayDate!!, adapter?.data)
        }
        if (adapter?.data != null) {
            adapter?.data?.let { setItemStatus(it, selectedIndex) }
            // Any cell's data or types may have changed, so the whole list is rebound.
            adapter?.notifyDataSetChanged()
        }
    }
}
