/*
 * Shows an empty-shop notice with a go-home button that counts down from 5 seconds and then posts
 * event 1025; a tap on the button posts the same event at once. A Timer thread ticks every second
 * and hands each tick to a main-looper handler, which lowers countdownSeconds and redraws the
 * label. The timer cancels itself on the first tick after the count reaches zero, and
 * releaseResources cancels it early.
 */
package com.belvitro.obridex.ui.shop

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import java.util.Timer
import java.util.TimerTask

class ShopEmptyActivity: BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var emptyTipView: TextView? = null
    private var goHomeView: TextView? = null

    /**
     * Written on the main thread and read from the timer thread, hence volatile. It starts at 6
     * because the first tick fires at once and drops it to 5, matching the "(5s)" set in
     * initParams; the count reaches 0 about five seconds after start.
     */
    @Volatile
    private var countdownSeconds = 6
    private var countdownTimer: Timer? = null
    private val countdownHandler = CountdownHandler(Looper.getMainLooper())
    private inner class CountdownHandler(looper: Looper) : Handler(looper) {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            // Ticks already queued when the count reached zero are dropped here, so the event is
            // posted once per countdown.
            if (countdownSeconds <= 0) return
            countdownSeconds--
            goHomeView?.text = getLanguageString(R.string.shop_go_home, "store_jump_home") + "(${countdownSeconds}s)"
            if (countdownSeconds <= 0) {
                goHomeView?.text = getLanguageString(R.string.shop_go_home, "store_jump_home")
                EventPoster.postWhat(1025)
            }
            super.handleMessage(msg)
        }
    }
    private fun startCountdown() {
        if (countdownSeconds <= 0){
            return
        }
        // A timer is created only when none exists, so a repeated call does not start a second
        // one.
        countdownTimer ?:run {
            countdownTimer = Timer()
            countdownTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    // Once the handler has counted down to zero, the next tick cancels the timer
                    // instead of sending another message.
                    if (countdownSeconds > 0) {
                        countdownHandler.sendEmptyMessage(0)
                    } else {
                        stopCountdown()
                    }
                }
            }, 0, 1000)
        }
    }
    private fun stopCountdown() {
        countdownTimer?.cancel()
        countdownTimer = null
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_shop_empty_layout
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        emptyTipView = findViewById(R.id.tv_empty)
        goHomeView = findViewById(R.id.tv_go_home)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        goHomeView?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        emptyTipView?.text = getLanguageString(R.string.shop_empty_tips, "store_empty_tip")
        goHomeView?.text = getLanguageString(R.string.shop_go_home,"store_jump_home") + "(5s)"
    }

    override fun initData() {
        startCountdown()
    }

    override fun widgetClick(v: View) {
        when(v.id){
            R.id.tv_go_home -> {
                EventPoster.postWhat(1025)
            }
        }
    }

    override fun releaseResources() {
        stopCountdown()
    }
}
