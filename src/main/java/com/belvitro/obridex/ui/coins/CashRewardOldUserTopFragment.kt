/*
 * Shows the top section of the cash reward page for returning users: the user's cash total, a
 * count of extra rewards received, a rule link, an invite button and a scrolling list of other
 * users. Views are bound in initViews, and loadData sizes the status bar spacer and loads fixed
 * images. The host pushes data in through setRewardData, which stores the bean and refreshes the
 * texts and the scrolling list. onViewClicked routes taps either to the rule page, using the
 * stored bean's URL, or to the extra reward screen. The host can also toggle the whole section
 * with hideContent and showContent.
 */
package com.belvitro.obridex.ui.coins

import android.animation.AnimatorSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.belvitro.obridex.bean.NewCashRewardBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.scroll.AutoScrollCashRewardView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import lib.statusbar.util.StatusBarUtils
import com.alibaba.android.arouter.launcher.ARouter

/**
 * desc   : 现金奖励页顶部 (老用户)
 */

class CashRewardOldUserTopFragment : BaseFragment() {

    /**
     * Root container that hideContent and showContent toggle, so the host can hide the whole
     * section without detaching the fragment.
     */
    private var rootLayout: ConstraintLayout? = null
    private var statusView: View? = null
    private var ruleText: TextView? = null
    private var cashRewardImage: ImageView? = null
    private var scrollLayout: ConstraintLayout? = null
    private var cashScrollView: AutoScrollCashRewardView? = null
    private var cashBgImage: ImageView? = null
    private var cashLogoImage: ImageView? = null
    private var cashValueText: TextView? = null
    private var cashTitleText: TextView? = null
    private var cashClickView: View? = null
    private var otherLogoImage: ImageView? = null
    private var otherValueText: TextView? = null
    private var otherTitleText: TextView? = null
    private var otherClickView: View? = null
    private var inviteButton: ImageView? = null

    /**
     * Last bean passed to setRewardData; it stays null until that call, and the rule link reads
     * its URL from here when tapped.
     */
    private var cashRewardBean: NewCashRewardBean? = null
    private var animatorSet: AnimatorSet = AnimatorSet()

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_cash_reward_old_user_top_layout
    }

    override fun initViews(view: View) {
        rootLayout = view.findViewById(R.id.ctl_root)
        statusView = view.findViewById(R.id.v_status)
        val myCashLayout: LinearLayout? = view.findViewById(R.id.ll_my_cash)
        ruleText = view.findViewById(R.id.tv_rule)
        cashRewardImage = view.findViewById(R.id.iv_cash_reward)
        scrollLayout = view.findViewById(R.id.ctl_scroll_view)
        cashScrollView = view.findViewById(R.id.acv_cash)
        cashBgImage = view.findViewById(R.id.iv_cash_reward_bg)
        cashLogoImage = view.findViewById(R.id.iv_cash_logo)
        cashValueText = view.findViewById(R.id.tv_cash_value)
        cashTitleText = view.findViewById(R.id.tv_cash_title)
        cashClickView = view.findViewById(R.id.v_cash_click)
        otherLogoImage = view.findViewById(R.id.iv_other_logo)
        otherValueText = view.findViewById(R.id.tv_other_value)
        otherTitleText = view.findViewById(R.id.tv_other_title)
        otherClickView = view.findViewById(R.id.v_other_click)
        inviteButton = view.findViewById(R.id.iv_invite_btn)
    }

    override fun loadData() {
        // The spacer view is given the status bar's height so the content below it starts under
        // the system bar.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
        val layoutParams = statusView?.layoutParams
        layoutParams?.height = statusBarHeight
        // Assigning the layout params back is what makes the view apply the new height; changing
        // the height field alone does not relayout.
        statusView?.layoutParams = layoutParams

        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_title_bg, cashRewardImage)
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_old_top_bg, cashBgImage)
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_old_cash_logo, cashLogoImage)
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_old_other_logo, otherLogoImage)
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_invite_button_small, inviteButton)
    }

    override fun initListeners(view: View) {
        // All four tap targets report to this fragment, and onViewClicked tells them apart by view
        // id.
        ruleText?.setOnClickListener(this)
        cashClickView?.setOnClickListener(this)
        otherClickView?.setOnClickListener(this)
        inviteButton?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        cashTitleText?.text = getLanguageString(R.string.fast_cash_reward, "fast_menu_cashReward")
        otherTitleText?.text = getLanguageString(R.string.cash_reward_extra_other_award, "cash_reward_other_reward")
        ruleText?.text = getLanguageString(R.string.cash_reward_rule, "cash_reward_rules")
    }

    override fun releaseResources() {
        try {
            animatorSet.cancel()
        } catch (e: Exception) {
        }
    }

    /**
     * Three of the four targets open the same extra reward route. The cash area passes first_tab
     * 0, the other-reward area passes 1, and the invite button passes no tab at all.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_rule -> {
                // If setRewardData has not run yet, the URL passed here is null.
                PageUtils.openFragmentUrl(this, cashRewardBean?.langPageUrl)
            }
            R.id.iv_invite_btn -> {
                ARouter.getInstance().build("/home/mine/cash_reward/extra_reward")
                    .navigation()
            }
            R.id.v_cash_click -> {
                ARouter.getInstance().build("/home/mine/cash_reward/extra_reward")
                    .withInt("first_tab", 0)
                    .navigation()
            }
            R.id.v_other_click -> {
                ARouter.getInstance().build("/home/mine/cash_reward/extra_reward")
                    .withInt("first_tab", 1)
                    .navigation()
            }
        }
    }

    fun hideContent() {
        rootLayout?.isVisible = false
    }
    fun showContent() {
        rootLayout?.isVisible = true
    }

    /**
     * Call this only after initViews. Before that, every view field is null, so the safe calls
     * skip the updates, and nothing reapplies them later; only the bean is kept. A null bean feeds
     * null values to the formatters and hides the scrolling area.
     */
    fun setRewardData(cashRewardBean: NewCashRewardBean?) {
        this.cashRewardBean = cashRewardBean
        updateValueTexts()
        updateRotationList()
    }

    private fun updateValueTexts() {
        // The second argument to formatMoney is passed as false here; its meaning lies inside
        // NumberFormatter.
        cashValueText?.text = NumberFormatter.formatMoney(cashRewardBean?.userCashValue, false)
        // The received count goes through DecimalUtils.parseInt and is shown as a plain integer
        // string.
        otherValueText?.text = DecimalUtils.parseInt(cashRewardBean?.extraRecivedNum).toString()
    }

    private fun updateRotationList() {
        val list = cashRewardBean?.rotationUserList
        // A null or empty rotation list hides the whole scroll container. Otherwise the list is
        // loaded and scrolling is started before the container is made visible.
        if (list.isNullOrEmpty()) {
            scrollLayout?.isVisible = false
        } else {
            cashScrollView?.setList(list)
            cashScrollView?.startAutoScroll()
            scrollLayout?.isVisible = true
        }
    }
}
