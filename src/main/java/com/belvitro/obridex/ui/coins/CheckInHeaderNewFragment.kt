/*
 * Drives the header of the check-in screen: it fills the points bubble, task counters, coupon
 * bubbles and medal icons from check-in data handed in by the host, and turns taps into a sign-in
 * request, a reminder request, task-list dialogs or router navigation. updateCheckInInfo and
 * showMedals are the data entry points, while requestSignIn, enableRemind and loadTaskList post
 * HTTP calls whose callbacks update views or ask a CheckInNewActivity host to reload. The fields
 * checkInInfo, signedToday and reminderOpen are shared state: updateCheckInInfo, the reminder
 * request and event messages write them, and the click handlers and calendar navigation read them.
 * Two ObjectAnimators bounce the main animation layout in an endless loop that starts in loadData
 * or onResume and is torn down in onPause and releaseResources.
 */
package com.belvitro.obridex.ui.coins

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.NotificationPermissionUtils
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.CheckInBaseInfoBean
import com.belvitro.obridex.bean.CheckInBean
import com.belvitro.obridex.bean.CheckInMedalBean
import com.belvitro.obridex.bean.CheckInUserTaskBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.CheckInBottomViewDialog
import com.belvitro.obridex.weight.dialog.CheckInDetailNewDialog
import com.belvitro.obridex.weight.dialog.SignInMedalDialog
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager

/**
 * Every view reference is nullable and set in initViews, so each later access goes through a safe
 * call and quietly does nothing before the views exist.
 */
class CheckInHeaderNewFragment : BaseFragment() {
    private var dailyTaskAnim: LottieAnimationView? = null
    private var basicTaskIcon: ImageView? = null
    private var dailyTaskNum: TextView? = null
    private var exchangeNum: TextView? = null
    private var continuityCheckInLayout: ConstraintLayout? = null
    /**
     * downAnimator and upAnimator each restart the other when they end, forming the bounce loop.
     * pauseAnimations nulls them, so the next startBounceAnimation builds a fresh pair.
     */
    private var downAnimator: ObjectAnimator? = null
    private var upAnimator: ObjectAnimator? = null
    /**
     * Last non-null data passed to updateCheckInInfo. The calendar navigation and the exchange
     * link read from it, and they do nothing while it is still null.
     */
    private var checkInInfo: CheckInBaseInfoBean? = null
    private var dialogHideGroup: Group? = null
    /**
     * True when the daily check-in reminder is on. It comes from data.reminder == "y", a
     * successful enableRemind call, or event 1068, and it decides whether remindButton may be
     * shown.
     */
    private var reminderOpen = false
    /**
     * Set only while scanning dataList in updateCheckInInfo. It picks whether a tap on the
     * check-in button or a bubble opens the detail dialog or sends a sign-in request first.
     */
    private var signedToday = false
    /**
     * Created once in initViews and reused for every show. Its showCoupon flag and base info carry
     * state between a sign-in tap and the later updateCheckInInfo call.
     */
    private var detailDialog: CheckInDetailNewDialog? = null

    private var goldMedalIcon: ImageView? = null
    private var purpleMedalIcon: ImageView? = null
    private var silverMedalIcon: ImageView? = null
    private var checkInAnimIcon: ImageView? = null
    private var checkInButtonAnim: LottieAnimationView? = null

    private var mainAnimLayout: ConstraintLayout? = null
    private var bubbleLayout: ConstraintLayout? = null
    private var firstCouponBubble: ConstraintLayout? = null
    private var secondCouponBubble: ConstraintLayout? = null
    private var thirdCouponBubble: ConstraintLayout? = null

    private var continuityDaysText: TextView? = null
    private var bubbleText: TextView? = null
    private var firstCouponText: TextView? = null
    private var secondCouponText: TextView? = null
    private var thirdCouponText: TextView? = null
    private var gameCenterIcon: ImageView? = null
    private var exchangeIcon: ImageView? = null
    private var luckyDrawIcon: ImageView? = null
    private var remindButton: ImageView? = null
    /**
     * Left empty; the header gets its data through updateCheckInInfo and showMedals rather than
     * loading it here.
     */
    override fun initData(view: View) {

    }

