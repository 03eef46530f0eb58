/*
 * Shows three income rankings (general, monthly, weekly) as ViewPager2 pages, each one a
 * CashRewardIncomeRankingListFragment told its kind by a "type" argument. A tab click goes to
 * widgetClick, which saves the page being left in currentTab and then switches pages. The pager's
 * onPageSelected then marks the chosen tab, slides the indicator from the tab in currentTab, and
 * shows the user's own rank row from that page's fragment. currentTab is shared state: widgetClick
 * and onPageScrolled write it, and the three animate methods read it as their starting point.
 * initData builds the pages and then posts a delayed click that opens the tab given by the
 * "tab_index" extra.
 */
package com.belvitro.obridex.ui.coins

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.belvitro.obridex.adapters.FragmentTabAdapter
import com.belvitro.obridex.bean.CashRewardRankingBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import kotlin.math.round

/**
 * CASH收益排行榜页面
 *
 */
class CashRewardIncomeRankingActivity : BaseActivity() {
    override fun getPageName(): String = "cash_incomeRank"
    override fun getLayoutId(): Int = R.layout.module_activity_cash_reward_income_ranking_layout

    private var titleBar: CommonTitleBar? = null
    private var topBgImage: ImageView? = null
    private var tabBgView: View? = null
    private var tabIndicator: View? = null
    private var generalTab: TextView? = null
    private var monthlyTab: TextView? = null
    private var weeklyTab: TextView? = null
    private var viewPager: ViewPager2? = null
    private var userLayout: ConstraintLayout? = null
    private var userRankText: TextView? = null
    private var userHeaderImage: ImageView? = null
    private var userNameText: TextView? = null
    private var userAmountText: TextView? = null
    /**
     * Index of the page being left (0 general, 1 monthly, 2 weekly).
     */
    private var currentTab = 0
    private var pagerAdapter: FragmentTabAdapter? = null
    /**
     * Order has to match the tab positions 0 to 2, because onPageSelected indexes this list by
     * page position.
     */
    private var fragments = ArrayList<CashRewardIncomeRankingListFragment>()

    /**
     * Any position other than 1 or 2 selects the general tab.
     */
    private fun updateTabSelection(position: Int) {
        when (position) {
            1 -> {
                generalTab?.isSelected = false
                monthlyTab?.isSelected = true
                weeklyTab?.isSelected = false
                animateIndicatorToMonthly()
            }
            2 -> {
                generalTab?.isSelected = false
                monthlyTab?.isSelected = false
                weeklyTab?.isSelected = true
                animateIndicatorToWeekly()
            }
            else -> {
                generalTab?.isSelected = true
                monthlyTab?.isSelected = false
                weeklyTab?.isSelected = false
                animateIndicatorToGeneral()
            }
        }
    }

    /**
     * Starts from the monthly tab's left edge when leaving tab 1, and from the weekly tab's left
     * edge otherwise. It ends at offset 0. With fillAfter set, the indicator keeps its final
     * offset after the 100 ms run.
     */
    private fun animateIndicatorToGeneral() {
        tabIndicator?.clearAnimation()
        val fromXDelta = if (currentTab == 1) {
            DecimalUtils.parseFloat(monthlyTab?.left.toString())
        } else DecimalUtils.parseFloat(weeklyTab?.left.toString())
        val toXDelta = 0f
        val downAnimation = TranslateAnimation(fromXDelta, toXDelta, 0f, 0f)
        tabIndicator?.animation = downAnimation
        downAnimation.duration = 100
        downAnimation.isFillEnabled = true
        downAnimation.fillAfter = true
        downAnimation.startNow()
    }

