/*
 * Shows a full-screen reward dialog where the user can claim a number of water drops, and counts
 * down to when the reward lapses. The caller sets the drop count and listener before the view is
 * built, then calls setCountdownMillis and startCountdown. Every second a background Timer posts
 * an empty message to countdownHandler. The handler lowers remainingMillis and redraws the label.
 * Claiming calls the harvest API and reports onReceived, while reaching zero reports onExpired.
 */
package com.belvitro.tree.weight.dialog

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.tree.bean.DropReceiveBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import tree.api.WishTreeApi
import app.http.client.HttpManager
import java.util.Timer
import java.util.TimerTask

/**
 * description：许愿树奖励领取
 */
class TreeDropAwardDialog : BaseDialogFragment() {

    /**
     * Raw drop count, used both for the on-screen number and as the amount sent with the harvest
     * request.
     */
    private var dropNum: String? = null

    /**
     * When this is null the countdown still reaches zero, but the dialog neither dismisses itself
     * nor reports expiry.
     */
    private var listener: AwardListener? = null

    //剩余毫秒数
    private var remainingMillis: Long = 0L

    /**
     * Non-null only while a countdown is scheduled, so startCountdown can tell whether a Timer
     * already exists.
     */
    private var timer: Timer? = null

    /**
     * Created through the no-argument Handler constructor, so messages run on the looper of the
     * thread that built the dialog, where the views can be touched.
     */
    @SuppressLint("HandlerLeak")
    private val countdownHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Each message counts as exactly one elapsed second, whatever the real time between
            // ticks.
            remainingMillis -= 1000
            showCountdown(remainingMillis)
            // The check is <= 0 rather than == 0, so a start value that is not a whole number of
            // seconds still ends the countdown.
            if (remainingMillis <= 0 && listener != null) {
                dismiss()
                listener?.onExpired()
            }
        }
    }

    /**
     * Stays null until onViewCreated, so showCountdown has no visible effect if it is called
     * before then.
     */
    private var invalidTimerView: TextView? = null

    /**
     * onReceived fires after a successful claim and onExpired fires when the countdown runs out;
     * each is followed by a dismiss.
     */
    interface AwardListener {
        fun onReceived()
        fun onExpired()
    }

    fun setDropNum(dropNum: String?) {
        this.dropNum = dropNum
    }

    fun setListener(listener: AwardListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.module_dialog_tree_drop_award_layout, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to match the parent in both directions so the layout covers the
        // whole screen.
        dialog?.window?.let {
            val lp = it.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            // 将属性设置给窗体
            it.attributes = lp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            // The timer is stopped and pending ticks are cleared before dismissing, so a queued
            // message cannot fire onExpired after the user closes the dialog.
            stopCountdown()
            countdownHandler.removeCallbacksAndMessages(null)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_title)?.text =
            getLanguageString(R.string.tree_congratulation_award, "wish_tree_congratulation_reward")
        // Reads dropNum as whole drops, passing 0 as the second argument to DecimalUtils.parseInt.
        view.findViewById<TextView>(R.id.tv_drop)?.text =
            DecimalUtils.parseInt(dropNum, 0).toString()

        val ivLight: ImageView? = view.findViewById<ImageView>(R.id.iv_light)
        startRotateAnimation(ivLight)

        val tvReceive: TextView? = view.findViewById<TextView>(R.id.tv_receive)
        tvReceive?.text = getLanguageString(R.string.receive, "bill_limitManage_Receive")
        tvReceive?.setOnClickListener {
            // Returns early when ClickUtil reports a repeat click, so a quick double tap sends
            // only one harvest request.
            if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener
            receiveDrop("WATER_RANK", dropNum)
        }

        invalidTimerView = view.findViewById<TextView>(R.id.tv_invalid_timer)
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_Alpha_Medal
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    private fun startRotateAnimation(view: View?) {
        view?.clearAnimation()
        // The animation turns 3,600,000 degrees over 50,000,000 ms, which is 72 degrees a second,
        // or one full turn every 5 seconds.
        val rotateAnimation = RotateAnimation(
            0.0f, 360.0f * 10000,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.duration = 50000L * 1000
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = ValueAnimator.INFINITE //设置重复次数
        rotateAnimation.repeatMode = ValueAnimator.RESTART
        view?.animation = rotateAnimation
    }

    private fun receiveDrop(bizCode: String, dropNum: String?, bizOrder: String = "", costMediaAmount: String = "") {
        addHttpHandler(
            HttpManager.getInstance().post(WishTreeApi.harvestWater(bizCode, dropNum, bizOrder, costMediaAmount),
                object : ResultListener<ResponseHandler<DropReceiveBean>> {

                    override fun onFailure(exception: HttpException, errMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<DropReceiveBean>
                    ) {
                        dismissProgressDialog()
                        // Only a response that handleServerError accepts triggers the callback and
                        // dismiss; otherwise the dialog stays open so the user can try again.
                        if (resultData.handleServerError()) {
                            listener?.onReceived()
                            dismiss()
                        }
                    }
                })
        )
    }

    private fun showCountdown(millis: Long) {
        // 计算小时、分钟和秒
        val totalSeconds = if (millis < 0) 0 else (millis / 1000)
        // For example, 3,725,000 ms is 3,725 s, which gives 1 h, 2 min and 5 s and replaces {T}
        // with "01:02:05". Hours are not capped, so 100 hours shows as "100".
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        invalidTimerView?.text = getLanguageString(
            R.string.tree_award_invalid,
            "wish_tree_reward_will_invalid"
        ).replace("{T}", "${hours.twoDigits()}:${minutes.twoDigits()}:${seconds.twoDigits()}")
    }

    @Synchronized
    private fun Long.twoDigits(): String {
        // Pads only values from 0 to 9, since a negative input cannot reach here after the clamp
        // in showCountdown.
        return if (this < 10) {
            "0$this"
        } else {
            this.toString()
        }
    }

    //设置倒计时毫秒数
    fun setCountdownMillis(millis: Long) {
        // The label is drawn at once, but only if the view already exists; this method does not
        // start the timer.
        remainingMillis = millis
        showCountdown(remainingMillis)
    }

    fun startCountdown() {
        // A zero or negative value never schedules a timer, so onExpired is not fired for a reward
        // that has already lapsed.
        if (remainingMillis <= 0) return
        if (timer == null) {
            timer = Timer()
            // The first run has a delay of 0, so one second is taken off right away. A value of
            // 5000 therefore shows 00:00:04 almost at once and reaches zero after about four more
            // seconds.
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    // The timer thread only reads remainingMillis; all changes to it happen in the
                    // handler.
                    if (remainingMillis > 0) {
                        countdownHandler.sendEmptyMessage(0)
                    } else {
                        stopCountdown()
                    }
                }
            }, 0, 1000)
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so clearing the field lets a later startCountdown
     * build a new one.
     */
    fun stopCountdown() {
        // The timer is not stopped when the dialog closes other than by its close button; the owner has to call this.
        timer?.cancel()
        timer = null
    }
}
