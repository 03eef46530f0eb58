/*
 * Shows a reward summary screen with two tabs, cash rewards and other rewards, each backed by a
 * lazily created fragment placed in fl_content. initViews binds the views, initParams fills
 * localized labels and zero placeholder amounts, and initData reads first_tab and second_tab from
 * the intent and then selects the starting tab by passing the matching click view to widgetClick.
 * Tab clicks swap label visibility, record selectedTab and let switchTab show one fragment while
 * hiding the other. showRewardInfo overwrites the placeholder amounts with the bean's values.
 */
package com.belvitro.obridex.ui.coins

import android.annotation.SuppressLint
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.bean.ExtraRewardBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader
import lib.statusbar.util.StatusBarUtils

class CashRewardExtraActivity : BaseActivity() {
    //打开标签页 0=CashRewards，1=其他reward
    private var firstTab = 0

    // 传给CashRewardExtraCashFragment的子标签页
    private var secondTab = 0

    private var ivBg: ImageView? = null
    private var vStatus: View? = null
    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvExtraTitle: TextView? = null
    private var tvExtraSymbol: TextView? = null
    private var tvExtraValue: TextView? = null
    private var tvWithdrawalAmt: TextView? = null
    private var tvWithdrawal: TextView? = null
    private var tvCashRewardSelected: TextView? = null
    private var tvCashReward: TextView? = null
    private var tvOtherRewardSelected: TextView? = null
    private var tvOtherReward: TextView? = null
    private var vCashRewardClick: View? = null
    private var vOtherRewardClick: View? = null

