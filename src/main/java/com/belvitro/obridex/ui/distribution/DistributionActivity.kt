/*
 * Hosts three tabs, home, link and income, and shows the fragment for each one inside fl_content.
 * initViews binds the tab views and fills tabItems with one entry per tab, and initParams then
 * sets the tab labels from those entries. A click on a tab container goes through widgetClick to
 * selectTab, which recolors the labels, swaps the icons and calls switchFragment to show the
 * matching fragment while hiding the others. The starting tab comes from the contentType extra,
 * and the income tab opens only when a user token is stored; otherwise the login route is opened.
 */
package com.belvitro.obridex.ui.distribution

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.obridex.model.ItemDetailBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.distribution.dialog.DistributionGuideDialog
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import lib.statusbar.util.StatusBarUtils

/**
 * @Description: 分销
 */
class DistributionActivity : BaseDistributionActivity() {

    /**
     * Each fragment is created the first time its tab is selected and reused afterwards, so it
     * keeps its state while hidden.
     */
    private var homeFragment: DistributionHomeFragment? = null
    private var linkFragment: DistributionLinkFragment? = null
    private var incomeFragment: DistributionIncomeFragment? = null

    /**
     * Filled in initData; other classes can read it, but only this class sets it.
     */
    var statusBarHeight = 0
        private set

    /**
     * Holds exactly three entries in the order home, link, income; the index lookups 0 to 2 rely
     * on that order.
     */
    private val tabItems = ArrayList<ItemDetailBean>()
    /**
     * Starts at -1, so on the first selectTab call no branch sees its tab as current and the call
     * always runs.
     */
    private var currentIndex = -1
    /**
     * Copied from the contentType extra: 0 is home, 1 is link, 2 is income, and any other value
     * leaves no tab selected at start.
     */
    private var contentType: Int? = 0

    private lateinit var ivHome: ImageView
    private lateinit var tvHome: TextView
    private lateinit var cslHome: ConstraintLayout
    private lateinit var ivLink: ImageView
    private lateinit var tvLink: TextView
    private lateinit var cslLink: ConstraintLayout
    private lateinit var ivIncome: ImageView
    private lateinit var tvIncome: TextView
    private lateinit var cslIncome: ConstraintLayout

    /**
     * Puts every tab back in its unselected look, with a grey label and each entry's maxQuantity
     * resource as the icon.
     */
    private fun resetTabIcons() {
        tvHome.setTextColor(getColorCompat(R.color._FF999999))
        ImageLoader.loadResource(
            applicationContext,
            tabItems[0].maxQuantity,
            ivHome
        )
        tvLink.setTextColor(getColorCompat(R.color._FF999999))
        ImageLoader.loadResource(
            applicationContext,
            tabItems[1].maxQuantity,
            ivLink
        )
        tvIncome.setTextColor(getColorCompat(R.color._FF999999))
        ImageLoader.loadResource(
            applicationContext,
            tabItems[2].maxQuantity,
            ivIncome
        )
    }

    private fun selectTab(index: Int) {
        if (index == currentIndex && index >= tabItems.size) return
        // Indexes 1 and 2 pick link and income; every other index, including 0, falls to the home
        // branch.
        when (index) {
            1 -> {
                // Returns before resetting when this tab is already current, so repeated clicks on
                // it do nothing.
                if (currentIndex == 1) return
                resetTabIcons()
                // The selected tab gets the orange label and its entry's sortIndex resource as the
                // icon.
                tvLink.setTextColor(getColorCompat(R.color._FFF34602))
                ImageLoader.loadResource(applicationContext, tabItems[1].sortIndex, ivLink)
                switchFragment(cslLink)
            }

            2 -> {
                if (currentIndex == 2) return
                resetTabIcons()
                tvIncome.setTextColor(getColorCompat(R.color._FFF34602))
                ImageLoader.loadResource(applicationContext, tabItems[2].sortIndex, ivIncome)
                switchFragment(cslIncome)
            }

            else -> {
                if (currentIndex == 0) return
                resetTabIcons()
                tvHome.setTextColor(getColorCompat(R.color._FFF34602))
                ImageLoader.loadResource(applicationContext, tabItems[0].sortIndex, ivHome)
                switchFragment(cslHome)
            }
        }
        currentIndex = index
    }

