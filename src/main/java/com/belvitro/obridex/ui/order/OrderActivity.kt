/*
 * Shows the user's orders as six status tabs, each backed by an OrderAllFragment that receives a
 * status string and is paged through a ViewPager2. Tab changes from clicks, from the filter popup
 * and from initData all go through viewPager.setCurrentItem. The page-change callback then runs
 * selectTab, which restyles the tab strip, scrolls it and appends a "mo" analytics entry to
 * jumpExtra. Every lateinit view is assigned only in initViews, so the other init methods and the
 * click handlers depend on it having run first. On back press the collected jumpExtra is sent with
 * a business event, and an event bus message is posted unless the incoming type is one of the
 * listed values.
 */
package com.belvitro.obridex.ui.order

import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.adapters.FragmentTabAdapter
import com.belvitro.obridex.config.OrderStatusDefaults
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.belvitro.obridex.weight.popupwindow.OrderStatusPopup
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import app.util.ResourceHelper

/**
 * 订单主页面，采用ViewPager2管理各订单状态的Fragment
 */
class OrderActivity : BaseActivity() {

    // ==================== UI Views ====================
    
    // 标题栏
    private lateinit var titleBar: CommonTitleBar
    /**
     * Assigned only when the title bar returns a right custom view, yet initListeners uses both
     * without a check, so that custom view must exist and contain iv_news and iv_search.
     */
    private lateinit var ivNews: ImageView
    private lateinit var ivSearch: ImageView
    
    // 筛选功能
    private lateinit var vExpand: View
    /**
     * Its selected flag mirrors whether the filter popup is showing; onExpandClick and
     * onFilterDismiss switch the flag and the icon together so they stay in step.
     */
    private lateinit var ivExpand: ImageView
    private lateinit var vLine: View
    /**
     * A backdrop made visible when the filter popup opens; onFilterDismiss or a tap on it sets it
     * back to GONE.
     */
    private lateinit var vBg: View
    
    // Tab切换
    private lateinit var tvAll: TextView
    /**
     * Each tv/v pair is one tab's label and underline indicator; selectTab greys every label and
     * hides every indicator, then highlights only the chosen pair.
     */
    private lateinit var vAll: View
    private lateinit var tvPay: TextView
    private lateinit var vPay: View
    private lateinit var tvShip: TextView
    private lateinit var vShip: View
    private lateinit var tvReceive: TextView
    private lateinit var vReceive: View
    private lateinit var tvComment: TextView
    private lateinit var vComment: View
    private lateinit var tvAfterSale: TextView
    private lateinit var vAfterSale: View
    /**
     * Scrolled by selectTab so that the highlighted tab is brought into the visible part of the
     * strip.
     */
    private lateinit var hsvLayout: HorizontalScrollView
    
    // ViewPager
    private lateinit var viewPager: ViewPager2
    
    // ==================== 数据 ====================
    
    // 当前选中的Tab索引
    private var currentTab = 0
    
    // Fragment集合
    private lateinit var allFragment: OrderAllFragment
    /**
     * Set only inside createFragments; the adapter gets them in a list whose order defines the
     * page indices.
     */
    private lateinit var payFragment: OrderAllFragment
    private lateinit var shipFragment: OrderAllFragment
    private lateinit var receiveFragment: OrderAllFragment
    private lateinit var commentFragment: OrderAllFragment
    private lateinit var afterSaleFragment: OrderAllFragment
    
    // Tab标题数组
    private val tabTitles: Array<String> = arrayOf(
        getLanguageString(R.string.all, "order\$order\$all_label"), // 全部
        getLanguageString(R.string.unPayment, "order\$order\$wait_pay_label"), // 待付款
        getLanguageString(R.string.unDeliver, "order\$order\$wait_post_label"), // 待发货
        getLanguageString(R.string.unReceiving, "order\$order\$wait_receive_label"), // 待收货
        getLanguageString(R.string.to_review, "order\$order\$wait_review_label"), // 待评论
        getLanguageString(R.string.after_sale, "order_order_afterSale") // 售后
    )
    
