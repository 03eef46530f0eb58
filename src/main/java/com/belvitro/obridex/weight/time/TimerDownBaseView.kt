/*
 * Counts down a remaining time in milliseconds and hands each split-up value to a subclass for
 * display. Callers set the remaining time with setTime or with one of the setEndTime overloads,
 * then call startTimer. A java.util.Timer thread calls tick once a second, and tick posts messages
 * to a main-thread Handler. The handler subtracts the elapsed time from remainingTime, redraws,
 * and reports completion to the listener. When the app returns to the foreground, AppSleepAidUtils
 * delivers the time spent away through onForegroundResumed, and that time is subtracted in one
 * step.
 */
package com.belvitro.obridex.weight.time

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.interfaces.SimpleCallback
import com.obridex.baselib.utils.AppSleepAidUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

abstract class TimerDownBaseView : LinearLayout, AppSleepAidUtils.AppSleepListener {
    private var listener: SimpleCallback? = null
    /**
     * This field is written on the main thread by the handler and read by the timer thread in
     * tick, which is why it is volatile.
     */
    @Volatile
    private var remainingTime = 0L
    private var timer: Timer? = null
    /**
     * These are the display options from the last public setTime call, reused on every tick.
     */
    private var dayMode = true
    private var showThird = false
    private var fixedWidth = false