    /**
     * Starts from the general tab's left edge when leaving tab 0, and from the weekly tab's left
     * edge otherwise. It ends at calcGeneralTabOffset.
     */
    private fun animateIndicatorToMonthly() {
        tabIndicator?.clearAnimation()
        val fromXDelta = if (currentTab == 0) {
            DecimalUtils.parseFloat(generalTab?.left.toString())
        } else DecimalUtils.parseFloat(weeklyTab?.left.toString())
        val toXDelta = calcGeneralTabOffset()
        val rightAnimation = TranslateAnimation(fromXDelta, toXDelta, 0f, 0f)
        tabIndicator?.animation = rightAnimation
        rightAnimation.duration = 100
        rightAnimation.isFillEnabled = true
        rightAnimation.fillAfter = true
        rightAnimation.startNow()
    }

    /**
     * Starts from the general tab's left edge when leaving tab 0, and from the monthly tab's left
     * edge otherwise. It ends at calcWeeklyTabOffset.
     */
    private fun animateIndicatorToWeekly() {
        tabIndicator?.clearAnimation()
        val fromXDelta = if (currentTab == 0) {
            DecimalUtils.parseFloat(generalTab?.left.toString())
        } else DecimalUtils.parseFloat(monthlyTab?.left.toString())
        val toXDelta = calcWeeklyTabOffset()
        val upAnimation = TranslateAnimation(fromXDelta, toXDelta, 0f, 0f)
        tabIndicator?.animation = upAnimation
        upAnimation.duration = 100
        upAnimation.isFillEnabled = true
        upAnimation.fillAfter = true
        upAnimation.startNow()
    }

    /**
     * Gives the indicator's monthly target. With a general tab 100 px wide and an indicator 120 px
     * wide, this is 100 - (120 - 100) = 80.
     */
    private fun calcGeneralTabOffset(): Float {
        val indicatorWidth = DecimalUtils.parseFloat(tabIndicator?.width.toString())
        val generalTabWidth = DecimalUtils.parseFloat(generalTab?.width.toString())
        return generalTabWidth - (indicatorWidth - generalTabWidth)
    }

