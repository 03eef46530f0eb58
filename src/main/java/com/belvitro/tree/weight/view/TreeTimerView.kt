/*
 * Counts down a remaining time in milliseconds and shows it as zero-padded days, hours, minutes
 * and seconds. setTimerSpace sets the time and draws it at once. start then schedules a
 * java.util.Timer that posts a message to tickHandler every second, and tickHandler subtracts 1000
 * ms, redraws, and calls the listener once the time reaches zero. setTimerSpace must be called
 * before start, because start does nothing while the remaining time is zero or less.
 */
package com.belvitro.tree.weight.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.belvitro.obridex.interfaces.SimpleCallback
import com.belvitro.obridex.weight.MyTextView
import com.thaifintech.obridex.R
import java.util.Timer
import java.util.TimerTask

class TreeTimerView : LinearLayout {
    private lateinit var hourTv: MyTextView
    private lateinit var minuteTv: MyTextView
    private lateinit var secondTv: MyTextView
    private lateinit var dayTv: MyTextView
    private var remainingMillis: Long = 0
    private var timeoutListener: SimpleCallback? = null
    private var timer: Timer? = null

    /**
     * 功能描述：线程信息 用于刷新页面
     */
    @SuppressLint("HandlerLeak")
    private val tickHandler: Handler = object : Handler() {
        // The handler comes from the no-argument Handler constructor, so it runs on the thread
        // that built the view, and the Timer thread never touches the text views directly.
        override fun handleMessage(msg: Message) {
            remainingMillis -= 1000
            setTime(remainingMillis)
            // 倒计时结束
            if (remainingMillis <= 0) {
                timeoutListener?.onDone()
            }
        }
    }

    constructor(context: Context) : super(context, null) {
        bindViews()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        bindViews()
    }

    /**
     * 功能描述：该值小于十的时候，前面加上0
     *
     * @param i  参数描述：需要改变的值
     * @return 返回值： java.lang.String
     */
    @Synchronized
    private fun pad(i: Long): String {
        // This only adds a leading zero, so a day count of 100 or more shows all of its digits.
        return if (i < 10) "0$i" else i.toString()
    }

    /**
     * 功能描述：绑定控件
     */
    private fun bindViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_timer_count_tree_layout, this, true)
        dayTv = view.findViewById(R.id.tv_day)
        hourTv = view.findViewById(R.id.tv_hour)
        minuteTv = view.findViewById(R.id.tv_minute)
        secondTv = view.findViewById(R.id.tv_second)
    }

    /**
     * 功能描述：设置TextView的时间
     *
     * @param time 参数描述：时间值（毫秒）
     */
    private fun setTime(time: Long) {
        // Negative times show as zero. For example, 90061000 ms gives 90061 s, which is 1 day with
        // 3661 s left, so 1 hour; the 61 s past the hour give 1 minute and 1 second, shown as 01
        // 01 01 01.
        val seconds = if (time < 0) 0L else time / 1000
        val day = seconds / (24 * 60 * 60)
        val second = seconds % (24 * 60 * 60)
        val hours = second / 3600 //转换小时
        val second1 = seconds % 3600 //剩余秒数
        val minutes = second1 / 60 //转换分钟
        val second2 = seconds % 60 //剩余秒数
        dayTv.text = pad(day)
        hourTv.text = pad(hours)
        minuteTv.text = pad(minutes)
        secondTv.text = pad(second2)
    }

    /**
     * 功能描述：开始跑计时
     */
    fun start() {
        if (remainingMillis <= 0) {
            // 不需要倒计时
            return
        }
        // An existing timer is kept, so calling start again adds no extra ticks; the first tick
        // fires with no delay.
        if (timer == null) {
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    // Once the remaining time reaches zero, the next run stops the timer, which
                    // clears it so a later start can create a new one.
                    if (remainingMillis > 0) {
                        tickHandler.sendEmptyMessage(0)
                    } else {
                        stop()
                    }
                }
            }, 0, 1000)
        }
    }

    /**
     * 功能描述：结束计时
     *
     */
    fun stop() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * 功能描述：设置监听
     */
    fun setListener(timeoutListener: SimpleCallback) {
        this.timeoutListener = timeoutListener
    }

    /**
     * 功能描述：设置倒计时时长
     *
     * @param timerSpace 参数描述：时间（毫秒）
     */
    fun setTimerSpace(timerSpace: Long) {
        // This does not stop or restart a running timer; the ticks carry on from the new value.
        remainingMillis = timerSpace
        setTime(timerSpace)
    }
}
