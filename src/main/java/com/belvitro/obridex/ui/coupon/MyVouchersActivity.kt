/*
 * Shows the user's unused coupons ("notUsed") in a refreshable, paged list, filtered by a top row
 * of coupon kinds and a second row of sub-filters. Tab and filter taps, pull-to-refresh, event
 * 1035 and every resume after the first all reset pageNum to 1 and call loadVouchers. loadVouchers
 * sends the merchant tab (currentTab 2) to a one-shot per-shop query and every other tab to the
 * paged coupon query. Both replies become VouchersItem rows with a type number from 1018 to 1024,
 * and applyVouchers appends recommendation rows after them. Row taps route through ARouter to
 * product lists, shop pages, the recharge centre or terms pages, or send a claim request whose
 * reply updates the tapped row in place.
 */
package com.belvitro.obridex.ui.coupon

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.config.ApiConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.LabelsAdapter
import com.belvitro.obridex.adapters.VouchersClassicsAdapter
import com.belvitro.obridex.adapters.VouchersFiltersAdapter
import com.belvitro.obridex.adapters.VouchersMerchantCouponAdapter
import com.belvitro.obridex.adapters.VouchersRvAdapter
import com.belvitro.obridex.bean.CouponMerchantBean
import com.belvitro.obridex.bean.CouponTermsBean
import com.belvitro.obridex.bean.GetVoucherBean
import com.belvitro.obridex.bean.UserVouchersBean
import com.belvitro.obridex.bean.VouchersBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.VouchersItem
import com.belvitro.obridex.model.ItemDisplayInfo
import com.belvitro.obridex.model.MultiItem
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.popupwindow.VoucherGuidePopup
import com.belvitro.obridex.weight.popupwindow.VoucherMenuPopup
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.request
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Keeps the screen's state between requests: currentTab and subTypeFilter choose the query keys,
 * pageNum and totalCount decide whether load-more may fetch another page, and the six per-kind
 * counts are written into the top tab labels.
 */
class MyVouchersActivity : BaseActivity() {

    // 标题栏温馨提示
    private var titleTipPopup: VoucherGuidePopup? = null

    // 右上角更多
    private var moreMenuPopup: VoucherMenuPopup? = null

    // 是否第一次加载数据
    private var firstLoad = false

    /**
     * Its left button closes the screen and its right button opens the more menu; it is also the
     * anchor for the guide popup.
     */
    private var titleBar: CommonTitleBar? = null

    // 上面tab栏指示器
    private var classicsRecycler: RecyclerView? = null

    // 二行tab 栏
    private var filtersRecycler: RecyclerView? = null

    // 下拉刷新
    private var refreshLayout: SmartRefreshLayout? = null

    // 优惠券列表
    private var vouchersRecycler: RecyclerView? = null

    // 优惠券历史
    private var historyView: TextView? = null

    // 优惠券中心
    private var centerView: TextView? = null

    // 0 全部 1平台优惠券 2商家优惠券 3商品优惠券 4运费优惠券 5Tplus优惠券
    private var classicsAdapter: VouchersClassicsAdapter? = null

    // 当前选中tab
    private var currentTab = 0

    // 二行tab 栏适配器
    private var filtersAdapter: VouchersFiltersAdapter? = null

    // 子过滤条件选中
    private var subTypeFilter = 6

    // 优惠券列表
    private var vouchersAdapter: VouchersRvAdapter? = null

    // 页数
    private var pageNum = 1

    // 全部优惠券数量
    private var allCount = 0

    // 平台优惠券数量
    private var platformCount = 0

    // 商家优惠券数量
    private var shopCount = 0

    // 商品优惠券数量
    private var goodCount = 0

    // 运费优惠券数量
    private var freightCount = 0

    // Tplus优惠券数量
    private var tplusCount = 0

    // 优惠券总数量
    private var totalCount = 0

    // 页容量
    private var pageLimit = 0

    override fun getPageReferrer(): String {
        return "my_vouchers"
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_vouchers_layout
    }

