/*
 * Shows the top panel of the new-user cash reward page: the user's cash, the invite reward amounts
 * in a student or non-student layout, a scrolling list of rewarded users, and links to the rules,
 * the reward details and inviting. initViews binds every view once, initData fills fixed labels,
 * and loadData sizes the status bar spacer and loads the static images. The host pushes data
 * through setBean, which redraws the amounts and the scrolling list from the shared
 * cashRewardBean. playLeadAnimation plays a guide animation once and then hands off to a looping
 * pulse on the invite button. That pulse lives in the shared animatorSet field, which
 * releaseResources stops.
 */
package com.belvitro.obridex.ui.coins

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.bean.NewCashRewardBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.scroll.AutoScrollCashRewardView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import lib.statusbar.util.StatusBarUtils
import lib.view.tag.ChangeTagItem

class CashRewardNewUserTopFragment : BaseFragment() {

    private var rootLayout: ConstraintLayout? = null
    private var statusBarView: View? = null
    private var myCashLayout: LinearLayout? = null
    private var myCashText: TextView? = null
    private var seeText: TextView? = null
    private var cashThumbView: View? = null
    private var ruleText: TextView? = null
    private var cashRewardImage: ImageView? = null
    private var scrollLayout: ConstraintLayout? = null
    private var cashScrollView: AutoScrollCashRewardView? = null
    private var cashRewardBgImage: ImageView? = null
    private var inviteTipsText: TextView? = null
    private var cashValueText: TextView? = null
    private var cashDescText: TextView? = null
    private var inviteButton: ImageView? = null
    private var leadAnimation: LottieAnimationView? = null
    private var bankStuView: View? = null
    private var cashGroup: Group? = null
    private var stuGroup: Group? = null
    private var stuSymbolText: TextView? = null
    private var stuValueText: TextView? = null
    private var stuTitleText: TextView? = null
    private var notStuSymbolText: TextView? = null
    private var notStuValueText: TextView? = null
    private var notStuTitleText: TextView? = null
    private var biasBottomView: View? = null

    /**
     * Replaced with a new set on each playPulseAnimation call, so releaseResources and the restart
     * listener both act on whichever set was created last.
     */
    private var animatorSet = AnimatorSet()

    /**
     * Null until setBean runs, and setBean may pass null; every read goes through ?., so a missing
     * bean gives null fields rather than a crash.
     */
    private var cashRewardBean: NewCashRewardBean? = null

    /**
     * 1 shows the my-cash row and hides the thumb view; any other value, 0 included, does the
     * reverse, so exactly one of the two is visible.
     */
    fun setCashPanelMode(myPoint:Int){
        if(myPoint == 1){
            myCashLayout?.visibility = View.VISIBLE
            cashThumbView?.visibility = View.GONE
        }else{
            cashThumbView?.visibility = View.VISIBLE
            myCashLayout?.visibility = View.GONE

        }
    }

