/*
 * Runs the screen for adding goods to a live session, with three tabs: waiting list, quick
 * screening and product ID. Each tab is backed by a fragment that is created on first use and
 * placed in fl_content. initData passes the launch sceneId to the inherited loadSpuProducts and
 * loadItemProducts, then selects the waiting-list tab in code. A tab tap goes through widgetClick,
 * which restyles the tabs and records currentTabIndex, and then through showFragmentForTab, which
 * shows the chosen fragment and hides the others in one transaction. Event 1130 and SPU count
 * changes are passed on to the fragments that already exist.
 */
package com.belvitro.obridex.ui.live.goods

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.bean.LiveGoodsSubmitBean
import com.belvitro.obridex.ui.base.LiveGoodsBaseActivity
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R

class LiveAddGoodsActivity : LiveGoodsBaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var waitingListTab: TextView? = null
    private var quickScreeningTab: TextView? = null
    private var productIdTab: TextView? = null
    private var tabLine: View? = null
    private var waitingListFragment: LiveWaitingListFragment? = null
    private var quickScreeningFragment: LiveQuickScreeningFragment? = null
    private var productIdFragment: LiveProductIdFragment? = null
    /**
     * Starts at -1, which matches no tab, so the first widgetClick from initData passes the guard
     * for index 0 and builds the first fragment.
     */
    private var currentTabIndex: Int = -1
    override fun getLayoutId(): Int {
        return R.layout.module_activity_live_add_goods_layout
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        findViewById<ConstraintLayout>(R.id.ctl_tabs)
        waitingListTab = findViewById(R.id.tv_waiting_list)
        quickScreeningTab = findViewById(R.id.tv_quick_screening)
        productIdTab = findViewById(R.id.tv_product_id)
        tabLine = findViewById(R.id.tab_line)
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        titleBar?.rightImageButton?.setOnClickListener {
            // Navigation happens only when isRepeatClick returns false for the tapped button,
            // which keeps rapid taps from pushing the search screen more than once.
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                val postcard = ARouter.getInstance().build("/home/live/live/add_goods/search")
                // Passes this activity's launch extras, including sceneId, on to the search route
                // unchanged.
                postcard.with(intent?.extras)
                postcard.navigation()
            }
        }
        // The activity is the click listener for the three tabs, and their ids are the cases that
        // widgetClick matches.
        waitingListTab?.setOnClickListener(this)
        quickScreeningTab?.setOnClickListener(this)
        productIdTab?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.live_add_goods, "my_liveBroadcast_addGoods")
        waitingListTab?.text =
            getLanguageString(R.string.live_goods_waiting_list, "lb_addGoods_waitingList")
        quickScreeningTab?.text =
            getLanguageString(R.string.live_goods_quick_screening, "lb_addGoods_fastFilter")
        productIdTab?.text =
            getLanguageString(R.string.live_goods_product_id, "lb_addGoods_goodsId")
    }

    override fun initData() {
        // sceneId is null when the activity was started without extras, and it is passed on as
        // null.
        val sceneId = intent?.extras?.getString("sceneId")
        loadSpuProducts(sceneId)
        loadItemProducts(sceneId)
        // Because currentTabIndex is still -1 here, this click always selects tab 0 and creates
        // and shows the waiting-list fragment.
        waitingListTab?.let { widgetClick(it) }
    }

    /**
     * Each branch runs only when its tab is not already current, so tapping the active tab again
     * does nothing. A branch marks its own tab selected and fake-bold, clears the other two,
     * stores the index and then swaps the fragments; an id that matches no case is ignored.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_waiting_list -> {
                if (currentTabIndex != 0) {
                    tabLine?.visibility = View.VISIBLE
                    waitingListTab?.isSelected = true
                    TextStyleHelper.setFakeBold(waitingListTab, true)
                    quickScreeningTab?.isSelected = false
                    TextStyleHelper.setFakeBold(quickScreeningTab, false)
                    productIdTab?.isSelected = false
                    TextStyleHelper.setFakeBold(productIdTab, false)
                    currentTabIndex = 0
                    showFragmentForTab(v)
                }
            }
            R.id.tv_quick_screening -> {
                if (currentTabIndex != 1) {
                    // The indicator line is hidden only for quick screening and shown again by the
                    // other two tabs.
                    tabLine?.visibility = View.GONE
                    quickScreeningTab?.isSelected = true
                    TextStyleHelper.setFakeBold(quickScreeningTab, true)
                    waitingListTab?.isSelected = false
                    TextStyleHelper.setFakeBold(waitingListTab, false)
                    productIdTab?.isSelected = false
                    TextStyleHelper.setFakeBold(productIdTab, false)
                    currentTabIndex = 1
                    showFragmentForTab(v)

                }
            }
            R.id.tv_product_id -> {
                if (currentTabIndex != 2) {
                    tabLine?.visibility = View.VISIBLE
                    productIdTab?.isSelected = true
                    TextStyleHelper.setFakeBold(productIdTab, true)
                    waitingListTab?.isSelected = false
                    TextStyleHelper.setFakeBold(waitingListTab, false)
                    quickScreeningTab?.isSelected = false
                    TextStyleHelper.setFakeBold(quickScreeningTab, false)
                    currentTabIndex = 2
                    showFragmentForTab(v)
                }
            }
        }
    }

    /**
     * Picks one fragment to show and the two to hide, creating the target on first use with the
     * activity's intent extras as its arguments, so all three fragments see the same launch data.
     * An unknown id falls back to the waiting list.
     */
    private fun showFragmentForTab(v: View) {
        var showFragment: Fragment? = null
        var hideFragment1: Fragment? = null
        var hideFragment2: Fragment? = null
        when (v.id) {
            R.id.tv_waiting_list -> {
                if (waitingListFragment == null) {
                    waitingListFragment = LiveWaitingListFragment()
                    waitingListFragment?.arguments = intent?.extras
                }
                showFragment = waitingListFragment
                hideFragment1 = quickScreeningFragment
                hideFragment2 = productIdFragment
            }
            R.id.tv_quick_screening -> {
                if (quickScreeningFragment == null) {
                    quickScreeningFragment = LiveQuickScreeningFragment()
                    quickScreeningFragment?.arguments = intent?.extras
                }
                showFragment = quickScreeningFragment
                hideFragment1 = waitingListFragment
                hideFragment2 = productIdFragment
            }
            R.id.tv_product_id -> {
                if (productIdFragment == null) {
                    productIdFragment = LiveProductIdFragment()
                    productIdFragment?.arguments = intent?.extras
                }
                showFragment = productIdFragment
                hideFragment1 = waitingListFragment
                hideFragment2 = quickScreeningFragment
            }
            else -> {
                if (waitingListFragment == null) {
                    waitingListFragment = LiveWaitingListFragment()
                    waitingListFragment?.arguments = intent?.extras
                }
                showFragment = waitingListFragment
                hideFragment1 = quickScreeningFragment
                hideFragment2 = productIdFragment
            }
        }
        val list = supportFragmentManager.beginTransaction()
        // showFragment is never null at this point, because every branch of the when assigns it
        // right after making sure it exists.
        if (showFragment!!.isAdded) {
            list.show(showFragment)
        } else {
            // The first display adds the fragment to fl_content, and later displays only show it,
            // which keeps its state between tab switches.
            list.add(R.id.fl_content, showFragment)
            list.show(showFragment)
        }
        // A null here means that tab has never been opened, so there is nothing to hide.
        if (hideFragment1 != null) list.hide(hideFragment1)
        if (hideFragment2 != null) list.hide(hideFragment2)
        // commit schedules the transaction on the main thread instead of running it at once.
        list.commit()
    }

    /**
     * On event 1130 the screen switches back to the waiting-list tab, which does nothing if that
     * tab is already current, and calls notifyGoodsAdded(false). When arg1 is 1, the
     * quick-screening fragment also gets the payload through unselectGoods if the payload is an
     * ArrayList, and null otherwise.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        if (eventMsg.what == 1130) {
            waitingListTab?.let { widgetClick(it) }
            waitingListFragment?.notifyGoodsAdded(false)
            if (eventMsg.arg1 == 1) {
                quickScreeningFragment?.unselectGoods(if (eventMsg.any is ArrayList<*>) eventMsg.any as ArrayList<LiveGoodsSubmitBean>? else null)
            }
        }
    }

    override fun onSpuCountChanged(count: Int) {
        // Has no effect until the waiting-list fragment has been created.
        waitingListFragment?.setBaseCount(count)
    }

    override fun releaseResources() {
    }

    /**
     * Each accessor returns null until its tab has been shown at least once.
     */
    fun getWaitingListFragment() = waitingListFragment

    fun getWaitingListTab(): View? = waitingListTab

    fun getQuickScreeningFragment() = quickScreeningFragment
}