    /**
     * Binds the views and gives each of the three lists a linear layout manager and no item
     * animator. The top tabs are built from the count fields, which start at 0, and the coupon
     * adapter starts with no data.
     */
    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        classicsRecycler = findViewById(R.id.rv_classics)
        filtersRecycler = findViewById(R.id.rv_filters)
        refreshLayout = findViewById(R.id.srl_vouchers)
        vouchersRecycler = findViewById(R.id.rv_vouchers)
        historyView = findViewById(R.id.tv_history)
        centerView = findViewById(R.id.tv_center)
        val lottie7 = findViewById<LottieAnimationView>(R.id.lav_center)
        classicsRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        classicsAdapter = VouchersClassicsAdapter(buildTopTabs().toMutableList())
        classicsRecycler?.itemAnimator = null
        classicsRecycler?.adapter = classicsAdapter

        filtersRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        filtersRecycler?.addItemDecoration(SpacingItemDecoration(21, DensityUtils.dpToPx(this, 15f)))
        filtersAdapter = VouchersFiltersAdapter(buildSubTabs().toMutableList())
        filtersRecycler?.itemAnimator = null
        filtersRecycler?.adapter = filtersAdapter

        vouchersRecycler?.layoutManager = LinearLayoutManager(this)
        vouchersAdapter = VouchersRvAdapter(this, null)
        vouchersRecycler?.itemAnimator = null
        vouchersRecycler?.adapter = vouchersAdapter
    }

    /**
     * Every path that changes what is shown resets pageNum to 1 before loading, because the reply
     * handlers treat page 1 as the signal to clear the list rather than append to it.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun initListeners() {
        historyView?.setOnClickListener(this)
        centerView?.setOnClickListener(this)
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, type: Int, msg: String?) {
                if (type == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                } else if (type == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    // The menu popup is created on the first tap and reused afterwards, so its
                    // listener is set only once.
                    if (null == moreMenuPopup) {
                        moreMenuPopup = VoucherMenuPopup(this@MyVouchersActivity)
                        moreMenuPopup?.setListener(MoreMenuListener(this@MyVouchersActivity))
                    }
                    titleBar?.getRightImageButton()?.let {
                        moreMenuPopup?.showNearView(it)
                    }
                }
            }
        })
        classicsAdapter?.setOnItemClickListener { _, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemClickListener
            val item = classicsAdapter?.data?.getOrNull(position)
            // Tapping the tab that is already selected does nothing. Otherwise the selection
            // moves, the sub-filter goes back to 6 (the all-key in getSubTypeKey) and the second
            // row is rebuilt for the new tab, so the freight tab (4) gets three filters and the
            // other tabs get six.
            if (item != null && !item.isSelected) {
                classicsAdapter?.data?.forEach { it.isSelected = false }
                item.isSelected = true
                currentTab = item.type
                subTypeFilter = 6
                classicsAdapter?.notifyDataSetChanged()
                filtersAdapter?.setList(buildSubTabs())
                pageNum = 1
                loadVouchers(getTabTypeKey(), getSubTypeKey())
                // No-more-data is cleared so that load-more works again for the new tab.
                refreshLayout?.setNoMoreData(false)
            }
        }
        filtersAdapter?.setOnItemClickListener { _, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemClickListener
            val item = filtersAdapter?.data?.getOrNull(position) ?: return@setOnItemClickListener
            // A second tap on the selected filter deselects it and returns to 6. For example,
            // tapping "new" (7) twice queries "new" and then "all".
            if (item.isSelected) {
                // 再次点击取消选中
                item.isSelected = false
                subTypeFilter = 6
            } else {
                filtersAdapter?.data?.forEach { it.isSelected = false }
                item.isSelected = true
                subTypeFilter = item.type
            }
            filtersAdapter?.notifyDataSetChanged()
            filtersRecycler?.smoothScrollToPosition(position)
            pageNum = 1
            loadVouchers(getTabTypeKey(), getSubTypeKey())
            // The list is scrolled to the top because the page-1 reply replaces its contents.
            vouchersRecycler?.smoothScrollToPosition(0)
            refreshLayout?.setNoMoreData(false)
        }
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Refresh always restarts from page 1 with the current tab and filter, and reopens
            // load-more.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout.setNoMoreData(false)
                pageNum = 1
                loadVouchers(getTabTypeKey(), getSubTypeKey())
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Ten is taken as the page size here. With totalCount 25, pages 1 and 2 (10 and 20
                // are less than 25) fetch again, and page 3 (30) ends loading. The merchant tab
                // never reaches this, because loadVouchers turns load-more off for it.
                if ((pageNum * 10) < totalCount) {
                    // pageNum is raised before the request; the reply handlers lower it again when
                    // the request fails.
                    ++pageNum
                    queryVouchers(getTabTypeKey(), getSubTypeKey())
                } else this@MyVouchersActivity.refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        })
        vouchersAdapter?.setOnItemClickListener { _, view, position ->
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemClickListener
            }
            val bean = vouchersAdapter?.data?.getOrNull(position)
            // Only ordinary coupon rows (type 1024) react to a whole-row tap, and they hold a
            // UserVouchersBean that is passed to jumpToVoucher.
            if (bean != null && bean.type == 1024) {
                (bean.any as? UserVouchersBean)?.let { jumpToVoucher(it) }
            }
        }
        // Child views carry data in their tag. For the card areas the tag is read as the product
        // itemId.
        vouchersAdapter?.setOnItemChildClickListener { _, view, position ->
            val tag = view.tag as? String
            if (ClickUtil.getInstance().isRepeatClick(view)) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.csl_item, R.id.cv_center, R.id.cv_left, R.id.cv_right -> {
                    (vouchersAdapter?.data?.getOrNull(position)?.any as? UserVouchersBean)?.also {
                        // Phone-recharge coupons go to the recharge centre whatever the tag holds.
                        // Other coupons open the product page only when the tag is non-empty.
                        if (it.bolTelRecharge == "y") {
                            ARouter.getInstance().build("/home/recharge_center").navigation()
                        } else if (!TextUtils.isEmpty(tag)) {
                            ARouter.getInstance().build("/home/products/details/new").withString("itemId", tag).navigation()
                        }
                    }
                }
                R.id.tv_btn -> {
                    // Any button action requires login; a signed-out user is sent to the login
                    // page instead.
                    if (SettingsStore.getInstance().isLogin()) {
                        val bean = vouchersAdapter?.data?.getOrNull(position)?.any as? UserVouchersBean
                        if (bean != null) {
                            // showStatus picks the action: 2 claims the coupon, 9 opens the auth
                            // page and 10 opens the tplus web page. Any other value does nothing.
                            when (bean.showStatus) {
                                2 -> receiveVoucher(bean, position)
                                9 -> ARouter.getInstance().build("/home/auth/main").navigation()
                                10 -> ARouter.getInstance().build("/home/h5/default_web")
                                    .withString("url", ApiConfig.m1Url + "/m/tplus")
                                    .navigation()
                            }
                        }
                    } else {
                        ARouter.getInstance().build("/home/login/login").navigation()
                    }
                }
                R.id.tv_fold_expand -> {
                    (vouchersAdapter?.data?.getOrNull(position)?.any as? CouponMerchantBean)?.let {
                        // Flips the shop group between folded and expanded and redraws only that
                        // row.
                        it.expandStatus = !it.expandStatus
                    }
                    vouchersAdapter?.notifyItemChanged(position)
                }
                R.id.tv_merchant_name -> {
                    val merchant = vouchersAdapter?.data?.getOrNull(position)?.any as? CouponMerchantBean
                    // The shop page opens only when the group's shopId is non-empty, which is why
                    // the non-null assertion below cannot fail.
                    if (!TextUtils.isEmpty(merchant?.shopId)) {
                        val map = HashMap<String, String>()
                        map["codShopId"] = merchant?.shopId!!
                        ARouter.getInstance().build("/home/shop/detail").withSerializable("map", map).navigation()
                    }
                }
                R.id.tv_terms -> {
                    // A row that does not hold a UserVouchersBean passes null, and openTermsPage
                    // still opens the page with empty fields.
                    openTermsPage(vouchersAdapter?.data?.getOrNull(position)?.any as? UserVouchersBean)
                }
            }
        }
    }

    /**
     * A nested, not inner, class, so it reaches the popup through the activity reference passed
     * in. Each menu action dismisses the popup before navigating.
     */
    class MoreMenuListener(private val activity: MyVouchersActivity) : VoucherMenuPopup.VoucherMenuListener {
        override fun onRedeem() {
            activity.moreMenuPopup?.dismiss()
            ARouter.getInstance().build("/home/h5/default_web").withString("url", ApiConfig.h5Url + "/app/help/rule_coupon.html").navigation()
        }

        override fun onHelp() {
            activity.moreMenuPopup?.dismiss()
            // 兑换优惠券
            ARouter.getInstance().build("/home/vouchers/redeem").navigation()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        // Each label is filled through getLanguageString, which is given both a local string
        // resource and a text key.
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.my_vouchers, "member\$coupon\$my_vouchers")
        historyView?.text = getLanguageString(R.string.voucher_history, "coupon_voucherHistory_title")
        centerView?.text = getLanguageString(R.string.coupon_center, "member\$coupon\$coupon_center")
    }

    /**
     * firstLoad is set before the first load so that the onResume that follows does not load the
     * list a second time.
     */
    override fun initData() {
        firstLoad = true
        loadVouchers(getTabTypeKey(), getSubTypeKey())
        // The guide is created only while the stored guide flag is true. showTitleBarTip clears
        // that flag, so the guide appears once.
        if (SettingsStore.getInstance().isShownVouchersGuide()) {
            titleTipPopup = VoucherGuidePopup(this)
            // The popup is posted 500 ms later on this thread's looper. If the thread had no
            // looper, it would not be shown.
            Looper.myLooper()?.apply {
                Handler(this).postDelayed({
                    showTitleBarTip()
                }, 500)
            }
        }
    }

    /**
     * Event 1035 reloads page 1 of the current tab and filter and reopens load-more.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        when (eventMsg.what) {
            1035 -> {
                pageNum = 1
                loadVouchers(getTabTypeKey(), getSubTypeKey())
                refreshLayout?.setNoMoreData(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume after initData only clears the flag, because initData has already
        // started a load. Every later resume reloads page 1 of the current tab and filter.
        if (firstLoad) {
            firstLoad = !firstLoad
        } else {
            pageNum = 1
            loadVouchers(getTabTypeKey(), getSubTypeKey())
        }
    }

    /**
     * Receives the clicks registered with setOnClickListener(this) in initListeners.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_center -> {
                // 优惠券中心
                ARouter.getInstance().build("/home/mine/vouchers_center").navigation()
            }
            R.id.tv_history -> {
                // 历史
                ARouter.getInstance().build("/home/vouchers/history").navigation()
            }
        }
    }

    /*******优惠券列表数据填充*******/

    private fun applyVouchers(vouchers: VouchersBean?) {
        // Appends trailing rows after the coupons already added. It adds an empty-state row (1023)
        // when page 1 has no coupons. When the reply has fewer than 10 coupons, it adds a header
        // row (1022), the recommended cards and a closing row (1019).
        val vouchersBeanData = vouchers?.custCouponDataList
        // 引导用户参与高额优惠券
        val attractCustomers = vouchers?.recommendCardDataList
        // 空状态
        if (pageNum == 1 && (vouchersBeanData == null || vouchersBeanData.isEmpty()))
            vouchersAdapter?.addData(VouchersItem(1023))
        // 引导用户参与高额优惠券
        // 判断是否是第一页面 并且没有加载更多的数据
        if (((pageNum == 1) && ((vouchersBeanData?.size ?: 0) < 10)) ||
            ((pageNum > 1) && ((vouchersBeanData?.size ?: 0) < 10))) {
            // The two conditions above together hold for any page number of 1 or more with fewer
            // than 10 coupons, including none. For example, a page-2 reply with 4 coupons gets the
            // recommendation block below them.
            vouchersAdapter?.addData(VouchersItem(1022))
            // Only indexes 0 to 19 are used, so at most 20 recommended cards are shown. A card
            // with more than one itemData entry becomes row type 1020, otherwise 1021.
            attractCustomers?.forEachIndexed { index, bean ->
                if (index <= 19) {
                    if ((bean.itemData?.size ?: 0) > 1) vouchersAdapter?.addData(VouchersItem(1020, bean))
                    else vouchersAdapter?.addData(VouchersItem(1021, bean))
                }
            }
            vouchersAdapter?.addData(VouchersItem(1019))
        }
    }

    /**
     * Wraps each label of the coupon as a MultiItem of type 9 for the nested label list. A null
     * bean or label list gives an empty adapter.
     */
    private fun buildLabelsAdapter(bean: UserVouchersBean?): BaseQuickAdapter<*, *> {
        val list = ArrayList<MultiItem>()
        bean?.labelInfoList?.forEach { list.add(MultiItem(9, it)) }
        return LabelsAdapter(this, list)
    }

    /**
     * Builds the nested adapter for one shop group. Tapping a coupon in it goes through
     * jumpToVoucher, and any child click opens that coupon's terms page.
     */
    private fun buildMerchantAdapter(list: MutableList<UserVouchersBean>?): BaseQuickAdapter<*, *> {
        return VouchersMerchantCouponAdapter(this, list).apply {
            setOnItemClickListener { _, view, position ->
                if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemClickListener
                data.getOrNull(position)?.let {
                    jumpToVoucher(it)
                }
            }
            setOnItemChildClickListener { _, view, position ->
                if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemChildClickListener
                openTermsPage(data.getOrNull(position))
            }
        }
    }

    /*********tab生成显示数据*************/

    private fun buildTopTabs(): List<ItemDisplayInfo> {
        // Each label is the localized title plus the count in brackets, for example the title
        // followed by "(12)" when allCount is 12. The entry whose type equals currentTab is marked
        // selected. Types 0 to 5 match getTabTypeKey.
        return listOf(
            ItemDisplayInfo(0, getLanguageString(R.string.comment_all, "coupon_typeTitle_all") + "($allCount)", isSelected = currentTab == 0),
            ItemDisplayInfo(
                1, getLanguageString(R.string.platform_coupons, "ShoppingCart_order_confirmation_platformCoupon_title") + "($platformCount)",
                isSelected = currentTab == 1
            ),
            ItemDisplayInfo(
                2, getLanguageString(R.string.merchant_coupons, "ShoppingCart_order_confirmation_shopCoupon_title") + "($shopCount)",
                isSelected = currentTab == 2
            ),
            ItemDisplayInfo(3, getLanguageString(R.string.commodity_voucher, "coupon_typeTitle_good") + "($goodCount)", isSelected = currentTab == 3),
            ItemDisplayInfo(4, getLanguageString(R.string.freight_coupon, "coupon_typeTitle_freight") + "($freightCount)", isSelected = currentTab == 4),
            ItemDisplayInfo(5, getLanguageString(R.string.tplus_coupon, "coupon_typeTitle_tplus") + "($tplusCount)", isSelected = currentTab == 5)
        )
    }

    private fun buildSubTabs(): List<ItemDisplayInfo> {
        // Sub-filter types 7 to 12 match getSubTypeKey. None starts selected, which agrees with
        // subTypeFilter being reset to 6 whenever this list is rebuilt. The freight tab leaves out
        // 9, 10 and 12.
        return when (currentTab) {
            4 -> {
                listOf(
                    ItemDisplayInfo(7, getLanguageString(R.string.new_arrival, "coupon_subTypeTitle_new")),
                    ItemDisplayInfo(8, getLanguageString(R.string.expiring_soon, "coupon_subTypeTitle_overdue")),
                    ItemDisplayInfo(11, getLanguageString(R.string.cash_reduce, "coupon_subTypeTitle_cashReduce"))
                )
            }
            else -> {
                listOf(
                    ItemDisplayInfo(7, getLanguageString(R.string.new_arrival, "coupon_subTypeTitle_new")),
                    ItemDisplayInfo(8, getLanguageString(R.string.expiring_soon, "coupon_subTypeTitle_overdue")),
                    ItemDisplayInfo(9, getLanguageString(R.string.cash_coupon, "coupon_subTypeTitle_cash")),
                    ItemDisplayInfo(10, getLanguageString(R.string.discount_coupon, "coupon_subTypeTitle_discount")),
                    ItemDisplayInfo(11, getLanguageString(R.string.cash_reduce, "coupon_subTypeTitle_cashReduce")),
                    ItemDisplayInfo(12, getLanguageString(R.string.discount_reduce, "coupon_subTypeTitle_discountReduce"))
                )
            }
        }
    }

    /**********获取请求数据***********/

    private fun getTabTypeKey(): String = when (currentTab) {
        // Maps currentTab to the tab key sent with the query. Any value outside 1 to 5, including
        // 0, gives "all".
        1 -> "platform"
        2 -> "shop"
        3 -> "good"
        4 -> "freight"
        5 -> "tplus"
        else -> "all"
    }

    /**
     * Maps subTypeFilter to the filter key. 6, the reset value, falls through to "all".
     */
    private fun getSubTypeKey(): String = when (subTypeFilter) {
        7 -> "new"
        8 -> "overdue"
        9 -> "cash"
        10 -> "discount"
        11 -> "cashReduce"
        12 -> "discountReduce"
        else -> "all"
    }

    // 显示顶部titler提示语
    private fun showTitleBarTip() {
        // Does nothing while titleBar is null. Otherwise it shows the guide at the title bar and
        // clears the stored flag so initData will not create it again.
        titleBar?.let {
            titleTipPopup?.showAtAnchor(it)
            SettingsStore.getInstance().setIsShownVouchersGuide(false)
        }
    }

    // 查看券的使用规则
    private fun openTermsPage(bean: UserVouchersBean?) {
        // Copies the coupon's fields into a CouponTermsBean and opens the terms page with it as a
        // parcelable. Only the first logo URL is kept.
        val term = CouponTermsBean()
        term.cardId = bean?.cardId
        term.labelInfoList = bean?.labelInfoList
        term.logoUrl = bean?.logoUrls?.firstOrNull()
        term.useScope = bean?.useScope
        term.cardType = bean?.cardType
        term.amtBenefit = bean?.amtBenefit
        term.cardUseInstruction = bean?.cardUseInstruction
        term.typUseExpire = bean?.typUseExpire
        term.fixdTerm = bean?.fixTerm
        term.expireBegin = bean?.expireBegin
        term.expireEnd = bean?.expireEnd
        term.cardInstruction = bean?.cardInstruction
        term.targetType = bean?.targetType.toString()
        term.settlementType = bean?.typSettlement
        term.leastCost = bean?.leastCost
        // status is 1 only for showStatus 2, the value for which the list button sends a claim;
        // every other value gives 0.
        term.status = if (bean?.showStatus == 2) 1 else 0
        term.logoDesc = bean?.logoDesc
        ARouter.getInstance().build("/home/mine/coupons/terms").withParcelable("term_bean", term).navigation()
    }

    /**********请求数据**********/

    /**
     * 获取优惠券数据
     */
    private fun loadVouchers(keyTab: String, keyFilter: String) {
        // Chooses the request by tab and sets load-more to match. The merchant tab (2) fetches
        // everything at once through queryMerchantVouchers and turns load-more off. Every other
        // tab pages through queryVouchers with load-more on.
        when (currentTab) {
            2 -> queryMerchantVouchers(keyTab, keyFilter)
            else -> queryVouchers(keyTab, keyFilter)
        }
        if (currentTab == 2) {
            refreshLayout?.setEnableLoadMore(false)
        } else {
            refreshLayout?.setEnableLoadMore(true)
        }
    }

    /**
     * 获取商铺优惠券信息
     */
    private fun queryMerchantVouchers(keyTab: String, keyFilter: String) {
        // Requests up to 999 coupons as one page and regroups them by shop. Every caller sets
        // pageNum to 1 first, so the progress dialog is shown on each call.
        if (pageNum == 1) {
            showProgressDialog()
        }
        // The first callback handles replies and the second handles network failures. The reply's
        // contents are used only when handleServerError returns true.
        addHttpHandler(MmsApi.queryUserCoupons("notUsed", keyTab, keyFilter, pageNum, 999).request(ResponseHandler<VouchersBean>(),
            { _, resultData ->
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    // The list is cleared only for a successful reply, so a failed one leaves the
                    // previous rows showing.
                    vouchersAdapter?.setList(null)
                    val vouchers: VouchersBean? = resultData.data
                    val vouchersBeanData = vouchers?.custCouponDataList
                    val merchants = vouchers?.shopCardList
                    // For each shop, cardIdList is matched against the returned coupons by cardId,
                    // keeping the shop's id order. Ids with no match are dropped, and the shop
                    // name comes from the last matching coupon.
                    merchants?.forEach { merchant ->
                        val merchantBean = CouponMerchantBean()
                        merchantBean.shopId = merchant.shopId
                        val cardLists = ArrayList<UserVouchersBean>()
                        merchant.cardIdList?.forEach { cardStr ->
                            vouchersBeanData?.forEach { cardBean ->
                                if (cardStr == cardBean.cardId) {
                                    cardLists.add(cardBean)
                                    merchantBean.shopName = cardBean.shopName
                                }
                            }
                        }
                        merchantBean.merchantCoupons = cardLists
                        // foldSize counts the coupons beyond the first three: 5 coupons give 2,
                        // and 2 coupons give 0.
                        merchantBean.foldSize = if (cardLists.size - 3 > 0) cardLists.size - 3 else 0
                        vouchersAdapter?.run {
                            // Each shop becomes one row of type 1018 holding the group and its own
                            // nested adapter built from the same list.
                            addData(VouchersItem(1018, merchantBean, buildMerchantAdapter(cardLists)))
                        }
                    }
                    // 特殊样式
                    applyVouchers(vouchers)
                }
                // Only the refresh is finished here, since load-more is off for this tab.
                refreshLayout?.finishRefresh()
            },
            { e, _ ->
                refreshLayout?.finishRefresh()
                dismissProgressDialog()
                showNetFailure(e)
            }))
    }

    /**
     * 获取优惠券信息
     */
    private fun queryVouchers(keyTab: String, keyFilter: String) {
        // Requests one page of coupons for the given keys, without a page size argument. The
        // progress dialog is shown only for page 1, so load-more fetches stay silent.
        if (pageNum == 1) {
            showProgressDialog()
        }
        addHttpHandler(MmsApi.queryUserCoupons("notUsed", keyTab, keyFilter, pageNum).request(ResponseHandler<VouchersBean>(),
            { _, resultData ->
                dismissProgressDialog()
                // Paging values are taken from the response only when the reply succeeds; a failed
                // reply gives back the page load-more asked for.
                if (resultData.handleServerError()) {
                    // The server's paging replaces the local values, and the returned pageNum
                    // decides below whether the list is cleared.
                    pageNum = resultData.page.pageNum
                    totalCount = resultData.page.count
                    pageLimit = resultData.page.limit
                    val vouchers: VouchersBean? = resultData.data
                    val vouchersBeanData = vouchers?.custCouponDataList
                    // The counts are copied when at least one is non-zero, so a reply reporting
                    // all zeros keeps the previous tab counts. A null body passes the first test
                    // (null is not 0) and sets them all to 0.
                    if (vouchers?.allCount != 0 || vouchers.platformCount != 0 || vouchers.shopCount != 0 || vouchers.goodCount != 0 || vouchers.freightCount != 0 || vouchers.tplusCount != 0) {
                        allCount = vouchers?.allCount ?: 0
                        platformCount = vouchers?.platformCount ?: 0
                        shopCount = vouchers?.shopCount ?: 0
                        goodCount = vouchers?.goodCount ?: 0
                        freightCount = vouchers?.freightCount ?: 0
                        tplusCount = vouchers?.tplusCount ?: 0
                    }
                    // Page 1 replaces the list, while later pages append to it. The tab labels,
                    // with the new counts, are rebuilt only for the all/all query, and
                    // buildTopTabs keeps the selection through currentTab.
                    if (pageNum == 1) {
                        vouchersAdapter?.setList(null)
                        if (keyTab == "all" && keyFilter == "all") classicsAdapter?.setList(buildTopTabs())
                    }
                    // 普通优惠券
                    vouchersBeanData?.forEach { cardBean ->
                        vouchersAdapter?.run {
                            // Each coupon becomes a row of type 1024 with its own labels adapter.
                            addData(VouchersItem(1024, cardBean, buildLabelsAdapter(cardBean)))
                        }
                    }
                    // 特殊样式
                    applyVouchers(vouchers)
                } else if (pageNum > 1) --pageNum
                // Both finish calls run whatever the outcome, so the refresh header and the
                // load-more footer stop in every case.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            },
            { e, _ ->
                if (pageNum > 1) --pageNum
                // A network failure undoes the page increment from load-more, so the next
                // load-more asks for the same page again.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                dismissProgressDialog()
                showNetFailure(e)
            }))
    }

    /**
     * 领取优惠券
     * @param bean 优惠券数据
     * @param position 位置
     */
    private fun receiveVoucher(bean: UserVouchersBean, position: Int) {
        // Claims the coupon by cardId and, on success, updates the row at position in place
        // instead of reloading the list.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(MmsApi.receiveCoupon(bean.cardId),
            object : ResultListener<ResponseHandler<GetVoucherBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<GetVoucherBean>) {
                dismissProgressDialog()
                if (resultData.status.isSuccess) {
                    toast(getLanguageString(R.string.phone_reward_success, "commodity_RechargeCenter_GetSuccess"))
                    val showStatus = resultData.data?.showStatus
                    (vouchersAdapter?.data?.getOrNull(position)?.any as? UserVouchersBean)?.run {
                        // The row becomes status 3 only when the reply reports 3; any other or
                        // missing value sets 4. Either way it leaves status 2, the value that
                        // sends a claim from the button.
                        this.showStatus = if (showStatus != null && showStatus == 3) 3 else 4
                    }
                    vouchersAdapter?.notifyItemChanged(position)
                } else {
                    // Two reply codes open a confirm dialog instead of the usual error handling:
                    // 600345 leads to the auth page (code 8) and 600346 to the VIP centre (code
                    // 4). All other codes go to handleServerError.
                    if (resultData.status.replyCode == "600345") {
                        dismissProgressDialog()
                        showConfirmDialog(
                            getLanguageString(R.string.voucher_not_cept_vip_tips, "voucher_not_vip_cept_tips"),
                            getLanguageString(R.string.go_auth, "voucher_go_auth"),
                            8
                        )
                    } else if (resultData.status.replyCode == "600346") {
                        dismissProgressDialog()
                        showConfirmDialog(
                            getLanguageString(R.string.voucher_not_vip_tips, "voucher_not_vip_tips"),
                            getLanguageString(R.string.go_look, "voucher_go_look"),
                            4
                        )
                    } else {
                        resultData.handleServerError()
                    }
                }
            }

            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
        }))
    }

    /**
     * 展示弹窗
     * @param msg 信息
     * @param positive 按钮内容
     * @param code 4跳转会员中心，8跳转认证
     */
    private fun showConfirmDialog(msg: String, positive: String, code: Int) {
        // Builds a two-button dialog with a localized cancel label and the given positive label.
        // code is handed to ConfirmDialogListener to pick the destination.
        val dialog = PointsDialog(this, msg,
            getLanguageString(R.string.cancel, "common\$common\$cancel"), positive)
        dialog.setOperateListener(ConfirmDialogListener(dialog, code))
        dialog.show()
    }

    /**
     * Any click first dismisses the dialog. A plain click then navigates by code (4 to the VIP
     * centre, 8 to the auth page), and other codes only close it. A long click only closes it.
     */
    class ConfirmDialogListener(private val dialog: PointsDialog, val code: Int): ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            when(code) {
                4 -> ARouter.getInstance().build("/home/main/vip/center").navigation()
                8 -> ARouter.getInstance().build("/home/auth/main").navigation()
            }
        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Picks where a tapped coupon leads. Recharge coupons open the recharge centre with an
     * analysis bean built from getAttrExtra, and targetType 3 opens the tplus web page. All others
     * open the product list filtered by the coupon's cardId.
     */
    private fun jumpToVoucher(bean: UserVouchersBean) {
        if (bean.bolTelRecharge == "y") {
            val request = ARouter.getInstance().build("/home/recharge_center")
            request.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(getAttrExtra()))
            request.navigation()
        } else {
            if (null != bean.targetType && bean.targetType == 3) {
                // 跳转tplus专属优惠券
                ARouter.getInstance().build("/home/h5/default_web").withString("url", ApiConfig.m1Url + "/m/tplus")
                    .navigation()
            } else {
                // price2 shows the benefit. A CASH coupon shows formatted money, and a DISCOUNT
                // coupon shows the value parsed by DecimalUtils followed by a percent sign. Any
                // other card type shows an empty string.
                val price = when (bean.cardType) {
                    "CASH" -> NumberFormatter.formatMoney(bean.amtBenefit, goldSimble = true)
                    "DISCOUNT" -> "${DecimalUtils.parseDouble(bean.amtBenefit)}%"
                    else -> ""
                }
                // 跳转有效券商品列表
                val map = HashMap<String, String>()
                map["cardId"] = bean.cardId
                // Along with the cardId map, the list receives price1, the minimum spend formatted
                // as money, and the fixed list type 5.
                ARouter.getInstance().build("/home/product/common/product_list").withSerializable("map", map)
                    .withString("price2", price)
                    .withString("price1", NumberFormatter.formatMoney(bean.leastCost))
                    .withInt("type", 5)
                    .navigation()
            }
        }
    }

    override fun releaseResources() {
    }
}