    /**
     * The amounts are redrawn before the list is updated. With a null bean, the student check
     * fails, so the non-student layout is shown and the scrolling list is hidden.
     */
    fun setBean(bean: NewCashRewardBean?) {
        this.cashRewardBean = bean
        refreshCashViews()
        updateRotationList()
    }

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.ctl_root)
        statusBarView = v.findViewById(R.id.v_status)
        myCashLayout = v.findViewById(R.id.ll_my_cash)
        val myCashGroup = v.findViewById<ConstraintLayout?>(R.id.ctl_my_cash)
        myCashText = v.findViewById(R.id.tv_my_cash)
        seeText = v.findViewById(R.id.tv_see)
        cashThumbView = v.findViewById(R.id.v_cash_thumb)
        ruleText = v.findViewById(R.id.tv_rule)
        cashRewardImage = v.findViewById(R.id.iv_cash_reward)
        scrollLayout = v.findViewById(R.id.ctl_scroll_view)
        cashScrollView = v.findViewById(R.id.acv_cash)
        cashRewardBgImage = v.findViewById(R.id.iv_cash_reward_bg)
        inviteTipsText = v.findViewById(R.id.tv_invite_tips)
        cashValueText = v.findViewById(R.id.tv_cash_value)
        cashDescText = v.findViewById(R.id.tv_cash_desc)
        inviteButton = v.findViewById(R.id.iv_invite_btn)
        leadAnimation = v.findViewById(R.id.lav_lead)
        cashGroup = v.findViewById(R.id.group_cash)
        stuSymbolText = v.findViewById(R.id.tv_cash_symbol_stu)
        stuValueText = v.findViewById(R.id.tv_cash_value_stu)
        stuTitleText = v.findViewById(R.id.tv_stu_title)
        notStuSymbolText = v.findViewById(R.id.tv_cash_symbol_not_stu)
        notStuValueText = v.findViewById(R.id.tv_cash_value_not_stu)
        notStuTitleText = v.findViewById(R.id.tv_not_stu_title)
        stuGroup = v.findViewById(R.id.group_stu)
        bankStuView = v.findViewById(R.id.v_bank_stu)
        biasBottomView = v.findViewById(R.id.v_bias_bottom)
    }

    /**
     * These three ids are the only ones onViewClicked matches; other views don't get this fragment
     * as their listener.
     */
    override fun initListeners(v: View) {
        seeText?.setOnClickListener(this)
        ruleText?.setOnClickListener(this)
        inviteButton?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        seeText?.text = getLanguageString(R.string.bill_to_view, "topic_search_lookDetail")
        ruleText?.text = getLanguageString(R.string.cash_reward_rule, "cash_reward_rules")
        inviteTipsText?.text =
            getLanguageString(R.string.cash_reward_invite_to_get, "cash_reward_invitation_tips")
        stuTitleText?.text =
            getLanguageString(R.string.invite_stu, "cash_reward_inviteRewardType_student")
        notStuTitleText?.text =
            getLanguageString(
                R.string.invite_not_stu,
                "cash_reward_inviteRewardType_noStudent"
            )
        // The currency symbol is set as a literal for both reward rows, not taken from the
        // language strings.
        stuSymbolText?.text = "฿"
        notStuSymbolText?.text = "฿"
    }

    fun showRootView() {
        rootLayout?.visibility = View.VISIBLE
    }

    override fun onViewClicked(v: View) {
        when(v.id){
            R.id.iv_invite_btn -> {
                // Logged-in users get the share dialog with mode 1, but only when the host is a
                // NewCashRewardMainActivity; under any other host the as? cast gives null and the
                // tap does nothing.
                if (SettingsStore.getInstance().hasUserToken()) {
                    (activity as? NewCashRewardMainActivity)?.showShareDialog(1)
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
            R.id.tv_rule -> {
                // Uses langPageUrl from the last bean, so before setBean this passes null.
                PageUtils.openFragmentUrl(this,cashRewardBean?.langPageUrl)
            }
            R.id.tv_see -> {
                // Opens the extra reward page with second_tab set to 1.
                val postcard = ARouter.getInstance().build("/home/mine/cash_reward/extra_reward")
                postcard.withInt("second_tab", 1)
                postcard.navigation()
            }
        }
    }

    fun hideRootView() {
        rootLayout?.visibility = View.GONE
    }

    override fun releaseResources() {
        // Any exception from stopping the set is swallowed, so releasing never throws.
        try {
            // Drop the looping listener first, otherwise cancel() ends the set and it restarts itself
            animatorSet.removeAllListeners()
            animatorSet.cancel()
        } catch (e: Exception) {
        }
    }

    override fun loadData() {
        // The spacer view is given the status bar's height so the panel's content starts below it.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
        val layoutParams = statusBarView?.layoutParams
        layoutParams?.height = statusBarHeight
        statusBarView?.layoutParams = layoutParams
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_title_bg, cashRewardImage)
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_new_bg, cashRewardBgImage)
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_invite_button, inviteButton)
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_cash_reward_new_user_top_layout
    }

    private fun refreshCashViews() {
        val str = getLanguageString(R.string.cash_reward_my_cash, "cash_reward_new_user_my_cash")
        // The {T} tag in the localized string is replaced by the formatted userCashValue, drawn in
        // the given color.
        SpanTextFormatter.setTextWithConfigArray(
            myCashText, str,
            ChangeTagItem("{T}", NumberFormatter.formatMoney(
                    cashRewardBean?.userCashValue
                ), getColorCompat(R.color._FFFF6629), true
            )
        )
        // Only the exact string "y" selects the student layout; null, "Y" or any other value falls
        // to the else branch.
        if (cashRewardBean?.bolStudentAward == "y") {
            (cashRewardBgImage?.layoutParams as? ConstraintLayout.LayoutParams).let {
                it?.dimensionRatio = "375:286"
                cashRewardBgImage?.layoutParams = it
            }
            (biasBottomView?.layoutParams as? ConstraintLayout.LayoutParams).let {
                it?.apply {
                    verticalBias = 0.657f
                }
                biasBottomView?.layoutParams = it
            }
            ImageLoader.loadResource(this, R.drawable.ic_cash_reward_new_bg_2, cashRewardBgImage)
            // Student total is the student award plus the first-class award
            val stuValue = DecimalUtils.parseFloat(cashRewardBean?.studentAwardAmt) + DecimalUtils.parseFloat(cashRewardBean?.firstClassAward)
            stuValueText?.text = NumberFormatter.formatMoney(stuValue.toString(), false)
            // In the student layout, the non-student row shows firstClassAward alone, without the
            // student amount.
            notStuValueText?.text = NumberFormatter.formatMoney(cashRewardBean?.firstClassAward, false)
            // cashGroup and stuGroup are always set to opposite visibility, and bankStuView
            // follows stuGroup.
            cashGroup?.visibility = View.GONE
            stuGroup?.visibility = View.VISIBLE
            bankStuView?.visibility = View.VISIBLE
        } else {
            (cashRewardBgImage?.layoutParams as? ConstraintLayout.LayoutParams).let {
                it?.dimensionRatio = "375:264"
                cashRewardBgImage?.layoutParams = it
            }
            (biasBottomView?.layoutParams as? ConstraintLayout.LayoutParams).let {
                it?.apply {
                    verticalBias = 0.635f
                }
                biasBottomView?.layoutParams = it
            }
            ImageLoader.loadResource(this, R.drawable.ic_cash_reward_new_bg, cashRewardBgImage)
            // The non-student layout has one value, firstClassAward, shown in the shared cash
            // group.
            cashValueText?.text = NumberFormatter.formatMoney(cashRewardBean?.firstClassAward, false)
            cashGroup?.visibility = View.VISIBLE
            stuGroup?.visibility = View.GONE
            bankStuView?.visibility = View.GONE
        }
        // The last argument false belongs to String.replace as ignoreCase, so only an exact "{T}"
        // is replaced with the formatted amtCouponValuable.
        cashDescText?.text = getLanguageString(
            R.string.cash_reward_friends_invite_get,
            "cash_reward_friend_invitation_tips"
        ).replace("{T}",
            NumberFormatter.formatMoney(cashRewardBean?.amtCouponValuable), false)
    }

    private fun updateRotationList(){
        val rotationList = cashRewardBean?.rotationUserList
        // A null bean, a null list or an empty list hides the whole scroll area; otherwise the
        // list is handed to the view and scrolling starts.
        if (!rotationList.isNullOrEmpty()) {
            cashScrollView?.setList(rotationList)
            cashScrollView?.startAutoScroll()
            scrollLayout?.visibility = View.VISIBLE
        } else {
            scrollLayout?.visibility = View.GONE
        }
    }

    /**
     * Shrinks the view to 95% on both axes and back over 1000 ms, with X and Y running together. A
     * null view leaves animatorSet as it was.
     */
    private fun playPulseAnimation(view: View?) {
        if (view != null) {
            animatorSet = AnimatorSet()
            val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.95f, 1.0f)
            scaleXAnimator.duration = 1000
            val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.95f, 1.0f)
            scaleYAnimator.duration = 1000
            animatorSet.play(scaleXAnimator).with(scaleYAnimator)
            // Restart on end so the pulse loops
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Restarts the field, not the captured set, so it keeps looping this set only
                    // while the field still points to it.
                    animatorSet.start()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            animatorSet.start()
        }
    }

    /**
     * Loads cash_reward_lead.json, with its images from the "images" assets folder, and plays it
     * once. Each call adds another end listener to the same view.
     */
    fun playLeadAnimation() {
        leadAnimation?.imageAssetsFolder = "images"
        leadAnimation?.setAnimation("cash_reward_lead.json")
        leadAnimation?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                leadAnimation?.clearAnimation()
                // The guide view is hidden once it finishes, and only then does the invite button
                // start pulsing, so the two animations never run together.
                leadAnimation?.visibility = View.GONE
                playPulseAnimation(inviteButton)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        leadAnimation?.playAnimation()
    }
}
