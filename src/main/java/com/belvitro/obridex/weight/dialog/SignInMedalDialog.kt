/*
 * Shows check-in medals one at a time over a full-screen backdrop, with a light image spinning
 * behind each medal. The caller passes the medal list through setMedals before the view is
 * created. onViewCreated shows the first medal, and each tap on the keep-going text shows the next
 * one until the list is empty; then the spin stops and the dialog closes. Both cancel options
 * return false, which leaves that text as the on-screen way to close it.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.CheckInMedalBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

class SignInMedalDialog : BaseDialogFragment() {

    /**
     * Queue of medals still to show; showNextMedal takes from the front. setMedals stores the
     * caller's list itself, not a copy, so removing entries here also empties that list.
     */
    private var medals = ArrayList<CheckInMedalBean.MedalBean>()
    private var lightView: ImageView? = null
    private var medalView: ImageView? = null
    private var tipsView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.module_dialog_sign_in_medal_layout,
            container,
            false
        )
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Sets the window background from a colour resource and stretches the window over the
            // whole screen, centred.
            it.setBackgroundDrawableResource(R.color._99000000)
            val params = it.attributes
            params.gravity = Gravity.CENTER
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lightView = view.findViewById(R.id.iv_medal_light)
        medalView = view.findViewById(R.id.iv_medal)
        val congraView = view.findViewById<TextView>(R.id.tv_congratulations)
        tipsView = view.findViewById(R.id.tv_tips)
        val keepView = view.findViewById<TextView>(R.id.tv_keep_going)
        showNextMedal()
        congraView?.text = getLanguageString(R.string.congratulations, "subscribe_store_congratulation")
        keepView?.text = getLanguageString(R.string.keep_going,"")
        keepView?.setOnClickListener {
            onKeepGoingClick(this, it)
        }
    }

    /**
     * Shows the front medal and drops it from the queue. Types "1", "2" and "3" pick the gold,
     * purple and silver images and tips. Any other type changes nothing on screen but is still
     * removed. On an empty queue, nothing happens.
     */
    private fun showNextMedal(){
        if (medals.isNotEmpty()) {
            when (medals[0].medalType) {
                "1" -> {
                    lightView?.setImageResource(R.drawable.pic_light_gold)
                    medalView?.setImageResource(R.drawable.pic_gold_large)
                    tipsView?.text = getLanguageString(R.string.sign_in_medal_tips1, "MyCoins_checkin_days_tips1")
                    startRotation(lightView)
                }
                "2" -> {
                    lightView?.setImageResource(R.drawable.pic_light_purple)
                    medalView?.setImageResource(R.drawable.pic_purple_large)
                    tipsView?.text = getLanguageString(R.string.sign_in_medal_tips2, "MyCoins_checkin_days_tips2")
                    startRotation(lightView)
                }
                "3" -> {
                    lightView?.setImageResource(R.drawable.pic_light_silver)
                    medalView?.setImageResource(R.drawable.pic_silver_large)
                    tipsView?.text = getLanguageString(R.string.sign_in_medal_tips3, "MyCoins_checkin_days_tips3")
                    startRotation(lightView)
                }
            }
            medals.removeAt(0)
        }

    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun getThemeResId(): Int = R.style.Theme_Dialog_Alpha_Medal

    /**
     * Must be called before the view is created, because onViewCreated shows the first medal
     * straight away.
     */
    fun setMedals(types : ArrayList<CheckInMedalBean.MedalBean>){
        medals = types
    }

    private fun onKeepGoingClick(dialog: SignInMedalDialog, view: View) {
        // Taps that ClickUtil reports as repeats are ignored, so a quick double tap cannot skip a
        // medal or close the dialog early.
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        // For example, with two medals: the first is shown on creation, the first tap shows the
        // second, and the second tap stops the light and dismisses.
        if (dialog.medals.isNotEmpty()) {
            dialog.showNextMedal()
        } else {
            dialog.lightView?.clearAnimation()
            dialog.dismiss()
        }
    }

    private fun startRotation(view: View?) {
        // Rotating 3,600,000 degrees over 50,000,000 ms is 10,000 turns, one every 5 seconds, at
        // constant speed. INFINITE with RESTART keeps it going after that.
        val timesCount = 3600000F
        // Clears the previous medal's rotation before the new one is attached.
        view?.clearAnimation()
        val rotateAnimation = RotateAnimation(
            0f, timesCount,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.duration = 50000000
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        view?.animation = rotateAnimation
    }
}
