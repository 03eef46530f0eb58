/*
 * Shows a user's cashback orders split into five status tabs: a horizontal tab strip in a
 * RecyclerView above a ViewPager2 with one DistributionOrderListFragment per status. initViews
 * builds the strip and an empty pager adapter, initParams sets the title bar texts, and
 * initListeners keeps the strip and pager selected on the same index whichever one the user
 * touches. initData fills the pager, and each fragment's "status" argument equals the id of the
 * tab at the same index. The lateinit views and the tab adapter must be set by initViews before
 * initParams or initListeners use them, or those calls fail or do nothing.
 */
package com.belvitro.obridex.ui.distribution.order

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.adapters.DistributionOrderPagerAdapter
import com.belvitro.obridex.adapters.VouchersCenterTabAdapter
import com.belvitro.obridex.model.ItemDisplayInfo
import com.belvitro.obridex.ui.distribution.BaseDistributionActivity
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.alibaba.android.arouter.launcher.ARouter

class DistributionOrderListActivity : BaseDistributionActivity() {
    private lateinit var titleBar: CommonTitleBar
    private lateinit var rvTab: RecyclerView
    private lateinit var vp2: ViewPager2
    private var tabAdapter: VouchersCenterTabAdapter? = null
    private var pagerAdapter: DistributionOrderPagerAdapter? = null
    /**
     * Shared backing list for the tab strip; buildTabs clears it first, so calling it again
     * replaces the five entries instead of duplicating them.
     */
    private val tabs: ArrayList<ItemDisplayInfo> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.moudle_activity_distribution_order_list_layout
    }

    /**
     * Tab order is the contract with the pager: position 1 holds id 4 here and the fragment with
     * status "4" at index 1 in initData, so click and swipe positions map directly onto each
     * other.
     */
    private fun buildTabs(): ArrayList<ItemDisplayInfo> {
        tabs.clear()
        // The ${"$"} templates produce literal dollar signs, so the key passed here is
        // order$order$all_label.
        tabs.add(ItemDisplayInfo(0, getLanguageString(R.string.all, "order${"$"}order${"$"}all_label"), ""))
        tabs.add(ItemDisplayInfo(4, getLanguageString(R.string.paid, "distribution_incomeFilter_paid"), ""))
        tabs.add(ItemDisplayInfo(8, getLanguageString(R.string.wait_cash_back, "distribution_incomeFilter_waitCashBack"), ""))
        tabs.add(ItemDisplayInfo(16, getLanguageString(R.string.finish_cash_back, "distribution_incomeFilter_cashback"), ""))
        tabs.add(ItemDisplayInfo(1, getLanguageString(R.string.expired, "distribution_incomeFilter_expired"), ""))
        return tabs
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        rvTab = findViewById(R.id.rv_tab)
        vp2 = findViewById(R.id.vp2)
        rvTab.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTab.addItemDecoration(SpacingItemDecoration(2, DensityUtils.dpToPx(this, 13f)))
        tabAdapter = VouchersCenterTabAdapter(this, buildTabs())
        rvTab.adapter = tabAdapter
        // Highlights the first tab to match the pager, which starts on page 0.
        tabAdapter?.selectPosition(0)
        pagerAdapter = DistributionOrderPagerAdapter(this)
        // The adapter starts with no pages; they only appear once initData calls updateFragments.
        vp2.adapter = pagerAdapter
    }

    override fun initParams() {
        titleBar.centerTextView?.text = getLanguageString(R.string.myOrder, "order${"$"}order${"$"}my_order_label")
        titleBar.rightTextView?.text = getLanguageString(R.string.order_desc, "distribution_income_orderDesc")
    }

    override fun initListeners() {
        titleBar.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, extra: String?) {
                // The left button closes the screen; the right text opens the order explanation
                // page by passing NetConfig.m1Url plus a fixed path to the web route.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                } else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    val postcard = ARouter.getInstance().build("/home/h5/default_web")
                    postcard.withString("url", NetConfig.m1Url + "/m/distribution/orderexplain")
                    postcard.navigation()
                }
            }
        })
        // A tab click selects and scrolls the strip, then jumps the pager without animation; that
        // page change also fires onPageSelected below, which selects and scrolls to the same
        // position again.
        tabAdapter?.setOnItemClickListener { _, _, position ->
            tabAdapter?.selectPosition(position)
            rvTab.smoothScrollToPosition(position)
            vp2.setCurrentItem(position, false)
        }
        // Swipes take this path, so the strip follows the pager even when no tab was clicked.
        vp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabAdapter?.selectPosition(position)
                rvTab.smoothScrollToPosition(position)
            }
        })
    }

    override fun widgetClick(v: View) {
    }

    /**
     * One fragment per tab, added in the same order as buildTabs; reordering only one of the two
     * lists would show the wrong orders under a tab.
     */
    override fun initData() {
        val fragments: ArrayList<DistributionOrderListFragment> = ArrayList()
        val all = DistributionOrderListFragment().apply { arguments = Bundle().apply { putString("status", "0") } }
        val paid = DistributionOrderListFragment().apply { arguments = Bundle().apply { putString("status", "4") } }
        val waitCb = DistributionOrderListFragment().apply { arguments = Bundle().apply { putString("status", "8") } }
        val finishCb = DistributionOrderListFragment().apply { arguments = Bundle().apply { putString("status", "16") } }
        val expired = DistributionOrderListFragment().apply { arguments = Bundle().apply { putString("status", "1") } }
        fragments.add(all)
        fragments.add(paid)
        fragments.add(waitCb)
        fragments.add(finishCb)
        fragments.add(expired)
        pagerAdapter?.updateFragments(fragments)
    }

    override fun releaseResources() {
    }
}