    // 跳转参数
    private var indexPage: String? = null
    /**
     * Read from the intent extras; initData uses type and status to choose the starting page, and
     * onBackPressed also checks type.
     */
    private var type: String? = null
    private var status: String? = null
    
    // 分析数据
    private var jumpExtra: JumpExtraBean? = null
    
    // ==================== 初始化 ====================
    
    override fun getLayoutId(): Int = R.layout.module_activity_order_layout
    
    /**
     * indexPage picks the first page, so "3" opens the receive tab; a missing value or any other
     * string falls back to page 0. The page-change callback is registered only in initListeners,
     * so selectTab is called directly here to style the starting tab.
     */
    override fun initViews() {
        // 获取传递的参数
        intent?.extras?.let { bundle ->
            indexPage = bundle.getString("indexPage", null)
            type = bundle.getString("type", null)
            status = bundle.getString("status", null)
        }
        
        // 初始化标题栏
        titleBar = findViewById(R.id.title_bar)
        val customTitleView = titleBar.getRightCustomView()
        customTitleView?.let {
            ivNews = it.findViewById(R.id.iv_news)
            ivSearch = it.findViewById(R.id.iv_search)
        }
        
        // 初始化筛选功能
        vExpand = findViewById(R.id.v_expand)
        ivExpand = findViewById(R.id.iv_expand)
        vLine = findViewById(R.id.line)
        ivExpand.isSelected = false
        
        // 初始化Tab
        tvAll = findViewById(R.id.tv_all)
        vAll = findViewById(R.id.v_all)
        tvPay = findViewById(R.id.tv_pay)
        vPay = findViewById(R.id.v_pay)
        tvShip = findViewById(R.id.tv_ship)
        vShip = findViewById(R.id.v_ship)
        tvReceive = findViewById(R.id.tv_receive)
        vReceive = findViewById(R.id.v_receive)
        tvComment = findViewById(R.id.tv_comment)
        vComment = findViewById(R.id.v_comment)
        tvAfterSale = findViewById(R.id.tv_after_sale)
        vAfterSale = findViewById(R.id.v_after_sale)
        hsvLayout = findViewById(R.id.hsv_layout)
        vBg = findViewById(R.id.v_bg)
        
        // 初始化ViewPager
        viewPager = findViewById(R.id.vp2)
        val fragmentAdapter = FragmentTabAdapter(this)
        fragmentAdapter.setNewData(createFragments())
        viewPager.adapter = fragmentAdapter
        // Keeps one page on each side of the current one alive, so neighbouring fragments keep
        // their state during swipes.
        viewPager.offscreenPageLimit = 1
        
        // 根据传入的indexPage设置初始Tab
        when (indexPage) {
            "1" -> {
                viewPager.setCurrentItem(1)
                selectTab(1)
            }
            "2" -> {
                viewPager.setCurrentItem(2)
                selectTab(2)
            }
            "3" -> {
                viewPager.setCurrentItem(3)
                selectTab(3)
            }
            "4" -> {
                viewPager.setCurrentItem(4)
                selectTab(4)
            }
            "5" -> {
                viewPager.setCurrentItem(5)
                selectTab(5)
            }
            else -> {
                viewPager.setCurrentItem(0)
                selectTab(0)
            }
        }
    }
    