    override fun initViews(view: View) {
        goldMedalIcon = view.findViewById(R.id.iv_medal_gold)
        purpleMedalIcon = view.findViewById(R.id.iv_medal_purple)
        silverMedalIcon = view.findViewById(R.id.iv_medal_silver)
        checkInAnimIcon = view.findViewById(R.id.check_in_animation)
        mainAnimLayout = view.findViewById(R.id.csl_main_anim)
        bubbleLayout = view.findViewById(R.id.ly_bubble)
        firstCouponBubble = view.findViewById(R.id.ly_bubble_coupon_first)
        secondCouponBubble = view.findViewById(R.id.ly_bubble_coupon_second)
        thirdCouponBubble = view.findViewById(R.id.ly_bubble_coupon_third)
        bubbleText = view.findViewById(R.id.tv_bubble_text)
        firstCouponText = view.findViewById(R.id.tv_bubble_coupon_first_text)
        secondCouponText = view.findViewById(R.id.tv_bubble_coupon_second_text)
        thirdCouponText = view.findViewById(R.id.tv_bubble_coupon_third_text)
        remindButton = view.findViewById(R.id.iv_remind_btn)
        continuityDaysText = view.findViewById(R.id.tv_continuity_sign_in_num)
        gameCenterIcon = view.findViewById(R.id.iv_game_center)
        basicTaskIcon = view.findViewById(R.id.iv_basic_task)
        dailyTaskAnim = view.findViewById(R.id.lav_daily_task)
        luckyDrawIcon = view.findViewById(R.id.iv_lucky_draw)
        exchangeIcon = view.findViewById(R.id.iv_exchange)
        dailyTaskNum = view.findViewById(R.id.tv_daily_task_num)
        exchangeNum = view.findViewById(R.id.tv_exchange_num)
        continuityCheckInLayout = view.findViewById(R.id.ly_continuity_check_in)

        // The medal images are set here, but nothing in this method makes the icons visible;
        // showMedals only ever switches them to VISIBLE.
        goldMedalIcon?.setImageResource(R.drawable.pic_gold_medal)
        purpleMedalIcon?.setImageResource(R.drawable.pic_purple_medal)
        silverMedalIcon?.setImageResource(R.drawable.pic_silver_medal)

        checkInButtonAnim = view.findViewById(R.id.lav_check_in_btn)

        dialogHideGroup = view.findViewById(R.id.group_dialog_hide)

        // The dialog is anchored to the group of views it should hide. It must exist before
        // initListeners runs, since the listeners below are attached to this instance.
        detailDialog = CheckInDetailNewDialog()
        detailDialog?.setAnchor(dialogHideGroup)
    }

