/*
 * Shows a countdown in four text cells (days, hours, minutes, seconds) inside this LinearLayout.
 * setEndTime turns two "yyyy-MM-dd HH:mm:ss" strings into remainingMillis and draws it through
 * setTime. startTimer then starts a java.util.Timer whose task runs each second on its own thread
 * and posts a message to the handler. The handler, bound to the looper of the thread that built
 * the view, subtracts a second, redraws and notifies the listener when the count runs out; the
 * next task run then cancels the timer through stopTimer. setEndTime must come before startTimer,
 * since startTimer does nothing while remainingMillis is zero or below.
 */
package com.belvitro.obridex.weight.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.thaifintech.obridex.R.styleable as StyleableAttrs
import com.belvitro.obridex.interfaces.SimpleCallback
import com.belvitro.obridex.weight.MyTextView
import com.thaifintech.obridex.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

class LivePlayerTimerCountView : LinearLayout {
    //剩余毫秒
    @Volatile
    private var remainingMillis = 0L
    /**
     * Notified only from a handler tick that brings remainingMillis to zero or below.
     */
    private var listener: SimpleCallback? = null

    private var timer: Timer? = null
    private lateinit var dayTv: MyTextView
    private lateinit var dayTitleTv: TextView
    private lateinit var hourTv: MyTextView
    private lateinit var minuteTv: MyTextView
    private lateinit var secondTv: MyTextView