    /**
     * The handler runs on the main looper, so remainingTime is decremented and the views are
     * updated on the UI thread.
     */
    @SuppressLint("HandlerLeak") private val handler: Handler =
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // what == 1 carries the elapsed period, otherwise it is a one-second tick
            val perfTime: Long = when {
                // A message with what == 1 and a period_time of 45000 takes 45 seconds off at
                // once.
                msg.what == 1 -> msg.data?.getLong("period_time", 0L) ?: 0L
                else -> 1000L
            }
            remainingTime -= perfTime
            setTime(remainingTime)
            // onDone is called after every handled message that leaves the remaining time at zero
            // or below.
            if (remainingTime <= 0L) {
                listener?.onDone()
            }
        }
    }

    constructor(context: Context?) : super(context) {
        initView(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs)
    }

    abstract fun getLayoutResId(): Int

    abstract fun applyAttributes(attrs: AttributeSet?, layoutView: View?)

    /**
     * Every constructor calls this, so the layout is inflated and applyAttributes runs while the
     * object is still being constructed.
     */
    private fun initView(attrs: AttributeSet?) {
        val layoutView = ViewInflater.inflate(context, getLayoutResId(), this)
        applyAttributes(attrs, layoutView)
    }

    @SuppressLint("SimpleDateFormat")
    fun setEndTime(
        startTime: String?, endTime: String?, dayMode: Boolean = true,
        showThird: Boolean = false, fixedWidth: Boolean = false
    ) {
        var et: Long
        var st = 0L
        // The literal text "null" is treated the same as an empty string.
        if (!TextUtils.isEmpty(startTime) && "null" != startTime && !TextUtils.isEmpty(endTime)
            && "null" != endTime
        ) {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // If parsing fails, both become 0 and zero is shown; a negative difference is still
            // stored in remainingTime but leaves the display unchanged.
            try {
                st = formatter.parse(startTime).time
                et = formatter.parse(endTime).time
            } catch (e: ParseException) {
                e.printStackTrace()
                st = 0L
                et = 0L
            }
            // With a start of 10:00:00 and an end of 10:01:30 on the same day, lt is 90000, which
            // is shown as 00:01:30.
            val lt = et - st
            remainingTime = lt
            if (lt >= 0L) {
                setTime(lt, dayMode, showThird, fixedWidth)
            }
        } else {
            remainingTime = 0L
            setTime(remainingTime, dayMode, showThird, fixedWidth)
        }
    }

    /**
     * endTime is parsed only to check that it is valid. When parsing succeeds, et - st equals
     * dMillis, so the remaining time is dMillis; when it fails, the remaining time is 0.
     */
    @SuppressLint("SimpleDateFormat")
    fun setEndTime(
        endTime: String?, dMillis: Long = 0L, dayMode: Boolean = true,
        showThird: Boolean = false, fixedWidth: Boolean = false
    ) {
        var et: Long
        var st: Long
        if (TextUtils.isEmpty(endTime) || "null" == endTime) {
            remainingTime = 0L
            setTime(0L, dayMode, showThird, fixedWidth)
            return
        }
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            st = formatter.parse(endTime).time
            et = st + dMillis
        } catch (e: ParseException) {
            e.printStackTrace()
            st = 0L
            et = 0L
        }
        val lt = et - st
        remainingTime = lt
        if (lt >= 0L) {
            setTime(lt, dayMode, showThird, fixedWidth)
        }
    }

    fun setListener(listener: SimpleCallback) {
        this.listener = listener
    }

    /**
     * Fixed width is forced off in day mode, because hours there never go above 23.
     */
    fun setTime(
        time: Long, dayMode: Boolean = true, showThird: Boolean = false,
        fixedWidth: Boolean = false
    ) {
        remainingTime = time
        this.dayMode = dayMode
        this.showThird = showThird
        this.fixedWidth = if (dayMode) false else fixedWidth
        setTime(time)
    }

    /**
     * In day mode, 90061500 ms gives sec 90061, which splits into d 1, h 1, m 1, s 1, with a
     * tenths digit of 5. Without day mode the hours come out as 25. Negative values show as all
     * zeros.
     */
    private fun setTime(millis: Long) {
        val sec = when {
            millis < 0L -> 0L
            else -> millis / 1000L
        }
        val dd: Long
        val hh: Long
        if (dayMode) {
            val fd = 24L * 60L * 60L
            dd = sec / fd
            hh = (sec % fd) / (60L * 60L)
        } else {
            dd = 0L
            hh = sec / (60L * 60L)
        }
        val mm = (sec % (60L * 60L)) / 60L
        val ss = sec % 60L
        val mms = if (millis < 0L) 0L else millis % 1000L / 100L
        updateViews(dayMode, showThird, fixedWidth, dd, hh, mm, ss, mms)
    }

    abstract fun updateViews(
        isDayMode: Boolean,
        isThreeTime: Boolean,
        isFixedWidth: Boolean,
        d: Long,
        h: Long,
        m: Long,
        s: Long,
        millis: Long
    )

    /**
     * Does nothing if there is no time left or a timer is already running. Scheduling with a delay
     * of 0 makes the first one-second decrement happen at once.
     */
    fun startTimer() {
        if (remainingTime <= 0L) {
            return
        }
        if (timer == null) {
            AppSleepAidUtils.addListener(this)
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    if (shouldSkipTick()) {
                        return
                    }
                    tick(1000L)
                }
            }, 0, 1000L)
        }
    }

    /**
     * The sleep listener is removed even when no timer exists.
     */
    fun stopTimer() {
        AppSleepAidUtils.removeListener(this)
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * The period is the time spent away. Any value other than 1000 goes through the what == 1
     * path.
     */
    override fun onForegroundResumed(period: Long) {
        tick(period)
    }

    /**
     * This runs on the timer thread or on the caller's thread. A one-second tick sends an empty
     * message; any other period is passed in a Bundle.
     */
    private fun tick(perfTime: Long) {
        if (remainingTime > 0L) {
            if (perfTime == 1000L) {
                handler.sendEmptyMessage(0)
            } else {
                val timerMessage = Message()
                timerMessage.what = 1
                val data = Bundle()
                data.putLong("period_time", perfTime)
                timerMessage.data = data
                handler.sendMessage(timerMessage)
            }
        } else {
            // Stopping is done on the main thread, and remainingTime is checked again there in
            // case setTime has added time since.
            handler.post {
                if (remainingTime <= 0L) {
                    stopTimer()
                }
            }
        }
    }

    /**
     * Pads values below 10 with a zero, so 7 becomes "07", while 123 stays "123".
     */
    @Synchronized
    protected fun formatTwoDigits(count: Long): String = when {
        count < 10L -> "0$count"
        else -> count.toString()
    }
}