    override fun initListeners(view: View) {
        goldMedalIcon?.setOnClickListener(this)
        purpleMedalIcon?.setOnClickListener(this)
        silverMedalIcon?.setOnClickListener(this)
        checkInButtonAnim?.setOnClickListener(this)
        bubbleLayout?.setOnClickListener(this)
        firstCouponBubble?.setOnClickListener(this)
        secondCouponBubble?.setOnClickListener(this)
        thirdCouponBubble?.setOnClickListener(this)
        remindButton?.setOnClickListener(this)
        gameCenterIcon?.setOnClickListener(this)
        basicTaskIcon?.setOnClickListener(this)
        dailyTaskAnim?.setOnClickListener(this)
        luckyDrawIcon?.setOnClickListener(this)
        exchangeIcon?.setOnClickListener(this)
        continuityCheckInLayout?.setOnClickListener(this)

        // Tapping inside the detail dialog opens the calendar page with the same extras as a tap
        // on the continuity layout. If no check-in info has arrived yet, the tap does nothing.
        detailDialog?.setOnDialogClickListener(object : CheckInDetailNewDialog.OnDialogClickListener {
            override fun onDialogClick() {
                checkInInfo?.let { data ->
                    val routerBuilder = ARouter.getInstance().build("/home/mine/coins/check_in_calendar")
                    routerBuilder.withParcelable("CheckInBaseInfoBean", data)
                    routerBuilder.withLong("integralValue", DecimalUtils.parseLong(data.integralValue))
                    routerBuilder.withBoolean("isOpenRemind", reminderOpen)
                    routerBuilder.withBoolean("hasChecked", signedToday)
                    routerBuilder.navigation()
                }

            }

        })

        // While the dialog shows, visible buttons are made INVISIBLE rather than GONE. onHide then
        // restores only the INVISIBLE ones, so a button hidden with GONE beforehand (for example
        // remindButton after a reminder is enabled) stays hidden.
        detailDialog?.setOnShowHideListener(object : CheckInDetailNewDialog.OnShowHideListener {
            override fun onShow() {
                if (checkInButtonAnim != null && checkInButtonAnim?.visibility == View.VISIBLE) {
                    checkInButtonAnim?.visibility = View.INVISIBLE
                }
                if (remindButton != null && remindButton?.visibility == View.VISIBLE) {
                    remindButton?.visibility = View.INVISIBLE
                }
            }

            override fun onHide() {
                if (checkInButtonAnim != null && checkInButtonAnim?.visibility == View.INVISIBLE) {
                    checkInButtonAnim?.visibility = View.VISIBLE
                }
                if (remindButton != null && remindButton?.visibility == View.INVISIBLE) {
                    remindButton?.visibility = View.VISIBLE
                }
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_check_in_header_new
    }

    /**
     * Applies server check-in data to the header views. A null argument changes nothing. When
     * isClickDate is true, the method also opens the detail dialog, first animating visible coupon
     * bubbles into the points bubble if showCoupon was set by a sign-in tap.
     */
    fun updateCheckInInfo(data: CheckInBaseInfoBean?, isClickDate: Boolean) {
        if (data != null) {
            checkInInfo = data

            continuityDaysText?.text = data.continuityDay.toString()

            // The bubble shows at most three digits. For example, an integralValue of 1200 parses
            // to 1200 > 999 and displays "999", while 350 displays "350".
            if (DecimalUtils.parseLong(data.integralValue) > 999) {
                bubbleText?.text = "999"
            } else {
                bubbleText?.text = DecimalUtils.parseLong(data.integralValue).toString()
            }

            // The task counter is hidden when taskTotalIntegral parses to 0. Otherwise the raw
            // string gets a plus sign, so "45" shows "+45" and anything parsing to 999 or more
            // shows "+999".
            if (DecimalUtils.parseLong(data.taskTotalIntegral) == 0L) {
                dailyTaskNum?.visibility = View.GONE
            } else {
                dailyTaskNum?.visibility = View.VISIBLE
            }
            if (DecimalUtils.parseLong(data.taskTotalIntegral) >= 999L) {
                dailyTaskNum?.text = "+999"
            } else {
                dailyTaskNum?.text = "+" + data.taskTotalIntegral
            }
            exchangeNum?.text = LocalizedStrings.getString2(R.string.check_in_hot)
            // The hot label shows only when hotIntegral parses to exactly 999 and integralBalance
            // to at least 999. In every other case, including values that fail to parse, it is
            // hidden.
            if (DecimalUtils.parseLong(data.hotIntegral) == 999L && DecimalUtils.parseLong(data.integralBalance) >= 999L) {
                exchangeNum?.visibility = View.VISIBLE
            } else {
                exchangeNum?.visibility = View.GONE
            }

            reminderOpen = (data.reminder == "y")

            // Only the entry whose todayTime equals its signInDate changes the UI. A signed entry
            // stops and hides the check-in button and switches the bubbles to the tomorrow
            // backgrounds. An unsigned one plays the button animation and uses the today
            // backgrounds. If no entry matches, signedToday and the views keep their previous
            // state.
            data.dataList?.forEach {
                if (it.todayTime == it.signInDate && it.isSign == "y") {
                    signedToday = true
                    checkInButtonAnim?.pauseAnimation()
                    checkInButtonAnim?.visibility = View.GONE
                    // The remind button is offered only after signing in and only while the
                    // reminder is off.
                    if (!reminderOpen) {
                        remindButton?.visibility = View.VISIBLE
                    }
                    bubbleLayout?.setBackgroundResource(R.drawable.ic_check_in_bubble_tomorrow)
                    firstCouponBubble?.setBackgroundResource(R.drawable.ic_check_in_bubble_coupon_tomorrow)
                    secondCouponBubble?.setBackgroundResource(R.drawable.ic_check_in_bubble_coupon_tomorrow)
                    thirdCouponBubble?.setBackgroundResource(R.drawable.ic_check_in_bubble_coupon_tomorrow)
                    bubbleText?.setTextColor(getColorCompat(R.color._99D06A1C))
                    firstCouponText?.setTextColor(getColorCompat(R.color._99D06A1C))
                    secondCouponText?.setTextColor(getColorCompat(R.color._99D06A1C))
                    thirdCouponText?.setTextColor(getColorCompat(R.color._99D06A1C))
                } else if (it.todayTime == it.signInDate && it.isSign != "y") {
                    signedToday = false
                    checkInButtonAnim?.playAnimation()
                    checkInButtonAnim?.visibility = View.VISIBLE
                    remindButton?.visibility = View.GONE
                    bubbleLayout?.setBackgroundResource(R.drawable.ic_check_in_bubble_today)
                    firstCouponBubble?.setBackgroundResource(R.drawable.ic_check_in_bubble_coupon)
                    secondCouponBubble?.setBackgroundResource(R.drawable.ic_check_in_bubble_coupon)
                    thirdCouponBubble?.setBackgroundResource(R.drawable.ic_check_in_bubble_coupon)
                    bubbleText?.setTextColor(getColorCompat(R.color._FFD06A1C))
                    firstCouponText?.setTextColor(getColorCompat(R.color._FFD06A1C))
                    secondCouponText?.setTextColor(getColorCompat(R.color._FFD06A1C))
                    thirdCouponText?.setTextColor(getColorCompat(R.color._FFD06A1C))
                }
            }

            // The dialog gets the new base info before any show below, so it always opens with the
            // data passed in this call.
            detailDialog?.setBaseInfo(data)
            if (isClickDate) {
                // showCoupon is set to true only by a sign-in tap. The bubbles shrink toward the
                // points bubble over 500 ms, and the dialog is posted after the same 500 ms so it
                // appears once the animation ends.
                if (detailDialog?.showCoupon == true) {
                    if (null != bubbleLayout) {
                        // These visibility checks read the coupon bubble state from before this
                        // call, because the coupon visibility is recomputed further down in this
                        // method.
                        if (null != firstCouponBubble && firstCouponBubble?.visibility == View.VISIBLE) {
                            startScaleAnimation(
                                firstCouponBubble!!,
                                bubbleLayout!!,
                                500L
                            )
                        }
                        if (null != secondCouponBubble && secondCouponBubble?.visibility == View.VISIBLE) {
                            startScaleAnimation(
                                secondCouponBubble!!,
                                bubbleLayout!!,
                                500L
                            )
                        }
                        if (null != thirdCouponBubble && thirdCouponBubble?.visibility == View.VISIBLE) {
                            startScaleAnimation(
                                thirdCouponBubble!!,
                                bubbleLayout!!,
                                500L
                            )
                        }
                    }

                    // If the current thread has no Looper, the method returns here, so the dialog
                    // is not shown and the coupon bubbles below keep their old visibility and
                    // text.
                    val looper = Looper.myLooper() ?: return
                    Handler(looper).postDelayed({
                        detailDialog?.showFromFragment(this@CheckInHeaderNewFragment, "CheckInDetail")
                    }, 500)
                } else {
                    detailDialog?.showFromFragment(this@CheckInHeaderNewFragment, "CheckInDetail")
                }
            }

            // The first pass sets visibility from the list size alone: three or more vouchers show
            // all three bubbles, and an empty list hides them all. A null list leaves the bubbles
            // unchanged.
            data.couponVoucherMastDTOS?.let {
                if (it.size >= 3) {
                    firstCouponBubble?.visibility = View.VISIBLE
                    secondCouponBubble?.visibility = View.VISIBLE
                    thirdCouponBubble?.visibility = View.VISIBLE
                } else if (it.size == 2) {
                    firstCouponBubble?.visibility = View.VISIBLE
                    secondCouponBubble?.visibility = View.VISIBLE
                    thirdCouponBubble?.visibility = View.GONE
                } else if (it.size == 1) {
                    firstCouponBubble?.visibility = View.VISIBLE
                    secondCouponBubble?.visibility = View.GONE
                    thirdCouponBubble?.visibility = View.GONE
                } else {
                    firstCouponBubble?.visibility = View.GONE
                    secondCouponBubble?.visibility = View.GONE
                    thirdCouponBubble?.visibility = View.GONE
                }
            }

            // The second pass overrides the size rule for each of the first three vouchers: a
            // bubble stays visible only if amtBenefit parses above zero. A "DISCOUNT" voucher is
            // formatted without the currency flag and gets a "%" suffix; any other type uses the
            // money format. Vouchers past index 2 are ignored.
            data.couponVoucherMastDTOS?.forEachIndexed { index, voucher ->
                when(index) {
                    0 -> {
                        if (DecimalUtils.parseFloat(voucher.amtBenefit) > 0) {
                            firstCouponBubble?.visibility = View.VISIBLE
                        } else {
                            firstCouponBubble?.visibility = View.GONE
                        }

                        if (voucher.codCardType == "DISCOUNT") {
                            firstCouponText?.text = "${NumberFormatter.formatMoney(voucher.amtBenefit, false)}%"
                        } else {
                            firstCouponText?.text = NumberFormatter.formatMoney(voucher.amtBenefit, true)
                        }
                    }
                    1-> {
                        if (DecimalUtils.parseFloat(voucher.amtBenefit) > 0) {
                            secondCouponBubble?.visibility = View.VISIBLE
                        } else {
                            secondCouponBubble?.visibility = View.GONE
                        }

                        if (voucher.codCardType == "DISCOUNT") {
                            secondCouponText?.text = "${NumberFormatter.formatMoney(voucher.amtBenefit, false)}%"
                        } else {
                            secondCouponText?.text = NumberFormatter.formatMoney(voucher.amtBenefit, true)
                        }
                    }
                    2 -> {
                        if (DecimalUtils.parseFloat(voucher.amtBenefit) > 0) {
                            thirdCouponBubble?.visibility = View.VISIBLE
                        } else {
                            thirdCouponBubble?.visibility = View.GONE
                        }

                        if (voucher.codCardType == "DISCOUNT") {
                            thirdCouponText?.text = "${NumberFormatter.formatMoney(voucher.amtBenefit, false)}%"
                        } else {
                            thirdCouponText?.text = NumberFormatter.formatMoney(voucher.amtBenefit, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes the icon visible for each medalType "1", "2" or "3" in signMedalList, mapped to the
     * gold, purple and silver icons. Unknown types are skipped, and no icon is ever hidden here,
     * so repeated calls can only add medals.
     */
    fun showMedals(data: CheckInMedalBean?) {
        val medals = data?.signMedalList
        val newMedals = data?.medalNewList
        if (!medals.isNullOrEmpty()) {
            medals.forEach {
                when(it.medalType) {
                    "1" -> {
                        goldMedalIcon?.visibility = View.VISIBLE
                    }
                    "2" -> {
                        purpleMedalIcon?.visibility = View.VISIBLE
                    }
                    "3" -> {
                        silverMedalIcon?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Shrinks startView to nothing around a pivot at the centre of toView, expressed in
     * startView's own coordinates. For example, toView.x = 100, startView.x = 300 and
     * toView.measuredWidth = 80 give pivotX = 100 - 300 + 40 = -160. That places the pivot 160 px
     * left of startView's left edge, so the bubble collapses toward the target.
     */
    fun startScaleAnimation(
        startView: View,
        toView: View,
        duration: Long
    ) {
        val scaleAnim = ScaleAnimation(
                1f,
                0f,
                1f,
                0f,
                Animation.ABSOLUTE,
                toView.x - startView.x + toView.measuredWidth / 2,
                Animation.ABSOLUTE,
                toView.y - startView.y + toView.measuredHeight / 2
            )
        scaleAnim.interpolator = LinearInterpolator()
        scaleAnim.duration = duration
        // With fillAfter false, the view returns to full size once the animation ends. The shrink
        // is only a visual cue; visibility is not changed here.
        scaleAnim.fillAfter = false
        scaleAnim.fillBefore = true
        startView.startAnimation(scaleAnim)
    }

    /**
     * Bounces the main animation layout 10 px each way, with each half of the loop lasting 1500
     * ms.
     */
    fun startMainAnimation() {
        mainAnimLayout?.let {
            startBounceAnimation(it, 1500, 10f)
        }
    }

    /**
     * Loads the main animation image and starts the bounce. onResume may start it again, and
     * startBounceAnimation ignores a second start while the loop is running.
     */
    override fun loadData() {
        ImageLoader.loadResource(this, R.drawable.ic_check_in_main_anim, checkInAnimIcon)
        if (null != mainAnimLayout) {
            startMainAnimation()
        }
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            // Each medal icon opens the medal dialog with a one-item list holding only its own
            // medal type, not the user's full medal list.
            R.id.iv_medal_gold -> {
                val dialog = SignInMedalDialog()
                val medal = CheckInMedalBean.MedalBean("1")
                val medals = arrayListOf<CheckInMedalBean.MedalBean>(medal)
                dialog.setMedals(medals)
                dialog.showFromFragment(this, "signInMedal")
            }
            R.id.iv_medal_purple -> {
                val dialog = SignInMedalDialog()
                val medal = CheckInMedalBean.MedalBean("2")
                val medals = arrayListOf<CheckInMedalBean.MedalBean>(medal)
                dialog.setMedals(medals)
                dialog.showFromFragment(this, "signInMedal")
            }
            R.id.iv_medal_silver -> {
                val dialog = SignInMedalDialog()
                val medal = CheckInMedalBean.MedalBean("3")
                val medals = arrayListOf<CheckInMedalBean.MedalBean>(medal)
                dialog.setMedals(medals)
                dialog.showFromFragment(this, "signInMedal")
            }
            // When already signed, the tap only shows the detail dialog. Otherwise showCoupon is
            // set before requesting sign-in, so the isClickDate update that follows plays the
            // coupon animation first.
            R.id.lav_check_in_btn -> {
                AnalysisLogFileUtils.createBusinessLog("checkintodb", PageAnalyzer.getPageTitle(this))
                if (signedToday) {
                    detailDialog?.showFromFragment(this@CheckInHeaderNewFragment, "CheckInDetail")
                } else {
                    detailDialog?.showCoupon = true
                    requestSignIn(true)
                }
            }
            // The points bubble and the three coupon bubbles share one handler and differ from the
            // check-in button only in the log tag, which depends on signedToday.
            R.id.ly_bubble, R.id.ly_bubble_coupon_first, R.id.ly_bubble_coupon_second, R.id.ly_bubble_coupon_third -> {
                if (signedToday) {
                    AnalysisLogFileUtils.createBusinessLog("checkintom", PageAnalyzer.getPageTitle(this))
                    detailDialog?.showFromFragment(this@CheckInHeaderNewFragment, "CheckInDetail")
                } else {
                    AnalysisLogFileUtils.createBusinessLog("checkintod", PageAnalyzer.getPageTitle(this))
                    detailDialog?.showCoupon = true
                    requestSignIn(true)
                }
            }
            R.id.iv_remind_btn -> {
                AnalysisLogFileUtils.createBusinessLog("remindtoci", PageAnalyzer.getPageTitle(this))
                // Without notification permission, a PointsDialog explains why it is needed, and
                // its listener sends the user to the system notification settings. In that case
                // the reminder itself is not enabled on this tap.
                val ctx = context ?: return
                if (NotificationPermissionUtils.areNotificationsEnabled(ctx)) {
                    enableRemind()
                } else {
                    val activity = this.activity ?: return
                    val dialog = PointsDialog(
                        activity,
                        getLanguageString(R.string.calendar_remind_notify_tips, "check_in_calendar_RemindNotifyTips"),
                        getLanguageString(R.string.dialog_cancel, "common\$common\$cancel"),
                        getLanguageString(R.string.calendar_remind_notify_open, "check_in_calendar_RemindNotifyOpen"))
                    dialog.show()
                    // The listener is attached after show(); it holds the dialog so it can dismiss
                    // it after opening the settings.
                    dialog.setOperateListener(NotificationDialogListener(activity, dialog))
                }
            }
            R.id.iv_game_center -> {
                AnalysisLogFileUtils.createBusinessLog("gamecbci", PageAnalyzer.getPageTitle(this))
                val routerBuilder = ARouter.getInstance().build("/home/h5/default_web")
                routerBuilder.withString("url", getString(R.string.game_recommend_url))
                routerBuilder.navigation()
            }
            // Type 1 is sent for the basic-task icon and type 2 for the daily-task animation. The
            // callback passes the same type on to the bottom dialog.
            R.id.iv_basic_task -> {
                AnalysisLogFileUtils.createBusinessLog("basictaskbci", PageAnalyzer.getPageTitle(this))
                loadTaskList(1)
            }
            R.id.lav_daily_task -> {
                AnalysisLogFileUtils.createBusinessLog("dailytaskbci", PageAnalyzer.getPageTitle(this))
                loadTaskList(2)
            }
            R.id.iv_lucky_draw -> {
                AnalysisLogFileUtils.createBusinessLog("lotterybci", PageAnalyzer.getPageTitle(this))
                val routerBuilder = ARouter.getInstance().build("/home/h5/default_web")
                routerBuilder.withString("url", NetConfig.m1Url + "/m/tcoin/index")
                routerBuilder.navigation()
            }
            R.id.iv_exchange -> {
                AnalysisLogFileUtils.createBusinessLog("exchangebci", PageAnalyzer.getPageTitle(this))
                // A null or empty exchangeUrl, or no check-in info yet, makes this tap do nothing.
                checkInInfo?.exchangeUrl?.let { exchangeUrl ->
                    if (!TextUtils.isEmpty(exchangeUrl)) {
                        val routerBuilder = ARouter.getInstance().build("/home/h5/default_web")
                        routerBuilder.withString("url", exchangeUrl)
                        routerBuilder.navigation()
                    }
                }

            }
            // Opens the calendar with the current info, the parsed points value and the reminder
            // and signed-today flags. It returns early if no info has arrived, which matches the
            // detail dialog's click handler.
            R.id.ly_continuity_check_in -> {
                AnalysisLogFileUtils.createBusinessLog("checkincon", PageAnalyzer.getPageTitle(this))
                val data = checkInInfo ?: return
                val routerBuilder = ARouter.getInstance().build("/home/mine/coins/check_in_calendar")
                routerBuilder.withParcelable("CheckInBaseInfoBean", data)
                routerBuilder.withLong("integralValue", DecimalUtils.parseLong(data.integralValue))
                routerBuilder.withBoolean("isOpenRemind", reminderOpen)
                routerBuilder.withBoolean("hasChecked", signedToday)
                routerBuilder.navigation()
            }
        }
    }

    /**
     * Posts the sign-in award task and shows a progress dialog that both callbacks dismiss. On a
     * successful, error-free response with a non-null body, and only when hosted by
     * CheckInNewActivity, the activity is asked to reload check-in and medal info, and the
     * returned coupons are handed to the detail dialog.
     */
    private fun requestSignIn(isClickDate: Boolean) {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            MmsApi.maintainIntegralTaskAward("INTE_SIGN_IN"),
            object : ResultListener<ResponseHandler<CheckInBean>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(
                    t: ResponseInfo,
                    responseHandler: ResponseHandler<CheckInBean>
                ) {
                    dismissProgressDialog()
                    // handleServerError returning true is the path where the response is used;
                    // when it returns false nothing is reloaded.
                    if (responseHandler.handleServerError()) {
                        val data = responseHandler.data

                        if (activity is CheckInNewActivity) {
                            val activity = activity as CheckInNewActivity?
                            if (null != data) {
                                activity?.loadCheckInInfo(isClickDate)
                                activity?.loadMedalInfo()

                                val couponDetail = data.couponVoucherMastDTOS
                                if (null != couponDetail) {
                                    detailDialog?.setCouponData(couponDetail)
                                }
                            }
                        }
                    }
                }

            }
        ))
    }

    /**
     * Fetches the user's task list of the given type and shows it in a bottom dialog. No progress
     * dialog is shown for this request.
     */
    private fun loadTaskList(type: Int) {
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryUserTaskList(type),
                CheckInTaskListCallback(type, this@CheckInHeaderNewFragment)
            )
        )
    }

    /**
     * Click opens the system notification settings and closes the dialog. Long click only closes
     * it, posting the dismiss to the UI thread.
     */
    class NotificationDialogListener(private val activity: FragmentActivity, private val dialog: PointsDialog) : ViewActionListener {
        override fun onViewClick(v: View) {
            NotificationPermissionUtils.openNotificationSettings(activity)
            dialog.dismiss()
        }

        override fun onViewLongClick(v: View) {
            activity.runOnUiThread { dialog.dismiss() }
        }
    }

    /**
     * Static nested class, so it holds the fragment through an explicit reference. Failures are
     * reported through the fragment's showNetFailure.
     */
    private class CheckInTaskListCallback(private val type: Int, private val fragment: CheckInHeaderNewFragment) : ResultListener<ResponseHandler<List<CheckInUserTaskBean>>> {
        override fun onFailure(e: HttpException, msg: String?) {
            fragment.showNetFailure(e)
        }

        override fun onSuccess(
            t: ResponseInfo,
            responseHandler: ResponseHandler<List<CheckInUserTaskBean>>
        ) {
            if (responseHandler.handleServerError()) {
                val data = responseHandler.data
                val dialog = CheckInBottomViewDialog()
                // The list is cast to MutableList for the dialog. A null response body is passed
                // on as null.
                dialog.setData(data as MutableList<CheckInUserTaskBean>?, type)
                dialog.showFromFragment(fragment, "CheckInBottomViewDialog")
            }
        }
    }

    /**
     * Sends the reminder appointment request. On success it shows a toast, hides the remind button
     * and sets reminderOpen, so a later updateCheckInInfo or onHide will not bring the button back
     * unless the data or event 1068 says the reminder is off.
     */
    private fun enableRemind() {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.modifyAppointment(
                    "SIGNIN", "SIGNIN",
                    2
                ),

                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        t: ResponseInfo,
                        responseHandler: ResponseHandler<*>
                    ) {
                        dismissProgressDialog()
                        if (responseHandler.handleServerError()) {
                            showToastIfActive(
                                getLanguageString(R.string.drop_remind_on, "wishTree_getDropRemindOn")
                            )
                            remindButton?.visibility = View.GONE
                            reminderOpen = true
                        }
                    }
                }
            )
        )
    }

    /**
     * The animators are built only when null and stay bound to the first view passed in. Each
     * sweeps 0 → distance → 0, one down and one up, and each one's end listener starts the other,
     * giving an endless loop.
     */
    private fun startBounceAnimation(
        view: View,
        duration: Long,
        distance: Float
    ) {
        if (downAnimator == null) {
            downAnimator =
                ObjectAnimator.ofFloat(view, "translationY", 0f, distance, 0f)
            downAnimator?.duration = duration
            downAnimator?.interpolator = LinearInterpolator() //LinearInterpolator()为匀速效果,Accelerateinterpolator为加速效果,DecelerateInterpolator为减速效果
            downAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    upAnimator?.start()
                }
            })
        }
        if (upAnimator == null) {
            upAnimator =
                ObjectAnimator.ofFloat(view, "translationY", 0f, -distance, 0f)
            upAnimator?.duration = duration
            upAnimator?.interpolator = LinearInterpolator()
            upAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    downAnimator?.start()
                }
            })
        }
        // The loop starts only once: calling again while downAnimator is started has no effect. If
        // upAnimator is the one running, downAnimator is not started, so a second call does not
        // add an extra run.
        if (downAnimator?.isStarted == false) {
            downAnimator?.start()
        }
    }

    /**
     * Pausing does not fire the end listeners, so the loop stops. Nulling both fields lets the
     * next start build new animators, which begin again from translation 0.
     */
    fun pauseAnimations() {
        upAnimator?.pause()
        downAnimator?.pause()
        upAnimator = null
        downAnimator = null
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)

        // 1068: reminder switch state changed elsewhere
        if (eventMsg.what == 1068) {
            // The payload is applied only when it is a Boolean; any other payload leaves
            // reminderOpen and the button as they were.
            if (null != eventMsg.any && eventMsg.any is Boolean) {
                reminderOpen = (eventMsg.any as Boolean)
                if (!reminderOpen) {
                    remindButton?.visibility = View.VISIBLE
                } else {
                    remindButton?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The bounce stops whenever the fragment leaves the foreground; onResume decides whether to
     * restart it.
     */
    override fun onPause() {
        super.onPause()
        pauseAnimations()
    }

    /**
     * The bounce restarts only when the host is CheckInNewActivity and that activity reports the
     * main layout as visible, so a header scrolled out of view stays still.
     */
    override fun onResume() {
        super.onResume()
        if (null != mainAnimLayout) {
            if (activity is CheckInNewActivity) {
                val mainActivity = activity as CheckInNewActivity
                if (mainActivity.isViewVisible(mainAnimLayout!!)) {
                    startMainAnimation()
                }
            }
        }
    }

    /**
     * Besides stopping the animators, this clears any view animation still attached to the main
     * layout.
     */
    override fun releaseResources() {
        pauseAnimations()
        mainAnimLayout?.clearAnimation()
    }
}