    /**
     * Chooses the fragment by the clicked container's id; any id other than income or link selects
     * home.
     */
    private fun switchFragment(view: View) {
        val targetFragment: BaseFragment
        val otherFragments: List<BaseFragment?>
        when (view.id) {
            R.id.csl_income -> {
                targetFragment = incomeFragment ?: DistributionIncomeFragment().also { incomeFragment = it }
                otherFragments = listOf(linkFragment, homeFragment)
            }
            R.id.csl_link -> {
                targetFragment = linkFragment ?: DistributionLinkFragment().also { linkFragment = it }
                otherFragments = listOf(homeFragment, incomeFragment)
            }
            else -> {
                targetFragment = homeFragment ?: DistributionHomeFragment().also { homeFragment = it }
                otherFragments = listOf(linkFragment, incomeFragment)
            }
        }

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // A fragment is added to fl_content only once; later selections just show it again.
        if (targetFragment.isAdded) {
            transaction.show(targetFragment)
        } else {
            transaction.add(R.id.fl_content, targetFragment)
            transaction.show(targetFragment)
        }
        // Fragments that have not been created yet are null and are skipped.
        otherFragments.forEach { it?.let(transaction::hide) }
        transaction.commit()

        // Logs the page view for the fragment now shown, after the transaction is committed.
        AnalysisLogFileUtils.logFragmentPageDefault(targetFragment, this, getAction())
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_distribution_layout
    }

    override fun initViews() {
        intent?.extras?.let {
            contentType=it.getInt("contentType", 0)
        }
        ivHome = findViewById(R.id.iv_home)
        tvHome = findViewById(R.id.tv_home)
        cslHome = findViewById(R.id.csl_home)
        ivLink = findViewById(R.id.iv_link)
        tvLink = findViewById(R.id.tv_link)
        cslLink = findViewById(R.id.csl_link)
        ivIncome = findViewById(R.id.iv_income)
        tvIncome = findViewById(R.id.tv_income)
        cslIncome = findViewById(R.id.csl_income)
        // Cleared before filling, so a repeated call still leaves exactly three entries.
        tabItems.clear()
        tabItems.add(
            ItemDetailBean(
                R.drawable.ic_distribution_home_sel,
                R.drawable.ic_distribution_home_nor,
                getLanguageString(R.string.main, "common\$tabbar\$home")
            )
        )
        tabItems.add(
            ItemDetailBean(
                R.drawable.ic_distribution_link_sel,
                R.drawable.ic_distribution_link_nor,
                getLanguageString(
                    R.string.link_conversion,
                    "distribution_button_linkConversion"
                )
            )
        )
        tabItems.add(
            ItemDetailBean(
                R.drawable.ic_distribution_income_sel,
                R.drawable.ic_distribution_income_nor,
                getLanguageString(
                    R.string.income_title,
                    "distribution_income_title"
                )
            )
        )
    }

    override fun initListeners() {
        cslHome.setOnClickListener(this)
        cslLink.setOnClickListener(this)
        cslIncome.setOnClickListener(this)
    }

    override fun initParams() {
        // Needs tabItems filled by initViews first, or these index lookups throw.
        tvHome.text=tabItems[0].name
        tvLink.text=tabItems[1].name
        tvIncome.text=tabItems[2].name
    }

    override fun setStatusBar(color: Int, alpha: Int) {
        // Ignores the given color and alpha and calls setTranslucentForImageView with fixed
        // arguments.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun initData() {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Goes through widgetClick, so starting on income also checks the token; with no token it
        // opens login and no tab is shown.
        when(contentType){
            1 ->{
                widgetClick(cslLink)
            }
            2 ->{
                widgetClick(cslIncome)
            }
            0 ->{
                widgetClick(cslHome)
            }
        }
        // Shows the guide dialog on every launch while the isShowDistributionTips setting stays
        // true.
        if (SettingsStore.getInstance().isShowDistributionTips){
            DistributionGuideDialog().showFromActivity(this, "guide")
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.csl_home -> {
                selectTab(0)
            }
            R.id.csl_link -> {
                selectTab(1)
            }
            R.id.csl_income -> {
                // Without a token, the current tab and fragment stay unchanged while the login
                // route opens.
                if (SettingsStore.getInstance().hasUserToken()) {
                    selectTab(2)
                }
                else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    override fun releaseResources() {
    }
}