    override fun initListeners() {
        // 标题栏点击事件
        titleBar.getLeftImageButton()?.setOnClickListener {
            onBackClick()
        }
        
        ivNews.setOnClickListener {
            onNewsClick()
        }
        
        ivSearch.setOnClickListener {
            onSearchClick()
        }
        
        // 筛选功能点击事件
        vExpand.setOnClickListener {
            onExpandClick()
        }
        
        // ViewPager页面变化监听
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectTabFromPage(position)
            }
        })
        
        // 点击背景时隐藏背景
        vBg.setOnClickListener {
            hideBackground()
        }
        
        // Tab点击事件
        tvAll.setOnClickListener { onTabAllClick() }
        tvPay.setOnClickListener { onTabPayClick() }
        tvShip.setOnClickListener { onTabShipClick() }
        tvReceive.setOnClickListener { onTabReceiveClick() }
        tvComment.setOnClickListener { onTabCommentClick() }
        tvAfterSale.setOnClickListener { onTabAfterSaleClick() }
    }
    
    override fun initParams() {
        // 设置标题
        titleBar.getCenterTextView()?.text = getLanguageString(R.string.myOrder, "order\$order\$my_order_label")
        
        // 设置Tab标题
        tvAll.text = tabTitles[0]
        tvPay.text = tabTitles[1]
        tvShip.text = tabTitles[2]
        tvReceive.text = tabTitles[3]
        tvComment.text = tabTitles[4]
        tvAfterSale.text = tabTitles[5]
    }
    
    /**
     * The first matching condition wins and status is checked before type. For example, status "4"
     * opens page 2, and status "2" with type "1" opens page 1. When nothing matches, the page
     * chosen from indexPage stays. This one-argument setCurrentItem scrolls smoothly, and the
     * callback then updates the tab styling.
     */
    override fun initData() {
        // 根据订单状态或类型切换页面
        when {
            status == "2" -> viewPager.setCurrentItem(1)
            status == "4" || status == "8" -> viewPager.setCurrentItem(2)
            status == "16" || type == "2" -> viewPager.setCurrentItem(3)
            status == "32" || status == "128" -> viewPager.setCurrentItem(4)
            status == "256" || type == "1" || type == "4" -> viewPager.setCurrentItem(5)
        }
    }
    
    override fun releaseResources() {
    }
    
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        // Event 1028 closes this screen; all other unhandled events are ignored.
        if (eventMsg.what == 1028) {
            finish()
        }
    }
    
    override fun widgetClick(v: View) {

    }

    /**
     * This fixed string is returned as the page referrer, while the back-press event builds its
     * page title, route, id and key from PageAnalyzer.
     */
    override fun getPageReferrer(): String {
        return "order_list"
    }
    
    // ==================== 事件处理 ====================
    
    private fun onBackClick() {
        onBackPressed()
    }
    
    private fun onNewsClick() {
        QuickNavDialog.newInstance(this)
    }
    
    private fun onSearchClick() {
        // Opens the order search route and passes this page's title in a JumpAnalysisBean so the
        // next screen can log where it was opened from.
        val request = ARouter.getInstance().build("/home/order/search")
        request.withParcelable(
            "extra_key_analysis_bean",
            JumpAnalysisBean(PageAnalyzer.getPageTitle(this))
        )
        request.navigation()
    }
    
    /**
     * The popup receives currentTab, so it opens on the tab currently shown. A choice made in it
     * only moves the pager, and the page callback then runs selectTab. Dismissing the popup
     * restores the icon and hides the backdrop through onFilterDismiss.
     */
    private fun onExpandClick() {
        // 切换筛选状态
        if (ivExpand.isSelected) {
            ivExpand.isSelected = false
            ivExpand.setImageResource(R.drawable.ic_order_receipt)
        } else {
            ivExpand.isSelected = true
            ivExpand.setImageResource(R.drawable.ic_order_collapse)
        }
        
        // 创建筛选弹窗
        val popup = OrderStatusPopup(this, currentTab)
        popup.setOnSelectListener { id ->
            viewPager.setCurrentItem(id)
            popup.dismiss()
        }
        popup.setOnDismissListener {
            onFilterDismiss()
        }
        popup.showAsDropDown(vLine)
        vBg.visibility = View.VISIBLE
    }
    
    /**
     * Puts the icon, its selected flag and the backdrop back to the closed-filter state whenever
     * the popup goes away, however it was closed.
     */
    private fun onFilterDismiss() {
        ivExpand.isSelected = false
        ivExpand.setImageResource(R.drawable.ic_order_receipt)
        vBg.visibility = View.GONE
    }
    
    /**
     * Changes only the backdrop's visibility; the popup and the expand icon's state are left as
     * they are.
     */
    private fun hideBackground() {
        vBg.visibility = View.GONE
    }
    
    // Tab点击事件处理
    private fun onTabAllClick() {
        // Tab clicks only move the pager with animation; the highlight and analytics entry come
        // from the page callback, not from these handlers.
        viewPager.setCurrentItem(0, true)
    }
    
    private fun onTabPayClick() {
        viewPager.setCurrentItem(1, true)
    }
    
    private fun onTabShipClick() {
        viewPager.setCurrentItem(2, true)
    }
    
    private fun onTabReceiveClick() {
        viewPager.setCurrentItem(3, true)
    }
    
    private fun onTabCommentClick() {
        viewPager.setCurrentItem(4, true)
    }
    
    private fun onTabAfterSaleClick() {
        viewPager.setCurrentItem(5, true)
    }
    
    private fun selectTabFromPage(position: Int) {
        selectTab(position)
    }
    
    // ==================== Tab管理 ====================
    
    private fun selectTab(position: Int) {
        // Stored before anything else so that a filter popup opened afterwards starts on this tab.
        currentTab = position
        // 重置所有Tab状态
        tvAll.setTextColor(ResourceHelper.getColor(this, R.color._FF414141))
        tvPay.setTextColor(ResourceHelper.getColor(this, R.color._FF414141))
        tvShip.setTextColor(ResourceHelper.getColor(this, R.color._FF414141))
        tvReceive.setTextColor(ResourceHelper.getColor(this, R.color._FF414141))
        tvComment.setTextColor(ResourceHelper.getColor(this, R.color._FF414141))
        tvAfterSale.setTextColor(ResourceHelper.getColor(this, R.color._FF414141))
        
        vAll.visibility = View.GONE
        vPay.visibility = View.GONE
        vShip.visibility = View.GONE
        vReceive.visibility = View.GONE
        vComment.visibility = View.GONE
        vAfterSale.visibility = View.GONE
        
        // 设置选中状态
        when (position) {
            // Each index maps to the same status string that createFragments gives the fragment at
            // that index; for example, position 2 adds ("mo", "8"). Index 3 posts no scroll, so
            // the strip stays where it was. An index outside 0–5 leaves every tab greyed out and
            // adds no entry.
            0 -> {
                // Posted so the scroll runs after layout, once hsvLayout.width holds a measured
                // value.
                hsvLayout.post { scrollTabsRightForAll() }
                tvAll.setTextColor(ResourceHelper.getColor(this, R.color._FFF34602))
                vAll.visibility = View.VISIBLE
                addJumpData("mo", OrderStatusDefaults.getDefaultStatus())
            }
            1 -> {
                hsvLayout.post { scrollTabsRightForPay() }
                tvPay.setTextColor(ResourceHelper.getColor(this, R.color._FFF34602))
                vPay.visibility = View.VISIBLE
                addJumpData("mo", "2")
            }
            2 -> {
                hsvLayout.post { scrollTabsRightForShip() }
                tvShip.setTextColor(ResourceHelper.getColor(this, R.color._FFF34602))
                vShip.visibility = View.VISIBLE
                addJumpData("mo", "8")
            }
            3 -> {
                tvReceive.setTextColor(ResourceHelper.getColor(this, R.color._FFF34602))
                vReceive.visibility = View.VISIBLE
                addJumpData("mo", "16")
            }
            4 -> {
                hsvLayout.post { scrollTabsLeftForComment() }
                tvComment.setTextColor(ResourceHelper.getColor(this, R.color._FFF34602))
                vComment.visibility = View.VISIBLE
                addJumpData("mo", "128")
            }
            5 -> {
                hsvLayout.post { scrollTabsLeftForAfterSale() }
                tvAfterSale.setTextColor(ResourceHelper.getColor(this, R.color._FFF34602))
                vAfterSale.visibility = View.VISIBLE
                addJumpData("mo", "256")
            }
        }
    }
    
    /**
     * The first argument of scrollTo is the horizontal offset, so the three "Right" helpers set it
     * to 0 and show the start of the strip.
     */
    private fun scrollTabsRightForAll() {
        hsvLayout.scrollTo(0, hsvLayout.width)
    }
    
    private fun scrollTabsRightForPay() {
        hsvLayout.scrollTo(0, hsvLayout.width)
    }
    
    private fun scrollTabsRightForShip() {
        hsvLayout.scrollTo(0, hsvLayout.width)
    }
    
    /**
     * These two set the horizontal offset to the view's width; HorizontalScrollView clamps it to
     * the scroll range, which moves the strip toward its end where the last tabs sit.
     */
    private fun scrollTabsLeftForComment() {
        hsvLayout.scrollTo(hsvLayout.width, 0)
    }
    
    private fun scrollTabsLeftForAfterSale() {
        hsvLayout.scrollTo(hsvLayout.width, 0)
    }
    
    // ==================== Fragment管理 ====================
    
    private fun createFragments(): ArrayList<BaseFragment> {
        // 创建全部订单Fragment
        allFragment = OrderAllFragment().apply {
            // Each fragment learns its filter only from the "status" argument. The five fixed
            // values must stay aligned with the values in selectTab and with those checked in
            // initData.
            arguments = Bundle().apply {
                putString("status", OrderStatusDefaults.getDefaultStatus())
            }
        }
        
        // 创建待付款Fragment
        payFragment = OrderAllFragment().apply {
            arguments = Bundle().apply {
                putString("status", "2")
            }
        }
        
        // 创建待发货Fragment
        shipFragment = OrderAllFragment().apply {
            arguments = Bundle().apply {
                putString("status", "8")
            }
        }
        
        // 创建待收货Fragment
        receiveFragment = OrderAllFragment().apply {
            arguments = Bundle().apply {
                putString("status", "16")
            }
        }
        
        // 创建待评论Fragment
        commentFragment = OrderAllFragment().apply {
            arguments = Bundle().apply {
                putString("status", "128")
            }
        }
        
        // 创建售后Fragment
        afterSaleFragment = OrderAllFragment().apply {
            arguments = Bundle().apply {
                putString("status", "256")
            }
        }

        // The insertion order is the page order: 0 is all, then pay, ship, receive, comment and
        // after-sale.
        val fragments = ArrayList<BaseFragment>()
        
        fragments.add(allFragment)
        fragments.add(payFragment)
        fragments.add(shipFragment)
        fragments.add(receiveFragment)
        fragments.add(commentFragment)
        fragments.add(afterSaleFragment)
        
        return fragments
    }
    
    // ==================== 数据分析 ====================
    
    private fun addJumpData(key: String, value: String) {
        // The bean is created on first use and never cleared, so every tab selection, including
        // repeat visits to the same tab, adds another entry.
        if (jumpExtra == null) {
            jumpExtra = JumpExtraBean()
        }
        jumpExtra?.addDataToArray(key, value)
    }
    
    /**
     * The parent's back handling runs first, and then the event is logged with the tab-selection
     * history gathered in jumpExtra.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        
        // 记录分析数据
        AnalysisLogFileUtils.logBusinessEvent(
            "myor",
            PageAnalyzer.getPageTitle(this),
            PageAnalyzer.getActivityRoute(this),
            null,
            null,
            null,
            PageAnalyzer.getPageId(this),
            PageAnalyzer.getActivityKey(this),
            null,
            null,
            jumpExtra
        )
        
        // 处理返回逻辑
        if (type != "1" && type != "2" && type != "4" && type != "-1") {
            EventPoster.postWhatWithObj(1025, 4)
        }
    }
}
