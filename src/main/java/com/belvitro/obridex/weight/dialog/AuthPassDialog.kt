/*
 * Shows a full-screen, non-cancelable dialog announcing an approved limit. The amount comes from
 * the "auth_value" argument read in onAttach, and onViewCreated formats it once and writes it into
 * two text views. onViewCreated also wires the three buttons, schedules a Lottie animation and a
 * fade-in of the amount panel on the main looper, logs an analytics event and calls
 * HomeDialogManager.requestHomeNotice. Close and confirm clear the stored home notice message
 * before dismissing, while jump dismisses and then posts an event instead. Any action registered
 * through setOnDismissAction runs from onDismiss after the base dismissal.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.utils.HomeDialogManager
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R

/**
 * Full-screen dialog showing an approved credit limit.
 */
class AuthPassDialog : BaseDialogFragment() {
    /**
     * Fallback amount kept when there are no arguments or the bundle has no "auth_value" key;
     * onAttach overwrites it before onViewCreated formats it.
     */
    private var authValue: String = "2580"
    
    /**
     * Both overrides return false, so back presses and outside taps do not close the dialog; only
     * the close, confirm and jump handlers below call dismiss().
     */
    override fun isDialogCancelable(): Boolean= false
    override fun shouldCancelOnTouchOutside(): Boolean =false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            authValue = it.getString("auth_value", "2580")
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_auth_pass_layout, container, false)
    }

    /**
     * Set only through setOnDismissAction; while it is null, onDismiss does nothing beyond the
     * base behaviour.
     */
    private var dismissListener3: DialogInterface.OnDismissListener? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener3?.onDismiss(dialog)
    }

    /**
     * The window exists by this point, so its layout params can be changed here; MATCH_PARENT on
     * both axes makes the dialog cover the whole screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val wlp = window.attributes
            wlp.gravity = Gravity.CENTER
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = wlp
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val lavAnim = view.findViewById<LottieAnimationView>(R.id.lav_anim)
        val clAuth = view.findViewById<ConstraintLayout>(R.id.cl_auth)
        val tvTip = view.findViewById<TextView>(R.id.tv_tip)
        val tvTips = view.findViewById<TextView>(R.id.tv_tips)
        val tvValueDown = view.findViewById<TextView>(R.id.tv_value_down)
        val tvValue = view.findViewById<TextView>(R.id.tv_value)
        val tvTipsValue = view.findViewById<TextView>(R.id.tv_tips_value)
        val tvConfirm = view.findViewById<View>(R.id.v_confirm)
        val tvJump = view.findViewById<View>(R.id.v_jump)
        
        ivClose?.setOnClickListener { onCloseClick(it) }
        tvConfirm?.setOnClickListener { onConfirmClick(it) }
        tvJump.setOnClickListener {  onJumpClick(it) }
        TextStyleHelper.setFakeBold(tvTipsValue, true)
        
        // Set text values
        tvTip?.text = getLanguageString(R.string.congratulations, "subscribe_store_congratulation")
        tvTips?.text = getLanguageString(R.string.cash_reward_friends_task_limit, "cash_reward_home_friendTask_limit")
        
        // Formatted once and shared by both amount views, so they always show the same text.
        val formattedValue = NumberFormatter.formatMoney(authValue, false)
        tvValueDown?.text = formattedValue
        tvValue?.text = formattedValue
        
        tvTipsValue?.text = getLanguageString(R.string.home_auth_pass_tips, "home_credit_success_tips")
        
        // Trigger the Lottie view after 125 ms
        Handler(Looper.getMainLooper()).postDelayed({
            playLottie(lavAnim)
        }, 125)
        
        // Fade in the auth layout after 925 ms
        Handler(Looper.getMainLooper()).postDelayed({
            // Both delays count from the same moment, so the panel starts fading in 800 ms after
            // the animation starts and is fully opaque at 925 + 500 = 1425 ms.
            fadeInLayout(clAuth)
        }, 925)
        
        // Track log
        val jumpExtraBean = JumpExtraBean().apply {
            itemId = "tpaylater_alert"
            otherId = "0001"
            navName = "Limit approved"
        }
        AnalysisLogFileUtils.logExtraEventDefault("hpex", getReferrer(), extra = jumpExtraBean)
        
        HomeDialogManager.requestHomeNotice("1")
    }

    private fun onConfirmClick(v: View) {
        // Confirm and close both clear the stored notice message before dismissing; jump leaves it
        // untouched.
        SettingsStore.getInstance().setHomeNoticeMsg(null)
        dismiss()
    }

    private fun onJumpClick(v: View) {
        // Unlike onCloseClick and onConfirmClick, this path does not clear the stored home notice
        // message before closing.
        dismiss()
        EventPoster.postWhatWithObj(1025, 2)
    }

    private fun onCloseClick(v: View) {
        SettingsStore.getInstance().setHomeNoticeMsg(null)
        dismiss()
    }

    private fun playLottie(lottie: LottieAnimationView?) {
        lottie?.playAnimation()
    }

    private fun fadeInLayout(layout: androidx.constraintlayout.widget.ConstraintLayout?) {
        // The view is made visible first so it is drawn while alpha rises from 0 to 1 over 500 ms;
        // the null-safe calls turn a missing cl_auth view into a no-op.
        layout?.visibility = View.VISIBLE
        val alpha = AlphaAnimation(0f, 1f)
        alpha.duration = 500
        layout?.startAnimation(alpha)
    }

    fun setOnDismissAction(action: (DialogInterface) -> Unit) {
        // Wraps the lambda in an OnDismissListener; a later call replaces the earlier action
        // rather than adding to it.
        this.dismissListener3 = DialogInterface.OnDismissListener { action.invoke(it) }
    }
}