    /**
     * Gives the indicator's weekly target. With every tab 100 px wide and a 120 px indicator, this
     * is 100 + 100 - (120 - 100) = 180.
     */
    private fun calcWeeklyTabOffset(): Float {
        val indicatorWidth = DecimalUtils.parseFloat(tabIndicator?.width.toString())
        val weeklyTabWidth = DecimalUtils.parseFloat(weeklyTab?.width.toString())
        val monthTabWidth = DecimalUtils.parseFloat(monthlyTab?.width.toString())
        val generalTabWidth = DecimalUtils.parseFloat(generalTab?.width.toString())
        return generalTabWidth + monthTabWidth - (indicatorWidth - weeklyTabWidth)
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        topBgImage = findViewById(R.id.iv_top_bg)
        tabBgView = findViewById(R.id.v_tab_bg)
        tabIndicator = findViewById(R.id.v_tab)
        generalTab = findViewById(R.id.tv_tab_general)
        monthlyTab = findViewById(R.id.tv_tab_monthly)
        weeklyTab = findViewById(R.id.tv_tab_weekly)
        viewPager = findViewById(R.id.vp2)
        userLayout = findViewById(R.id.ctl_user)
        userRankText = findViewById(R.id.tv_user_index)
        userHeaderImage = findViewById(R.id.iv_user_header)
        userNameText = findViewById(R.id.tv_user_name)
        userAmountText = findViewById(R.id.tv_user_amount)

        // The adapter starts empty; initData supplies the three fragments.
        pagerAdapter = FragmentTabAdapter(this)
        viewPager?.adapter = pagerAdapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        generalTab?.setOnClickListener(this)
        monthlyTab?.setOnClickListener(this)
        weeklyTab?.setOnClickListener(this)
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Records the page only once the pager rests on it, so a drag keeps the page being
                // left. The animate methods use this value as the indicator's origin.
                if (positionOffset == 0f) currentTab = position + round(positionOffset).toInt()
            }

            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
                // The selected page's own ranking bean may still be null; updateUserRank hides the
                // user row in that case.
                updateUserRank(fragments[position].getSelfRankingBean())
            }
        })
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.cash_reward_ranking_title, "cash_reward_profit_rank")
        generalTab?.text = getLanguageString(R.string.cash_reward_ranking_general_list, "cash_reward_invitation_rank_list")
        monthlyTab?.text = getLanguageString(R.string.revenue_monthly, "cash_reward_month_profit")
        weeklyTab?.text = getLanguageString(R.string.revenue_weekly, "cash_reward_week_profit")
    }

    override fun initData() {
        ImageLoader.loadResource(this, R.drawable.ic_cash_reward_ranking_top_bg, topBgImage)

        // Page kinds are passed as "type": 5 for general, 4 for monthly, 3 for weekly.
        val generalFragment = CashRewardIncomeRankingListFragment()
        val generalBundle = Bundle()
        generalBundle.putInt("type", 5)
        generalFragment.arguments = generalBundle
        fragments.add(generalFragment)

        val monthlyFragment = CashRewardIncomeRankingListFragment()
        val monthlyBundle = Bundle()
        monthlyBundle.putInt("type", 4)
        monthlyFragment.arguments = monthlyBundle
        fragments.add(monthlyFragment)

        val weeklyFragment = CashRewardIncomeRankingListFragment()
        val weeklyBundle = Bundle()
        weeklyBundle.putInt("type", 3)
        weeklyFragment.arguments = weeklyBundle
        fragments.add(weeklyFragment)

        pagerAdapter?.setNewData(fragments)
        // Runs 100 ms later on this thread's looper. The animate methods read tab left and width
        // values, which stay 0 until the views are laid out.
        Looper.myLooper()?.let {
            Handler(it).postDelayed({
                // Missing extras or a missing key fall to the else branch. For example, tab_index
                // 2 clicks the weekly tab and then slides the indicator there.
                when (intent?.extras?.getInt("tab_index", 0)) {
                    1 -> {
                        monthlyTab?.let { tab -> widgetClick(tab) }
                        animateIndicatorToMonthly()
                    }
                    2 -> {
                        weeklyTab?.let { tab -> widgetClick(tab) }
                        animateIndicatorToWeekly()
                    }
                    else -> {
                        generalTab?.let { tab -> widgetClick(tab) }
                        animateIndicatorToGeneral()
                    }
                }
            }, 100)
        }
    }

    /**
     * Saves the page being left before switching. For example, on weekly (2), tapping general sets
     * currentTab to 2, and the onPageSelected(0) that follows animates from the weekly tab's left
     * edge.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_tab_general -> {
                currentTab = viewPager?.currentItem ?: 0
                viewPager?.setCurrentItem(0)
            }
            R.id.tv_tab_monthly -> {
                currentTab = viewPager?.currentItem ?: 0
                viewPager?.setCurrentItem(1)
            }
            R.id.tv_tab_weekly -> {
                currentTab = viewPager?.currentItem ?: 0
                viewPager?.setCurrentItem(2)
            }
        }
    }

    /**
     * The row shows only for a non-null bean ranked above 10. Ranks above 9999 show as "9999+", so
     * 12345 shows "9999+" and 57 shows "57". The avatar is requested resized to width 120, as
     * webp, at quality 80.
     */
    fun updateUserRank(bean: CashRewardRankingBean?) {
        val rank = DecimalUtils.parseInt(bean?.ranking)
        if (bean != null && rank > 10) {
            userRankText?.text = if (rank > 9999) "9999+" else bean.ranking
            ImageLoader.loadUrl(this, ImageLoader.resolveImageUrl(bean.custPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), userHeaderImage)
            userNameText?.text = bean.nickName
            userAmountText?.text = NumberFormatter.formatMoney(bean.score, false)
            userLayout?.visibility = View.VISIBLE
        } else userLayout?.visibility = View.GONE
    }

    override fun releaseResources() {}
}