    /**
     * Kept from setEndTime so that handler ticks redraw with the same day layout; showMillis is
     * not kept, so ticks use its default.
     */
    private var showDays = true

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            remainingMillis -= 1000
            setTime(remainingMillis, showDays)
            if (remainingMillis <= 0) {
                listener?.onDone()
            }
        }
    }

    @Synchronized
    private fun padTwoDigits(i: Long): String {
        // Only values below 10 get a leading zero: 5 gives "05", while 123 stays "123".
        return if (i < 10) "0$i" else "$i"
    }

    constructor(context: Context) : super(context, null) {
        initAttrs(null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Attributes are read by index from the TimerCountView styleable; when one is missing, the
        // given fallback is used as it stands.
        val typeArray =
            context.obtainStyledAttributes(attrs, StyleableAttrs.TimerCountView)
        val backgroundColor = typeArray.getDrawable(4)
        val viewSize1 = typeArray.getDimension(7, 25f)
        val txtColor = typeArray.getColor(5, Color.parseColor("#FFFFFF"))
        val txtSize1 = typeArray.getDimension(6, 15f)
        typeArray.recycle()
        // Inflating with attach set to true makes the cells children of this view, which also
        // gives them the layout params that setViewSize changes.
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.custom_timer_count_live_player_layout, this, true)
        dayTv = view.findViewById(R.id.tv_day)
        dayTitleTv = view.findViewById(R.id.tv_day_title)
        hourTv = view.findViewById(R.id.tv_hour)
        val hourUnit = view.findViewById<TextView>(R.id.tv_hour_title)
        minuteTv = view.findViewById(R.id.tv_minute)
        val minuteUnit = view.findViewById<TextView>(R.id.tv_minute_title)
        secondTv = view.findViewById(R.id.tv_second)
        val secondUnit = view.findViewById<TextView>(R.id.tv_second_title)
        // Without a background attribute, the cells keep whatever background the layout gives
        // them.
        if (null != backgroundColor) {
            dayTv.background = backgroundColor
            hourTv.background = backgroundColor
            minuteTv.background = backgroundColor
            secondTv.background = backgroundColor
        }
        dayTv.setTextColor(txtColor)
        dayTv.setTextSize(txtSize1)
        hourTv.setTextColor(txtColor)
        hourTv.setTextSize(txtSize1)
        minuteTv.setTextColor(txtColor)
        minuteTv.setTextSize(txtSize1)
        secondTv.setTextColor(txtColor)
        secondTv.setTextSize(txtSize1)
        // Fractional pixels are dropped, so 25.7 becomes 25.
        val viewSize = viewSize1.toInt()
        setViewSize(dayTv, viewSize)
        setViewSize(hourTv, viewSize)
        setViewSize(minuteTv, viewSize)
        setViewSize(secondTv, viewSize)
    }

    private fun setViewSize(view: View, viewSize: Int) {
        val layoutParams = view.layoutParams
        // Width and height get the same value, so each cell is square.
        layoutParams.width = viewSize
        layoutParams.height = viewSize
        view.layoutParams = layoutParams
    }


    @JvmOverloads
    @Synchronized
    fun startTimer() {
        if (remainingMillis <= 0) {
            return
        }
        // A timer that is already running is left alone, so repeated calls don't add a second tick
        // source; a new timer is made only after stopTimer has cleared the field.
        if (null == this.timer) {
            this.timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    if (remainingMillis > 0) {
                        handler.sendEmptyMessage(0)
                    } else {
                        // Runs on the timer thread; the Synchronized lock shared with startTimer
                        // keeps clearing the field and creating a new timer from interleaving.
                        stopTimer()
                    }
                }
            }, 0, 1000)
        }
    }

    @Synchronized
    fun stopTimer() {
        timer?.apply {
            cancel()
            timer = null
        }
    }

    @SuppressLint("SimpleDateFormat")
    @JvmOverloads
    fun setEndTime(startTime: String?, endTime: String?, showDays: Boolean = true, showMillis: Boolean = false) {
        this.showDays = showDays
        //计算剩余毫秒
        if (TextUtils.isEmpty(startTime) || startTime == "null" || TextUtils.isEmpty(endTime) || endTime == "null") {
            remainingMillis = 0L
            setTime(remainingMillis, showDays, showMillis)
        } else {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var startMs = 0L
            var endMs = 0L
            try {
                startMs = sdf.parse(startTime).time
                endMs = sdf.parse(endTime).time
            } catch (e: ParseException) {
                e.printStackTrace()
                startMs = 0L
                endMs = 0L
            }
            remainingMillis = endMs - startMs
            // If the end is before the start, the value stays negative and the cells are not
            // redrawn; startTimer then refuses to run.
            if (remainingMillis >= 0) {
                this.showDays = showDays
                setTime(remainingMillis, showDays, showMillis)
            }
        }
    }

    fun setListener(listener: SimpleCallback) {
        this.listener = listener
    }

    @JvmOverloads
    fun setTime(remainingTime: Long, showDays: Boolean = true, showMillis: Boolean = false) {
        var ms = 0L
        // A negative remaining time is shown as all zeros.
        if (remainingTime >= 0) {
            ms = remainingTime / 1000
        }
        var day: Long = 0
        var hour: Long
        val minute: Long
        val second: Long
        if (showDays) {
            // Example: 90061000 ms is 90061 s, which gives 1 day; 3661 s are left, which gives 1
            // hour, 1 minute and 1 second, shown as 01 01 01 01.
            day = ms / 86400
            dayTv.text = padTwoDigits(day)
            dayTv.visibility = VISIBLE
            dayTitleTv.visibility = VISIBLE
            ms %= 86400
            hour = ms / 3600
        } else {
            dayTv.visibility = GONE
            dayTitleTv.visibility = GONE
            // Without a day cell, hours hold the whole total, so 90061 s gives 25.
            hour = ms / 3600
        }
        ms %= 3600
        minute = ms / 60
        second = ms % 60
        if (showMillis) {
            val millis = remainingTime % 1000 / 100
        }
        //全部显示
        if (showDays) {
            hourTv.text = padTwoDigits(hour)
        } else {
            //默认情况下24小时表示，设置天数进位，则小时数可>24，表示24以上小时。但是最大不超过99小时
            if (hour > 99) {
                hourTv.text = padTwoDigits(99)
            } else {
                hourTv.text = padTwoDigits(hour)
            }
        }
        minuteTv.text = padTwoDigits(minute)
        secondTv.text = padTwoDigits(second)
    }
}