    /**
     * Every view field stays null until this runs, and later code uses safe calls, so a view
     * missing from the layout is skipped without an error.
     */
    override fun initViews() {

        ivBg = findViewById(R.id.iv_bg)
        vStatus = findViewById(R.id.v_status)
        ivBack = findViewById(R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvExtraTitle = findViewById(R.id.tv_extra_title)
        tvExtraSymbol = findViewById(R.id.tv_extra_symbol)
        tvExtraValue = findViewById(R.id.tv_extra_value)
        tvWithdrawalAmt = findViewById(R.id.tv_withdrawal_amt)
        tvWithdrawal = findViewById(R.id.tv_withdrawal)
        tvCashRewardSelected = findViewById(R.id.tv_cash_reward_selected)
        tvCashReward = findViewById(R.id.tv_cash_reward)
        tvOtherRewardSelected = findViewById(R.id.tv_other_reward_selected)
        tvOtherReward = findViewById(R.id.tv_other_reward)
        vCashRewardClick = findViewById(R.id.v_cash_reward_click)
        vOtherRewardClick = findViewById(R.id.v_other_reward_click)
    }

    override fun initListeners() {
        ivBack?.setOnClickListener(this)
        tvWithdrawal?.setOnClickListener(this)
        vCashRewardClick?.setOnClickListener(this)
        vOtherRewardClick?.setOnClickListener(this)
    }

    override fun releaseResources() {
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }

            // Withdrawal needs a logged-in user: with a token it opens the withdrawal route with
            // acctType 2, otherwise it opens the login route instead.
            R.id.tv_withdrawal -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    val bundle = ARouter.getInstance().build("/home/mine/cash_rewards/withdrawal")
                        .withInt("acctType", 2)
                    bundle.navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

            // The selectedTab guard makes a repeated click on the active tab do nothing, so no
            // fragment transaction is repeated.
            R.id.v_cash_reward_click -> {
                if (selectedTab != 0) {
                    // The selected cash label is shown and its plain label hidden, while the other
                    // tab shows its plain label; the branch below mirrors this.
                    tvCashRewardSelected?.visibility = View.VISIBLE
                    tvOtherRewardSelected?.visibility = View.GONE
                    tvCashReward?.visibility = View.GONE
                    tvOtherReward?.visibility = View.VISIBLE
                    selectedTab = 0
                    // selectedTab is set before switchTab, which chooses the fragment from the
                    // view id rather than from selectedTab.
                    switchTab(v)
                }
            }

            R.id.v_other_reward_click -> {
                if (selectedTab != 1) {
                    tvCashRewardSelected?.visibility = View.GONE
                    tvOtherRewardSelected?.visibility = View.VISIBLE
                    tvCashReward?.visibility = View.VISIBLE
                    tvOtherReward?.visibility = View.GONE
                    selectedTab = 1
                    switchTab(v)
                }
            }
        }
    }

    /**
     * A null view is ignored. The gradient runs top to bottom across one line of text, from the
     * lighter colour at y=0 to the darker colour at y=textHeight.
     */
    private fun applyGradientText(view: TextView?) {
        view ?: return
        val fontMetricsInt = view.paint.fontMetricsInt // 记录文本尺寸大小
        // 如果渐变方向是从上到下,要绘制的渐变的渐变高度就是文本高度
        val textHeight =
            -(fontMetricsInt.bottom + fontMetricsInt.top)
        val shader = LinearGradient(
            0f,
            0f,
            0f,
            textHeight.toFloat(),
            intArrayOf(
                ColorUtils.parseColorSafe("#FFFAE9"), // #FFFAE9
                ColorUtils.parseColorSafe("#FFEDA9")  // #FFEDA9
            ),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        view.paint.shader = shader
        view.invalidate() // Trigger a redraw.
    }

    /**
     * Starts at -1 so the first tab selection from initData always passes the guard in
     * widgetClick, even for tab 0.
     */
    private var selectedTab = -1
    private var cashFragment: CashRewardExtraCashFragment? = null
    private var otherFragment: CashRewardExtraOtherFragment? = null
    /**
     * Fragments are created once and then kept. Switching only shows and hides them, so each tab
     * keeps its state. On the first switch the other fragment is still null and nothing is hidden.
     */
    private fun switchTab(view: View) {
        var showFragment: BaseFragment? = null
        var hideFragment: BaseFragment? = null
        val bundle = Bundle()
        if (view.id == R.id.v_cash_reward_click) {
            if (cashFragment == null) {
                cashFragment = CashRewardExtraCashFragment()
                bundle.putInt("second_tab", secondTab)
                cashFragment!!.arguments = bundle
            }
            showFragment = cashFragment
            hideFragment = otherFragment
        } else if (view.id == R.id.v_other_reward_click) {
            if (otherFragment == null) {
                otherFragment = CashRewardExtraOtherFragment()
            }
            showFragment = otherFragment
            hideFragment = cashFragment
        }
        supportFragmentManager.beginTransaction().run {
            // The non-null assertion holds only for the two click ids; any other view would leave
            // showFragment null and throw here.
            if (showFragment!!.isAdded) {
                show(showFragment)
            } else {
                // A fragment not yet added is added to fl_content first and then shown in the same
                // transaction.
                add(R.id.fl_content, showFragment)
                show(showFragment)
            }
            if (hideFragment != null) {
                hide(hideFragment)
            }
            // commit is asynchronous, so the fragment change is applied after this method returns.
            commit()
        }
    }

    override fun getPageName(): String {
        return "cash_reward_myReardList"
    }

    override fun initData() {
        // The status spacer view is sized to the status bar height because setStatusBar makes the
        // bar translucent over the top image.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val lp = vStatus?.layoutParams
        lp?.height = statusBarHeight
        vStatus?.layoutParams = lp
        intent?.extras?.let {
            firstTab = it.getInt("first_tab", 0)
            secondTab = it.getInt("second_tab", 0)
        }
        ImageLoader.loadResource(
            this,
            R.drawable.ic_cash_reward_extra_top_bg,
            ivBg
        )
        // Reuses the click handler, so the initial tab gets the same label changes and fragment
        // setup as a user tap.
        if (firstTab == 1) {
            vOtherRewardClick?.let { widgetClick(it) }
        } else {
            vCashRewardClick?.let { widgetClick(it) }
        }
    }

    override fun setStatusBar(color: Int, alpha: Int) {
        // Ignores the color and alpha arguments and always makes the status bar translucent over
        // the image.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        tvTitle?.text = getLanguageString(
            R.string.recharge_activity_my,
            "commodity_RechargeCenter_MyReward"
        )
        tvWithdrawal?.text = getLanguageString(
            R.string.withdrawal,
            "member\$cash_info\$withdrawal_title"
        )
        tvCashRewardSelected?.text = getLanguageString(
            R.string.fast_cash_reward,
            "fast_menu_cashReward"
        )
        tvCashReward?.text = getLanguageString(
            R.string.fast_cash_reward,
            "fast_menu_cashReward"
        )
        tvOtherRewardSelected?.text = getLanguageString(
            R.string.cash_reward_extra_other_award,
            "cash_reward_other_reward"
        )
        tvOtherReward?.text = getLanguageString(
            R.string.cash_reward_extra_other_award,
            "cash_reward_other_reward"
        )
        tvExtraTitle?.text = getLanguageString(
            R.string.cash_reward_extra_total_cash,
            "cash_reward_extra_total_cash"
        )

        // Placeholder amounts of zero are shown until showRewardInfo supplies real values.
        tvExtraValue?.text = NumberFormatter.formatMoney("0")
        // The text is cleared and then built by appending the label, a separator and a bold
        // amount, because append keeps the span from boldText.
        tvWithdrawalAmt?.text = ""
        tvWithdrawalAmt?.append(
            getLanguageString(
                R.string.cash_reward_extra_can_withdrawal,
                "cash_reward_extra_can_withdrawal"
            )
        )
        tvWithdrawalAmt?.append(": ")
        tvWithdrawalAmt?.append(SpannableUtils.boldText("0"))
        // The gradient is set on the paint, so it stays in place when showRewardInfo later changes
        // the text.
        applyGradientText(tvExtraSymbol)
        applyGradientText(tvExtraValue)
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_cash_reward_extra_layout
    }

    @SuppressLint("SetTextI18n")
    fun showRewardInfo(rewardInfo: ExtraRewardBean?) {
        tvExtraSymbol?.text = getString(R.string.currency)
        tvExtraValue?.text = NumberFormatter.formatMoney(rewardInfo?.cumulativeProfit)
        // The withdrawable line is rebuilt with the same steps as in initParams, now with the
        // balance as the bold amount.
        tvWithdrawalAmt?.text = ""
        tvWithdrawalAmt?.append(
            getLanguageString(
                R.string.cash_reward_extra_can_withdrawal,
                "cash_reward_extra_can_withdrawal"
            )
        )
        tvWithdrawalAmt?.append(": ")
        tvWithdrawalAmt?.append(SpannableUtils.boldText(NumberFormatter.formatMoney(rewardInfo?.balance)))
    }
}
