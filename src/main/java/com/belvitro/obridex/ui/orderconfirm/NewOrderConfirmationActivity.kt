/*
 * Runs the order confirmation page: it fills the address, stages, product list, deposit, discount,
 * VIP and total fragments declared in the layout, and it holds four pieces of shared state:
 * productListState, orderConfirmInit, orderSimuReq and orderConfirmReq. initViews reads the launch
 * extras and finds the fragments. initData then either calls queryCartProducts (tag 1) or passes
 * ready cart data to the product list (tag 0). onOrderConfirmLoaded stores the loaded data and
 * builds orderSimuReq. Rate, term and installment events then call requestOrderSimulation, and
 * each result comes back through showOrderSimulation, which redraws the fragments and totals.
 * Place order runs the address checks and the shortage dialog, then submitOrder fills
 * orderConfirmReq and passes it to queryUserMsg, which leads to the transaction password or lock
 * dialogs.
 */
package com.belvitro.obridex.ui.orderconfirm

import app.nav.security.SecurityCodeNavigator
import lib.view.tag.ChangeTagItem
import lib.statusbar.util.StatusBarUtils
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.account.widget.dialog.EnterPaymentPsdDialog
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.RmsAidUtils
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.CreateOrderBean
import com.belvitro.obridex.bean.ErrorItemListBean
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.bean.OrderConfirmReqInstallmentParam
import com.belvitro.obridex.bean.OrderConfirmReqParam
import com.belvitro.obridex.bean.OrderSimuReqParam
import com.belvitro.obridex.bean.ShopAddressBean
import com.belvitro.obridex.bean.TcoinRuleBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.bean.AddressListBean as EditAddressInfo
import com.belvitro.obridex.model.ProductListState
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.ImproveAddressDialog
import com.belvitro.obridex.weight.dialog.OrderConfirmDialog
import com.belvitro.obridex.weight.dialog.QueueDialog
import com.belvitro.obridex.weight.dialog.RaisedPurchaseCancelDialog
import com.thaifintech.obridex.R
import lib.view.callback.AttachListener
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.widget.CommonTitleBar
import java.math.BigDecimal
import com.belvitro.obridex.ui.base.BaseActivity

/**
 * 新订单确认页面
 */
class NewOrderConfirmationActivity : BaseOrderConfirmNetActivity() {
    
    // Views
    private var flGuide: FrameLayout? = null

    /**
     * Hidden by refreshTotalAmountTips when selectMemberPlusOrNot is "y".
     */
    private var vShadow: View? = null

    /**
     * Its empty click listener absorbs touches while showActExpirationReminder waits before
     * handling the order result.
     */
    private var vMask: View? = null

    /**
     * Built once in initViews and reused. showGuideMask puts it into fl_guide and hideGuideMask
     * removes it. While it is visible, finish hides the mask instead of closing the page.
     */
    private var maskLayerFragment: OrderConfirmMaskLayerFragment? = null

    private var addressFragment: OrderConfirmAddressFragment? = null

    private var stagesFragment: StagesFragment? = null

    private var productListFragment: ProductListFragment? = null

    private var depositProductFragment: DepositProductFragment? = null

    private var discountFragment: DiscountFragment? = null

    private var vipFragment: OrderConfirmVipFragment? = null

    private var orderTotalFragment: OrderTotalFragment? = null

    
    // Data
    private var statusBarHeight = 0

    /**
     * Comes from the "downPayRate" extra with any "%" removed, so "30%" becomes "30". It is passed
     * to queryCartProducts and copied into orderSimuReq by onOrderConfirmLoaded.
     */
    private var downPayRate: String? = null

    /**
     * The term from the extras, used the same way as downPayRate.
     */
    private var term: String? = null

    /**
     * Passed to the address fragment for its offline arguments and for updateOfflineAddress.
     */
    private var offlineAddress: ShopAddressBean? = null

    /**
     * The address from the extras, handed to queryAddress on the first (non-refreshing) load.
     */
    private var address: AddressListBean? = null

    /**
     * Set only when order_confirm_tag is 1. It is also passed to setCartData when the cart query
     * returns.
     */
    private var selectCartIds: ArrayList<ItemListBean>? = null

    
    /**
     * Shared state for products and installments. Several fields are filled from installment data,
     * so read each one by where it is written. sortKey holds installmentFlag, searchKeyword the
     * installment id, and footerText the fee rate. errorMessage and emptyHint are shown as the
     * down payment and the monthly payment.
     */
    private var productListState: ProductListState? = null
    /**
     * Returns the same object as getProductListState.
     */
    val orderConfirmInfo: ProductListState? get() = productListState

    /**
     * The latest init or simulation result. onOrderConfirmLoaded and every showOrderSimulation
     * call replace it, and most display methods read from it.
     */
    private var orderConfirmInit: OrderConfirmInitBean? = null

    /**
     * Built in onOrderConfirmLoaded. Before that it is null, so every orderSimuReq?. write in
     * event handling and requestOrderSimulation is skipped.
     */
    private var orderSimuReq: OrderSimuReqParam? = null

    /**
     * Built in initViews so that the extras can write into it. submitOrder fills the rest just
     * before queryUserMsg.
     */
    private var orderConfirmReq: OrderConfirmReqParam? = null

    /**
     * Rebuilt by setQuota each time raise info is shown. It is the analytics extra for the raise
     * line, the quota dialog and the back-press dialog.
     */
    private var jumpExtra_raised: JumpExtraBean? = null

    /**
     * Created on demand by addTrackingData. submitOrder sends it with the order through
     * takeInterfaceLogBuilder(7, ...).
     */
    private var jumpExtra_tracking: JumpExtraBean? = null

    
    // Scroll
    private var scrollView: NestedScrollView? = null

    private var layoutStatusBar: View? = null

    private var titleBar: CommonTitleBar? = null

    
    // TextViews
    private var tvTotalAmountTitle: TextView? = null

    private var tvTotalAmount: TextView? = null

    /**
     * Visible only while the points line or the raised-amount line is visible (see setQuota).
     */
    private var llOrderAmount: FrameLayout? = null

    private var tvPointAmount: TextView? = null

    private var tvRaisedAmt: TextView? = null

    private var tvPlaceOrder: TextView? = null

    private var tvTips: TextView? = null

    private var tvTpTips: TextView? = null

    /**
     * Holds the two payment lines. onScrollOffsetChanged is the only place that makes it visible.
     */
    private var tvPayTitle: LinearLayout? = null

    private var tvPayLine1: TextView? = null

    private var tvPayLine2: TextView? = null

    /**
     * Runs on each layout of the address fragment's view while the order guide is still pending.
     * The first time, or whenever the mask is not visible, it shows the mask at the stages
     * fragment's top. While the mask is visible, it passes the new top on, so the mask follows
     * layout changes. Once the guide flag turns false, the listener removes itself.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Null until the stages fragment has a view; that layout pass then does nothing.
            val size = stagesFragment?.view?.top
            if (SettingsStore.getInstance().isShownOrderGuide()) {
                if (size != null) {
                    if (maskLayerFragment == null || !maskLayerFragment!!.isVisible) {
                        showGuideMask(size)
                    } else {
                        maskLayerFragment?.setTopHeight(size)
                    }
                }
            } else {
                addressFragment?.view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        }
    }

    /**
     * Handles the shortage dialog. If every item is short (loaded), the page closes. Otherwise the
     * cart is queried again with only the items that are not short, using the current simulation
     * rate and term. onDetached also closes the page.
     */
    private val orderConfirmDialogListener = object : AttachListener {
        override fun onAttached(view: View) {
            if (productListState?.loaded == true) {
                finish()
            } else {
                // Works on a copy, so primaryItems itself is not changed.
                val data = ArrayList<ItemListBean>()
                productListState?.primaryItems?.forEach {
                    data.add(it)
                }
                // Matches on itemId. For example, primary items A, B, C with B short leaves A and
                // C.
                productListState?.primaryItems?.forEach { bean ->
                    productListState?.secondaryItems?.forEach {
                        if (bean.itemId == it.itemId) {
                            data.remove(bean)
                        }
                    }
                }
                
                val primarySelectCartIds = ArrayList<ItemListBean>()
                primarySelectCartIds.addAll(data)
                queryCartProducts(primarySelectCartIds, orderSimuReq?.downPayRate, orderSimuReq?.term)
            }
        }
        
        override fun onDetached(view: View) {
            finish()
        }
    }

    /**
     * 布局ID
     */
    override fun getLayoutId(): Int = R.layout.module_activity_new_order_confirmation_layout

    /**
     * 初始化视图
     */
    override fun initViews() {
        orderConfirmReq = OrderConfirmReqParam()
        val bundle = intent?.extras
        bundle?.let {
            it.getString("installmentId")
            offlineAddress = it.getParcelable("offlineAddress")
            address = it.getParcelable("address")
            // For example, "25%" is stored as "25".
            downPayRate = it.getString("downPayRate")?.replace("%", "")
            term = it.getString("term")
            orderConfirmReq?.thirdBusinessNo = it.getString("thirdBusinessNo")
            orderConfirmReq?.accountNo = it.getString("accountNo")
        }

        // 初始化视图
        scrollView = findViewById(R.id.nested_scroll_view)
        layoutStatusBar = findViewById(R.id.view_status)
        titleBar = findViewById(R.id.title_bar)
        
        tvTotalAmountTitle = findViewById(R.id.tv_total_title)
        tvTotalAmount = findViewById(R.id.tv_total_amount)
        llOrderAmount = findViewById(R.id.fl_quota)
        tvPointAmount = findViewById(R.id.tv_available_points)
        tvRaisedAmt = findViewById(R.id.tv_raised_amt)
        tvPlaceOrder = findViewById(R.id.tv_place_order)
        tvTips = findViewById(R.id.tv_tips)
        tvTpTips = findViewById(R.id.tv_tplus_tips)
        tvPayTitle = findViewById(R.id.ll_payment)
        tvPayLine1 = findViewById(R.id.tv_payment_line1)
        tvPayLine2 = findViewById(R.id.tv_payment_line2)
        flGuide = findViewById(R.id.fl_guide)
        vShadow = findViewById(R.id.v_shadow)
        vMask = findViewById(R.id.v_mask)
        
        // 初始化引导层Fragment
        if (maskLayerFragment == null) {
            // Built only once, so a later initViews keeps the same mask fragment.
            maskLayerFragment = OrderConfirmMaskLayerFragment()
        }

        // 初始化各个Fragment
        addressFragment = supportFragmentManager.findFragmentById(R.id.fragment_multi_address) as OrderConfirmAddressFragment
        stagesFragment = supportFragmentManager.findFragmentById(R.id.fragment_stages) as StagesFragment
        productListFragment = supportFragmentManager.findFragmentById(R.id.fragment_product_list) as ProductListFragment
        depositProductFragment = supportFragmentManager.findFragmentById(R.id.fragment_deposit) as DepositProductFragment
        discountFragment = supportFragmentManager.findFragmentById(R.id.fragment_discount) as DiscountFragment
        vipFragment = supportFragmentManager.findFragmentById(R.id.fragment_vip) as OrderConfirmVipFragment
        orderTotalFragment = supportFragmentManager.findFragmentById(R.id.fragment_order_total) as OrderTotalFragment
    }

    /**
     * 初始化监听器
     */
    override fun initListeners() {
        // 返回按钮
        titleBar?.leftImageButton?.setOnClickListener { onBackPressed() }
        
        // TextViews
        tvTips?.setOnClickListener(this)
        tvRaisedAmt?.setOnClickListener(this)
        tvPlaceOrder?.setOnClickListener(this)
        
        // Mask
        vMask?.setOnClickListener {}
        
        // 滚动监听
        bindScrollListener(scrollView, layoutStatusBar, titleBar)
    }

    /**
     * 初始化参数
     */
    override fun initParams() {
        // 设置提交按钮文本
        tvPlaceOrder?.text = getLanguageString(R.string.place_order, "ShoppingCart${'$'}order_confirmation${'$'}create_order")
    }

    /**
     * 隐藏Credit Points显示
     */
    fun hideCreditPoints() {
        tvPointAmount?.visibility = View.GONE
    }

    
    /**
     * 刷新Credit Points显示状态
     */
    fun refreshCreditPointsVisibility() {
        val initData = orderConfirmInit
        val creditCardAmount = initData?.creditCardAmount
        // The points line shows only for a positive creditCardAmount.
        val hasCreditCard = DecimalUtils.parseDouble(creditCardAmount) > 0
        
        // 根据是否有信用卡来显示或隐藏
        if (hasCreditCard) {
            tvPointAmount?.visibility = View.VISIBLE
        } else {
            tvPointAmount?.visibility = View.GONE
        }
    }

    
    /**
     * 显示引导蒙层
     */
    fun showGuideMask(scrollY: Int) {
        flGuide?.visibility = View.VISIBLE
        val bundle = Bundle()
        // "top" is the stages fragment's top as passed in by globalLayoutListener.
        bundle.putInt("top", scrollY)
        // setArguments can throw once the fragment's state has been saved; the empty catch then
        // keeps the earlier arguments.
        try {
            maskLayerFragment?.arguments = bundle
        } catch (e: Exception) {
        }
        maskLayerFragment?.let {
            val transaction = supportFragmentManager.beginTransaction()
            // replace makes sure fl_guide holds only this mask, even when the method is called
            // again.
            transaction.replace(R.id.fl_guide, it)
            transaction.commit()
        }
    }

    
    /**
     * 显示添加地址弹窗
     */
    fun showAddAddressDialog() {
        val dialog = PointsDialog(
            this,
            getLanguageString(R.string.add_new_address, "ShoppingCart\$order_confirmation\$add_address_tips"),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.addr_add, "ShoppingCart\$order_confirmation\$add_button")
        )
        // onViewClick logs "puad" and opens the address editor with request code 1018.
        // onViewLongClick logs "puca" and only dismisses.
        dialog.setOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                dialog.dismiss()
                AnalysisLogFileUtils.logEvent(
                    "puad",
                    PageAnalyzer.getPageTitle(this@NewOrderConfirmationActivity),
                    PageAnalyzer.getPageName(this@NewOrderConfirmationActivity),
                    null,
                    null,
                    null,
                    PageAnalyzer.getPageId(this@NewOrderConfirmationActivity),
                    PageAnalyzer.getActivityKey(this@NewOrderConfirmationActivity)
                )
                val postcard = ARouter.getInstance().build("/home/mine/settings/address/edit")
                postcard.withString("order_confirm", "order_confirm")
                postcard.withString("address_tag", "new_full")
                // Code 1018 is not 80, so onActivityResult hands the result to
                // addressFragment.handleActivityResult.
                postcard.navigation(this@NewOrderConfirmationActivity, 1018)
            }
            
            override fun onViewLongClick(v: View) {
                AnalysisLogFileUtils.logEvent(
                    "puca",
                    PageAnalyzer.getPageTitle(this@NewOrderConfirmationActivity),
                    PageAnalyzer.getPageName(this@NewOrderConfirmationActivity),
                    null,
                    null,
                    null,
                    PageAnalyzer.getPageId(this@NewOrderConfirmationActivity),
                    PageAnalyzer.getActivityKey(this@NewOrderConfirmationActivity)
                )
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    
    /**
     * Takes the loaded order data and state, stores both, builds a fresh simulation request from
     * them, then sets up every fragment and the totals. Empty card lists are stored as null, both
     * in the state and in the request.
     */
    @SuppressLint("SetTextI18n")
    fun onOrderConfirmLoaded(initData: OrderConfirmInitBean?, orderConfirmInfo: ProductListState) {
        val selectedIds = getSelectedShopCardIds(initData)
        // An empty list becomes null, so later checks only have to test for null or empty.
        orderConfirmInfo.tags = when {
            selectedIds.isNullOrEmpty() -> null
            else -> selectedIds
        }
        orderConfirmInfo.selectedTag = getSelectedPlatformCardId(initData)
        productListState = orderConfirmInfo
        orderConfirmInit = initData
        
        val orderSimu = OrderSimuReqParam()
        this.orderSimuReq = orderSimu
        
        orderSimu.installmentType = initData?.installmentType
        orderSimu.downPayRate = downPayRate
        // Every request starts with these flags set to "n". Event 1078 later sets
        // downPayRateIsChange, and event 1084 sets installmentType.
        orderSimu.downPayRateIsChange = "n"
        orderSimu.term = term
        orderSimu.bolDrawCouponBuy = "n"
        orderSimu.bolQuickOrder = "n"
        val itemDataList = buildSimuRequestItems(orderConfirmInfo.primaryItems)
        orderSimu.itemList = when {
            itemDataList.isNullOrEmpty() -> null
            else -> itemDataList
        }
        orderSimu.marketOrderType = initData?.marketOrderType
        orderSimu.methodType = initData?.methodType
        orderSimu.selectMemberPlusOrNot = "n"
        orderSimu.bolRefreshPlatformCard = null
        // The coupon card ids are the shop cards (tags) plus the one platform card (selectedTag).
        // For example, tags [a, b] and selectedTag c give [a, b, c]. submitOrder and
        // requestOrderSimulation merge them the same way.
        val idList = ArrayList<String>()
        if (!orderConfirmInfo.tags.isNullOrEmpty()) {
            orderConfirmInfo.tags?.let { idList.addAll(it) }
        }
        if (!TextUtils.isEmpty(orderConfirmInfo.selectedTag)) {
            orderConfirmInfo.selectedTag?.let { idList.add(it) }
        }
        orderSimu.couponCardIdList = if (idList.isNullOrEmpty()) null else idList
        orderSimu.expressCouponIdList = run {
            val selected = getSelectedExpressCouponIds(initData)
            when {
                selected.isNullOrEmpty() -> null
                else -> selected
            }
        }
        orderSimu.memberCouponId = getSelectedMemberCardId(initData)
        orderSimu.selectStatus = null
        orderSimu.selectedCardId = null
        orderSimu.scoreTotal = initData?.scoreTotal
        orderSimu.balanceDiscountAmount = initData?.balanceDiscountAmount
        
        // 处理地址显示
        if (orderConfirmInfo.refreshing) {
            addressFragment?.updateMultiType(-1)
        } else {
            queryAddress(address, true)
            
            // 配置地址Fragment类型
            if (orderConfirmInfo.canLoadMore) {
                addressFragment?.let {
                    if ("y" == orderConfirmInfo.headerText) {
                        it.updateMultiType(2)
                    } else {
                        it.updateMultiType(1)
                    }
                }
            } else {
                addressFragment?.updateMultiType(0)
            }
            
            // 初始化离线地址参数
            addressFragment?.initOfflineArgs(offlineAddress, orderConfirmInfo.bannerItems?.firstOrNull()?.shopId, orderConfirmInfo.shareText)
        }
        
        // 设置分期状态
        if (initData?.marketOrderType != "14" && (initData == null || initData.bolBigPay != true)) {
            stagesFragment?.updateFromPayment(initData, orderConfirmInfo.loadingMore, orderConfirmInfo.canLoadMore)
        } else {
            stagesFragment?.setContentVisible(false)
        }
        
        // 刷新分期提示
        refreshInstallmentTips()
        
        // 设置折扣
        discountFragment?.setItemInfoList(orderConfirmInfo.bannerItems)
        discountFragment?.bindData(initData)
        
        // 设置VIP和优惠券
        vipFragment?.bindPlusMember(initData)
        if ("y" == initData?.canShowPlusMember) {
            vipFragment?.updateCouponCard(View.VISIBLE, initData)
        } else {
            vipFragment?.updateCouponCard(View.GONE)
        }
        
        // 0 is passed for deposit orders and -1 for all others; showOrderSimulation repeats this.
        orderTotalFragment?.setSelectedType(if ("14" == initData?.marketOrderType) 0 else -1)
        
        // 计算商品总数
        var amountGoods = 0
        orderConfirmInfo.primaryItems?.forEach { item ->
            if ("4" == item.itemType) {
                item.subsidiaryItemList?.forEach {
                    amountGoods += it.quantity
                }
            } else {
                amountGoods += item.quantity
            }
        }
        orderTotalFragment?.updateItemCount(amountGoods)
        orderTotalFragment?.bindData(initData, orderConfirmInfo)
        
        // 设置总额
        if ("14" == initData?.marketOrderType) {
            // 定金模式
            tvTotalAmountTitle?.text = "${getLanguageString(R.string.deposit, "commodity_activity_deposit")}:"
            tvTotalAmount?.text = NumberFormatter.formatMoney(initData?.depositInfo?.totalDepositAmount)
        } else {
            // 普通模式
            tvTotalAmountTitle?.text = "${getLanguageString(R.string.sum_owing, "ShoppingCart\$order_confirmation\$payment")}:"
            // A missing total becomes "0". BigDecimal needs a numeric string, and it rounds
            // half-up to 2 places, so "12.345" shows as 12.35.
            val totalAmount = initData?.orderTotalAmount ?: "0"
            tvTotalAmount?.text = NumberFormatter.formatMoney(BigDecimal(totalAmount).setScale(2, BigDecimal.ROUND_HALF_UP).toString())
        }
        
        // 设置额度
        setQuota()
        
        // 添加布局监听
        if (initData?.marketOrderType != "14" && (initData == null || initData.bolBigPay != true)) {
            // Attached under the same condition that shows the stages section, because the mask is
            // placed at that section's top.
            this.addressFragment?.view?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        }
        
        if (orderConfirmInfo.empty) {
            // Marks the confirm request when the product state is empty.
            orderConfirmReq?.typPlay = "20"
        }
    }

    
    /**
     * 刷新总额提示
     */
    private fun refreshTotalAmountTips() {
        val initData = orderConfirmInit
        val couponTotalAmount = DecimalUtils.parseDouble(initData?.couponTotalAmount)
        val scoreTotal = DecimalUtils.parseDouble(initData?.scoreTotal)
        val scoreAmount = if (scoreTotal > 0) DecimalUtils.parseDouble(initData?.scoreAmount) else 0.0
        val balanceDiscountAmount = DecimalUtils.parseDouble(initData?.balanceDiscountAmount)
        val balanceAmount = if (balanceDiscountAmount > 0) DecimalUtils.parseDouble(initData?.balanceDiscountAmount) else 0.0
        val plusMemberCardFeeDiff = if (!TextUtils.isEmpty(initData?.plusMemberCardFeeDiscount)) {
            DecimalUtils.parseDouble(initData?.plusMemberCardFee) - DecimalUtils.parseDouble(initData?.plusMemberCardFeeDiscount)
        } else {
            0.0
        }
        val total = (DecimalUtils.parseDouble(initData?.productTotalAmount)
                + DecimalUtils.parseDouble(initData?.expressAmount)
                + DecimalUtils.parseDouble(initData?.installmentFee)
                + plusMemberCardFeeDiff
                - DecimalUtils.parseDouble(initData?.actDiscountAmount)
                - couponTotalAmount
                - scoreAmount
                - balanceAmount)
        
        val amount = NumberFormatter.formatMoney(total.toString())
        val tempStr = getLanguageString(R.string.order_confirm_tips, "vip_member_order_confirm_amountTips")
        // {T} becomes the computed total. {T1} becomes the discounted plus card fee if there is
        // one, otherwise the full fee.
        SpanTextFormatter.setTextWithConfigArray(
            tvTpTips,
            tempStr,
            ChangeTagItem("{T}", amount, getColorCompat(R.color._FF333333), true),
            ChangeTagItem("{T1}", NumberFormatter.formatMoney(if (!TextUtils.isEmpty(initData?.plusMemberCardFeeDiscount)) initData?.plusMemberCardFeeDiscount else initData?.plusMemberCardFee), getColorCompat(R.color._FF333333), true)
        )
        
        // 控制tips显示
        if ("y" == initData?.selectMemberPlusOrNot) {
            tvTpTips?.visibility = View.VISIBLE
            tvPayTitle?.visibility = View.GONE
            vShadow?.visibility = View.GONE
        } else {
            tvTpTips?.visibility = View.GONE
        }
    }

    /**
     * 显示分期不可用弹窗
     */
    private fun showStagesUnavailableDialog() {
        // 根据分期状态选择不同的提示文案
        val d = if ("4" == productListState?.sortKey) {
            PointsDialog(
                this,
                getLanguageString(R.string.less_amt_200_tips, "ShoppingCart\$order_confirmation\$less_amt_pay_full_tips"),
                getLanguageString(R.string.cancel, "common\$common\$cancel"),
                getLanguageString(R.string.choose_plz, "address\$edit_address\$select_label")
            )
        } else {
            PointsDialog(
                this,
                getLanguageString(R.string.insufficient_choose_again_2, "ShoppingCart\$order_confirmation\$no_point_no_stage_select_tips"),
                getLanguageString(R.string.cancel, "common\$common\$cancel"),
                getLanguageString(R.string.choose_plz, "address\$edit_address\$select_label")
            )
        }

        // A click scrolls to the stages section so the user can pick again; a long click only
        // dismisses.
        d.setOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                d.dismiss()
                scrollToStagesTop()
            }

            override fun onViewLongClick(v: View) {
                d.dismiss()
            }

        })
        d.show()
    }

    /**
     * 显示分期额度不足、需重新选择的弹窗
     */
    private fun showNoPointSelectDialog() {
        val d = PointsDialog(
            this,
            getLanguageString(R.string.insufficient_choose_again, "ShoppingCart\$order_confirmation\$no_point_select_stage_tips"),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.modify, "ShoppingCart\$order_confirmation\$modify_Button")
        )
        d.setOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                d.dismiss()
                scrollToStagesTop()
            }

            override fun onViewLongClick(v: View) {
                d.dismiss()
            }
        })
        d.show()
    }

    /**
     * 交易密码被锁定时的提示弹窗，锁定时长按分钟向上取整
     */
    private fun showLockingDialog(timeSecond: Long) {
        // Rounds the lock time up to whole minutes. For example, 125 s is 2 minutes with 5 left
        // over, so it shows 3; 120 s shows 2; 0 shows 0.
        val secondsPerMinute = 60L
        val remainder = timeSecond % secondsPerMinute
        val minutes = timeSecond / secondsPerMinute
        val lockMinutes = if (remainder > 0L) minutes + 1L else minutes
        val d = PointsDialog(
            this,
            getLanguageString(R.string.security_edit_limit_ttips, "as_txnPwd_pwdEditLimitTips")
                .replace("{T}", lockMinutes.toString(), false),
            getLanguageString(R.string.login_forgetPwd, "as_txnPwd_pwdForget"),
            getLanguageString(R.string.ok_2, "common\$common\$sure")
        )
        // A click only dismisses. A long click starts the password reset check (see
        // LockingDialogListener).
        d.setOperateListener(LockingDialogListener(d, this))
        d.show()
    }

    /**
     * 输入交易密码弹窗
     */
    private fun showEnterPsdDialog() {
        val enterPsdDialog = EnterPaymentPsdDialog()
        enterPsdDialog.setOnInputCompleteListener {
            // The entered password and the dialog go to checkTransPwd.
            checkTransPwd(it, enterPsdDialog)
        }
        enterPsdDialog.setOnForgetClickListener(ResetPayPsdClick(enterPsdDialog, this))
        enterPsdDialog.setOnDismissAction {
            // Hides the keyboard 200 ms after dismissal. This is skipped if the current thread has
            // no Looper.
            val looper = Looper.myLooper() ?: return@setOnDismissAction
            Handler(looper).postDelayed({ hideSoftInput() }, 200L)
        }
        enterPsdDialog.showFromActivity(this, "psd")
    }

    
    @SuppressLint("SetTextI18n")
    private fun setQuota() {
        val initData = orderConfirmInit
        if (DecimalUtils.parseDouble(initData?.creditCardAmount) > 0) {
            tvPointAmount?.text = "${getLanguageString(R.string.available_points, "ShoppingCart\$order_confirmation\$Available_points")}: ${NumberFormatter.formatMoney(orderConfirmInit?.creditCardAmount, goldSimble = false)}"
            tvPointAmount?.visibility = View.VISIBLE
        } else {
            tvPointAmount?.visibility = View.GONE
        }
        
        val calculateQuotaBean = orderConfirmInit?.raisetheAmtInfo
        if (calculateQuotaBean != null && "y" == calculateQuotaBean.flgShow) {
            // A new bean each time, so its analytics values always match the latest raise info.
            jumpExtra_raised = JumpExtraBean()
            jumpExtra_raised?.adq = calculateQuotaBean.totalLimit
            jumpExtra_raised?.adq2 = calculateQuotaBean.availableLimitNew
            jumpExtra_raised?.bidp2 = calculateQuotaBean.fixedLimit
            jumpExtra_raised?.rdid = calculateQuotaBean.limitTemp
            jumpExtra_raised?.otherId = calculateQuotaBean.flgShow
            
            AnalysisLogFileUtils.logExtraEventDefault("rltex", PageAnalyzer.getPageTitle(this), PageAnalyzer.getPageId(this), null, jumpExtra_raised)
            tvRaisedAmt?.text = getLanguageString(R.string.raised_purchase_order_to_get, "raised_purchase_order_to_pay")
                .replace("{T}", NumberFormatter.formatMoney(calculateQuotaBean.availableLimitNew), false)
            tvRaisedAmt?.visibility = View.VISIBLE
            tvPointAmount?.visibility = View.GONE
        } else {
            tvRaisedAmt?.visibility = View.GONE
        }
        
        val pointVisible = tvPointAmount?.visibility == View.VISIBLE
        val tipVisible = tvRaisedAmt?.visibility == View.VISIBLE
        if (pointVisible || tipVisible) {
            llOrderAmount?.visibility = View.VISIBLE
        } else {
            llOrderAmount?.visibility = View.GONE
        }
    }

    
    /**
     * 提交订单
     */
    private fun submitOrder() {
        // Checks run first. An enabled state shows the dialog asking for a new installment choice.
        // A paymentMethod other than null or "2" shows the stages-unavailable dialog. Only then is
        // orderConfirmReq filled.
        if (productListState?.enabled == true) {
            showNoPointSelectDialog()
            return
        }
        
        // 检查是否支持分期
        if (orderConfirmReq?.paymentMethod != null && orderConfirmReq?.paymentMethod != "2") {
            showStagesUnavailableDialog()
            return
        }
        
        // accountNo from the extras is kept only while the state is refreshing.
        if (productListState == null || !productListState!!.refreshing) {
            orderConfirmReq?.accountNo = null
        }
        orderConfirmReq?.methodType = orderConfirmInit?.methodType
        orderConfirmReq?.balanceDiscountAmount = orderSimuReq?.balanceDiscountAmount
        orderConfirmReq?.scoreTotal = orderSimuReq?.scoreTotal
        orderConfirmReq?.actdiscountAmount = "0"
        
        // Pickup orders take store id, name and phone from the picker. All others take the address
        // id and the box id; beeBoxId is written only in that branch.
        if (productListState != null && productListState!!.canLoadMore && addressFragment != null && addressFragment!!.isNotOfflineType()) {
            orderConfirmReq?.addrId = addressFragment?.buildPickerAddress()?.codStoreId
            orderConfirmReq?.pickUpName = addressFragment?.buildPickerAddress()?.txtName
            orderConfirmReq?.pickUpPhone = addressFragment?.buildPickerAddress()?.codPhone
        } else {
            orderConfirmReq?.addrId = addressFragment?.getAddressBean()?.addressId
            orderConfirmReq?.pickUpName = null
            orderConfirmReq?.pickUpPhone = null
            orderConfirmReq?.beeBoxId = addressFragment?.getBoxId()
        }
        
        val idList = ArrayList<String>()
        if (!productListState?.tags.isNullOrEmpty()) {
            productListState?.tags?.let { idList.addAll(it) }
        }
        if (!TextUtils.isEmpty(productListState?.selectedTag)) {
            productListState?.selectedTag?.let { idList.add(it) }
        }
        
        // A user on the risk list sends no coupon, express or member card ids.
        if ("y" != orderConfirmInit?.bolInRiskNamelist) {
            orderConfirmReq?.couponCardIdList = if (idList.isNullOrEmpty()) null else idList
            orderConfirmReq?.expressCouponIdList = run {
                val selected = getSelectedExpressCouponIds(orderConfirmInit)
                when {
                    selected.isNullOrEmpty() -> null
                    else -> selected
                }
            }
            orderConfirmReq?.memberCouponId = run {
                val selected = getSelectedMemberCardId(orderConfirmInit)
                if (selected.isNullOrEmpty()) null else selected
            }
        } else {
            orderConfirmReq?.couponCardIdList = null
            orderConfirmReq?.expressCouponIdList = null
            orderConfirmReq?.memberCouponId = null
        }
        
        orderConfirmReq?.expressAmount = orderConfirmInit?.expressAmount
        orderConfirmReq?.expressCouponAmount = "0"
        orderConfirmReq?.orderParentId = getOrderParentId()
        // Once showPurchaseLimited has set checked, each submission carries a new timestamp serial
        // number.
        orderConfirmReq?.serialNumber = if (productListState != null && productListState!!.checked) {
            System.currentTimeMillis().toString()
        } else {
            null
        }
        orderConfirmReq?.shippingType = "1"
        orderConfirmReq?.marketOrderType = orderConfirmInit?.marketOrderType
        orderConfirmReq?.selectMemberPlusOrNot = orderSimuReq?.selectMemberPlusOrNot
        orderConfirmReq?.plusCardId = if ("y" == orderConfirmReq?.selectMemberPlusOrNot && orderConfirmInit != null) orderConfirmInit?.plusCardId else null
        orderConfirmReq?.dataList = orderSimuReq?.itemList
        
        // Installment info is sent only when installmentType is "y" and the IC is not expired.
        // Without the flagged state, a toast shows and submitOrder returns before queryUserMsg;
        // the fields written above stay in orderConfirmReq.
        orderConfirmReq?.installmentInfoReq = if ("y" == orderSimuReq?.installmentType && "y" != orderConfirmInit?.isICExpired) {
            if (productListState == null || !productListState!!.flagged
            ) {
                showToast(getLanguageString(R.string.order_confirm_installment_agreement_tips, "order_confirmation_installment_agreement_tips"))
                return
            }
            OrderConfirmReqInstallmentParam().also {
                it.downPayRate = orderSimuReq?.downPayRate
                it.installmentId = productListState?.searchKeyword
                it.feeRate = if (!TextUtils.isEmpty(productListState?.footerText)) {
                    // Rounds the fee rate half-up to 4 places, so "0.01235" becomes "0.0124". An
                    // empty rate becomes "".
                    BigDecimal(productListState?.footerText!!).setScale(4, BigDecimal.ROUND_HALF_UP).toString()
                } else {
                    ""
                }
                it.isInstallment = orderSimuReq?.installmentType
                it.term = orderSimuReq?.term
            }
        } else {
            null
        }
        
        // Sends the request together with the product list's memo params and a log builder for
        // type 7 that carries the tracking data.
        queryUserMsg(
            orderConfirmReq,
            productListFragment?.buildMemoParams(),
            takeInterfaceLogBuilder(7, jumpExtra_tracking)
        )
    }

    
    /**
     * 初始化数据
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        // 设置状态栏高度
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Sizes the status bar spacer to the real status bar height.
        layoutStatusBar?.layoutParams = layoutStatusBar?.layoutParams?.also {
            it.height = statusBarHeight
        }
        
        intent?.extras?.let { bundle ->
            when (bundle.getInt("order_confirm_tag")) {
                1 -> {
                    @Suppress("DEPRECATION")
                    selectCartIds = bundle.get("selectCartIds") as? ArrayList<ItemListBean>
                    queryCartProducts(selectCartIds?.toList(), downPayRate, term)
                }
                0 -> {
                    val bean = bundle.getParcelable<NewCartsBean>("dataResult")
                    // A deposit order ("14") hides the normal product list and shows the deposit
                    // fragment; the cart data is set on the product list either way.
                    if ("14" == bean?.marketOrderType) {
                        // 定金商品
                        depositProductFragment?.setOrderStatus(1024)
                        depositProductFragment?.setData(bean)
                        productListFragment?.setLayoutVisible(false)
                    } else {
                        productListFragment?.setLayoutVisible(true)
                    }
                    productListFragment?.setCartData(bean)
                    val cardNum = bundle.getString("cardsNum", null)
                    // The toast shows only when receiveCouponStatus is "1" and cardsNum parses
                    // above 0; a missing value counts as 0. {T} becomes the raw cardsNum.
                    if ("1" == bean?.receiveCouponStatus && DecimalUtils.parseInt(cardNum, 0) > 0) {
                        showToast(
                            getLanguageString(
                                R.string.order_confirm_receive_coupon,
                                "orderConfirm_collectCouponSuccess_tip"
                            ).replace("{T}", cardNum, false)
                        )
                    }
                }
            }
        }
        
        // Requested on every launch, whichever tag was used.
        queryTcoinRule()
    }

    
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            // Event 1078 carries either a String down payment percent or an Int term, and each
            // resimulates with its own operate type.
            1078 -> {
                when (val bean = eventMsg.any) {
                    is String -> {
                        val rate = (bean.toDouble() / 100).toString()
                        // The rate counts as changed only when its string differs from the one
                        // already in the request.
                        orderSimuReq?.downPayRateIsChange = if (rate != orderSimuReq?.downPayRate) "y" else "n"
                        orderSimuReq?.downPayRate = rate
                        
                        addTrackingData("tpdp", orderSimuReq?.downPayRate)
                        requestOrderSimulation("21")
                    }
                    is Int -> {
                        orderSimuReq?.term = bean.toString()
                        addTrackingData("tptm", orderSimuReq?.term)
                        requestOrderSimulation("22")
                    }
                }
            }
            1084 -> {
                // Event 1084 switches installments on and resimulates.
                orderSimuReq?.installmentType = "y"
                requestOrderSimulation("20")
            }
        }
    }

    
    /**
     * 处理地址列表，并更新
     */
    override fun showAddressList(list: ArrayList<AddressListBean>?, initAddress: AddressListBean?, isPreOrder: Boolean) {
        // 更新地址列表和选中地址
        addressFragment?.updateAddressList(list, initAddress)
        
        // 更新orderSimuReq中的addrId
        orderSimuReq?.addrId = addressFragment?.getAddressBean()?.addressId
        
        // With canLoadMore, the offline address is updated and the first list entry is bound.
        if (productListState != null && productListState!!.canLoadMore) {
            // 更新离线地址信息
            addressFragment?.updateOfflineAddress(offlineAddress, isPreOrder)
            addressFragment?.bindAddress(list?.firstOrNull())
        }
    }

    
    /**
     * 购物车数据请求成功
     */
    override fun showCartProducts(data: NewCartsBean?) {
        // A null or empty cart list leaves the product list as it is.
        if (data?.cartList.isNullOrEmpty()) return
        productListFragment?.setCartData(data, selectCartIds)
    }

    
    /**
     * 不足的商品列表
     */
    override fun showErrorItems(data: List<ErrorItemListBean>?) {
        // Each shortage entry becomes an ItemListBean in secondaryItems. If secondaryItems is
        // null, nothing is added.
        data?.forEach {
            val bean = ItemListBean().also { itemListBean ->
                itemListBean.itemId = it.itemId
                itemListBean.quantity = it.quantity
                itemListBean.itemName = it.title
                itemListBean.urlMobile = it.urlMobile
                itemListBean.cartId = it.cartId
            }
            productListState?.secondaryItems?.add(bean)
        }
        productListState?.also {
            val primaryItemSize = it.primaryItems?.size ?: 0
            val secondaryItemSize = it.secondaryItems?.size ?: 0
            // loaded compares counts only. For example, 3 primary items and 3 short items give
            // true, so the dialog reports that everything is lacking.
            it.loaded = primaryItemSize == secondaryItemSize
        }
        
        // Shows the shortage dialog. Its listener either closes the page or queries the cart again
        // with the remaining items.
        if (!productListState?.secondaryItems.isNullOrEmpty()) {
            val orderConfirmDialog = OrderConfirmDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("list_data", ArrayList(productListState?.secondaryItems!!))
            bundle.putBoolean("is_all_lack", productListState?.loaded ?: false)
            orderConfirmDialog.arguments = bundle
            orderConfirmDialog.setListener(orderConfirmDialogListener)
            orderConfirmDialog.showFromActivity(this, "OrderConfirmDialog")
        }
    }

    
    /**
     * 购买受限时提示完善地址
     */
    override fun showPurchaseRestricted() {
        val bundle = Bundle()
        val address = addressFragment?.getAddressBean()
        // Without a selected address the bundle stays empty, and the editor opens without edit
        // info.
        if (address != null) {
            val editAddressInfo = EditAddressInfo().also {
                it.addressId = address.addressId
                it.prov = address.prov
                it.provId = address.provId
                it.city = address.city
                it.cityId = address.cityId
                it.district = address.district
                it.districtId = address.districtId
                it.door = address.door
                it.receiverName = address.receiverName
                // Removes the "66-" prefix, so "66-812345678" becomes "812345678".
                it.phone = address.phone?.replace("66-", "", false)
                it.isDefault = address.isDefault
                it.customerId = address.customerId
                it.addressId = address.addressId
                it.postNo = address.postNo
                it.label = address.label
            }
            bundle.putString("address_tag", "edit_full")
            bundle.putParcelable("editAddressInfo", editAddressInfo)
        }
        val improveAddressDialog = ImproveAddressDialog(this)
        // onAttached opens the editor with no request code, so no result comes back here.
        // onDetached only dismisses.
        improveAddressDialog.setClickListener(object : AttachListener {
            override fun onDetached(view: View) {
                improveAddressDialog.dismiss()
            }

            override fun onAttached(view: View) {
                improveAddressDialog.dismiss()
                ARouter.getInstance().build("/home/mine/settings/address/edit")
                    .with(bundle)
                    .navigation(this@NewOrderConfirmationActivity)
            }

        })
        improveAddressDialog.show()
    }

    
    /**
     * 购买限制
     */
    override fun showPurchaseLimited() {
        // Setting checked here makes the next submitOrder add a serialNumber.
        productListState?.checked = true
        QueueDialog().showFromActivity(this, "queue")
    }

    
    /**
     * 活动剩余时间快结束
     */
    override fun showActExpirationReminder(data: CreateOrderBean) {
        vMask?.visibility = View.VISIBLE
        showToast(LocalizedStrings.getErrorMessage(data.actExpirationReminderCode).toString())
        // After 2500 ms, the mask is hidden and the order result handled, unless the activity has
        // been destroyed. With no Looper on this thread, nothing is scheduled and the mask stays
        // visible.
        Looper.myLooper()?.apply {
            Handler(this).postDelayed({
                if (!isDestroyed) {
                    vMask?.visibility = View.GONE
                    handleOrderResult(data)
                }
            }, 2500L)
        }
    }

    
    /**
     * 下单试算
     */
    @SuppressLint("SetTextI18n")
    override fun showOrderSimulation(data: OrderConfirmInitBean?) {
        // Handles each simulation result. It replaces orderConfirmInit, copies the selected card
        // ids into the state and the next request, and redraws products, stages, discount, totals
        // and quota from the new data.
        orderConfirmInit = data
        
        productListState?.tags = run {
            val selected = getSelectedShopCardIds(data)
            when {
                selected.isNullOrEmpty() -> null
                else -> selected
            }
        }
        productListState?.selectedTag = run {
            val selected = getSelectedPlatformCardId(data)
            if (selected.isNullOrEmpty()) null else selected
        }
        
        // 更新Express券列表
        orderSimuReq?.expressCouponIdList = run {
            val selected = getSelectedExpressCouponIds(data)
            when {
                selected.isNullOrEmpty() -> null
                else -> selected
            }
        }
        // 更新Member卡列表
        orderSimuReq?.memberCouponId = run {
            val selected = getSelectedMemberCardId(data)
            if (selected.isNullOrEmpty()) null else selected
        }
        
        // 更新商品列表数据
        if ("20" == orderSimuReq?.operateType) {
            productListFragment?.setCartList(data?.cartList)
        }
        
        // 根据订单类型更新UI
        if ("14" == orderConfirmInit?.marketOrderType) {
            // 定金模式
            depositProductFragment?.setData(orderConfirmInit)
        } else {
            // 普通模式
            productListFragment?.refreshCouponInfo(orderConfirmInit)
            // The installment results are stored in generic state fields. submitOrder and the
            // stage dialogs read them back: sortKey, searchKeyword and footerText.
            productListState?.onKeywordCleared(orderConfirmInit?.installmentDef)
            productListState?.sortKey = orderConfirmInit?.installmentFlag
            productListState?.searchKeyword = orderConfirmInit?.installmentSimulationInfo?.installmentId
            productListState?.footerText = orderConfirmInit?.installmentSimulationInfo?.feeRate
            
            // With no simulation info, the payment state is initialised; otherwise it is
            // refreshed.
            if (orderConfirmInit?.installmentSimulationInfo == null) {
                stagesFragment?.initPaymentState(orderConfirmInit)
            } else {
                stagesFragment?.refreshPaymentState(orderConfirmInit)
            }
        }
        
        // 更新折扣信息
        discountFragment?.bindData(orderConfirmInit)
        
        orderTotalFragment?.setSelectedType(if ("14" == orderConfirmInit?.marketOrderType) 0 else -1)
        
        // 更新订单金额信息
        orderConfirmInit?.scoreTotal = orderSimuReq?.scoreTotal
        orderTotalFragment?.bindData(orderConfirmInit, productListState)
        
        // 更新VIP信息
        vipFragment?.bindPlusMember(orderConfirmInit)
        
        // 更新tips
        refreshTotalAmountTips()
        
        // 更新总额显示
        if ("14" == orderConfirmInit?.marketOrderType) {
            tvTotalAmountTitle?.text = "${getLanguageString(R.string.deposit, "commodity_activity_deposit")}:"
            tvTotalAmount?.text = NumberFormatter.formatMoney(orderConfirmInit?.depositInfo?.totalDepositAmount)
        } else {
            tvTotalAmountTitle?.text = "${getLanguageString(R.string.sum_owing, "ShoppingCart\$order_confirmation\$payment")}:"
            val totalAmount = orderConfirmInit?.orderTotalAmount ?: "0"
            tvTotalAmount?.text = NumberFormatter.formatMoney(BigDecimal(totalAmount).setScale(2, BigDecimal.ROUND_HALF_UP).toString())
        }
        
        // 设置CreditCard和Raised Quota
        setQuota()
        
        // 控制分期显示
        if ("14" == orderConfirmInit?.marketOrderType || (orderConfirmInit != null && orderConfirmInit?.bolBigPay == true)) {
            stagesFragment?.setContentVisible(false)
        }
    }

    
    /**
     * 查询交易密码回调
     */
    override fun showTransmitPwdDialog(timeSpan: Long?) {
        // A non-null time means the password is locked for that many seconds.
        if (timeSpan != null) {
            showLockingDialog(timeSpan)
        } else {
            showEnterPsdDialog()
        }
    }

    
    /**
     * 展示tcoin规则
     */
    override fun showTcoinRule(bean: TcoinRuleBean?) {
        if (bean != null) {
            discountFragment?.setTcoinRule(bean)
        }
    }

    
    /**
     * 查询交易密码
     */
    override fun showTxnPasswordDialog(data: UserMessageBean) {
        if ("y" == data.txnPwdLockedFlag) {
            showLockingDialog(data.timeSecond)
        } else {
            showEnterPsdDialog()
        }
    }

    
    /**
     * 引导蒙层显示时先隐藏蒙层，否则关闭页面
     */
    override fun finish() {
        // While the guide mask is visible, every finish() call only hides the mask, including
        // those from dialogs and the back press. A second call then closes the page.
        val maskLayer = maskLayerFragment
        if (maskLayer != null && maskLayer.isVisible) {
            hideGuideMask()
        } else {
            super.finish()
        }
    }

    
    /**
     * 隐藏引导蒙层
     */
    fun hideGuideMask() {
        // 移除布局监听器
        addressFragment?.view?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        
        // 标记已显示引导
        SettingsStore.getInstance().setIsShownOrderGuide(false)
        
        // 移除Mask Fragment
        maskLayerFragment?.let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(it)
            transaction.commit()
        }
        
        // 隐藏蒙层View
        flGuide?.visibility = View.GONE
        
        // The address fragment is asked to handle a missing address only after the guide is gone.
        addressFragment?.handleMissingAddress()
    }

    /**
     * 添加埋点数据
     */
    fun addTrackingData(business: String, value: String?) {
        if (jumpExtra_tracking == null) {
            jumpExtra_tracking = JumpExtraBean()
        }
        // Appends the value under the business key; addTrackingData is called with "tpdp" for the
        // rate and "tptm" for the term.
        jumpExtra_tracking?.addDataToArray(business, value)
    }

    
    /**
     * 获取产品状态
     */
    fun getProductListState(): ProductListState? = productListState

    
    /**
     * 获取订单请求参数
     */
    fun getOrderConfirmReq(): OrderConfirmReqParam? = orderConfirmReq

    
    /**
     * 获取订单模拟请求参数
     */
    fun getOrderSimuReq(): OrderSimuReqParam? = orderSimuReq

    
    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(): Int = statusBarHeight

    override fun onPermissionsDeniedHandled(requestCode: Int, perms: List<String?>) {
        // If the location permission (5555) is denied, shops are still queried, just without
        // coordinates.
        if (requestCode == 5555) {
            // 查询普通店铺地址
            addressFragment?.queryShopAddressList(null, null)
        }
    }

    
    /**
     * 刷新分期提示信息
     */
    fun refreshInstallmentTips() {
        // Tips show only when installmentType is "y". An expired IC shows its tip and big payments
        // show nothing. Otherwise installmentFlag "1" fills the two payment lines, and flags "2"
        // to "8" each show their own tip.
        if ("y" == orderSimuReq?.installmentType) {
            if ("y" == orderConfirmInit?.isICExpired) {
                // Point已过期
                tvTips?.text = getLanguageString(R.string.identity_point_expired, "identity_improve_points_IdentityExpired")
                tvTips?.visibility = View.VISIBLE
                tvPayTitle?.visibility = View.GONE
            } else if (orderConfirmInit?.bolBigPay == true) {
                // 大额支付
                tvTips?.visibility = View.GONE
                tvPayTitle?.visibility = View.GONE
            } else {
                // 根据不同类型显示分期信息
                when (orderConfirmInit?.installmentFlag) {
                    "1" -> {
                        // 可以分期
                        tvPayLine1?.text = ""
                        tvPayLine1?.append("${getLanguageString(R.string.downpayment, "commodity${'$'}commodity_detail${'$'}downpayment")}: ")
                        tvPayLine1?.append(SpannableUtils.bold(SpannableUtils.colorText(this, NumberFormatter.formatMoney(productListState?.errorMessage), R.color._FF333333)))
                        tvPayLine1?.append(",")
                        
                        tvPayLine2?.text = ""
                        tvPayLine2?.append("${getLanguageString(R.string.monthly_payment, "commodity${'$'}commodity_detail${'$'}month_payment")}: ")
                        tvPayLine2?.append(SpannableUtils.bold(SpannableUtils.colorText(this, NumberFormatter.formatMoney(productListState?.emptyHint), R.color._FF333333)))
                        tvPayLine2?.append(" x ")
                        tvPayLine2?.append("${orderSimuReq?.term} ${getLanguageString(R.string.stage_month, "commodity${'$'}commodity_detail${'$'}period")}")
                        tvPayLine2?.append(SpannableUtils.colorText(this, "(${getLanguageString(R.string.inc_service_fee, "commodity${'$'}commodity_detail${'$'}service_free")})", R.color._FFBBBBBB))
                        
                        tvTips?.visibility = View.GONE
                    }
                    "2" -> {
                        tvTips?.text = getLanguageString(R.string.apply_now_tips, "ShoppingCart${'$'}order_confirmation${'$'}piont_apply_tips")
                        tvTips?.visibility = View.VISIBLE
                        tvPayTitle?.visibility = View.GONE
                    }
                    "3" -> {
                        tvTips?.text = getLanguageString(R.string.insufficient_choose_again, "ShoppingCart${'$'}order_confirmation${'$'}no_point_select_stage_tips")
                        tvTips?.visibility = View.VISIBLE
                        tvPayTitle?.visibility = View.GONE
                    }
                    "4" -> {
                        tvTips?.text = getLanguageString(R.string.less_amt_200_tips, "ShoppingCart${'$'}order_confirmation${'$'}less_amt_pay_full_tips")
                        tvTips?.visibility = View.VISIBLE
                        tvPayTitle?.visibility = View.GONE
                    }
                    "5" -> {
                        tvTips?.text = getLanguageString(R.string.unavailable_items_tips, "ShoppingCart${'$'}order_confirmation${'$'}no_stage_goods_pay_full_tips")
                        tvTips?.visibility = View.VISIBLE
                        tvPayTitle?.visibility = View.GONE
                    }
                    "6" -> {
                        tvTips?.text = getLanguageString(R.string.insufficient_choose_again_2, "ShoppingCart${'$'}order_confirmation${'$'}no_point_no_stage_select_tips")
                        tvTips?.visibility = View.VISIBLE
                        tvPayTitle?.visibility = View.GONE
                    }
                    "7" -> {
                        tvTips?.text = getLanguageString(R.string.freeze_points_tips, "ShoppingCart${'$'}order_confirmation${'$'}point_frozen_select_tips")
                        tvTips?.visibility = View.VISIBLE
                        tvPayTitle?.visibility = View.GONE
                    }
                    "8" -> {
                        tvTips?.text = getLanguageString(R.string.inactive_points_tips, "cart_orderConfirm_creditActivationTips")
                        tvTips?.visibility = View.VISIBLE
                        tvPayTitle?.visibility = View.GONE
                    }
                    else -> {
                        tvPayTitle?.visibility = View.GONE
                    }
                }
            }
        } else {
            tvTips?.visibility = View.GONE
            tvPayTitle?.visibility = View.GONE
        }
    }

    /**
     * 页面滚动时，根据是否越过分期区域切换底部分期信息或提示的显示
     */
    override fun onScrollOffsetChanged(scrollY: Int) {
        // With installments and flag "1", the payment lines appear once the scroll passes the
        // stages top, unless the plus tip is visible. For other flags, tvTips is toggled the same
        // way. For example, with a stages top of 800, scrollY 900 shows them and 700 hides them.
        if ("y" != orderConfirmInit?.isICExpired) {
            if ("y" == orderSimuReq?.installmentType && "1" == productListState?.sortKey) {
                val view = stagesFragment?.view ?: return
                if (scrollY >= view.top) {
                    if (tvTpTips?.visibility == View.VISIBLE) {
                        tvPayTitle?.visibility = View.GONE
                    } else {
                        tvPayTitle?.visibility = View.VISIBLE
                    }
                } else {
                    tvPayTitle?.visibility = View.GONE
                }
                return
            }
            if ("y" == orderSimuReq?.installmentType && "1" != productListState?.sortKey) {
                stagesFragment?.view?.let {
                    if (scrollY >= it.top) {
                        tvTips?.visibility = View.VISIBLE
                    } else {
                        tvTips?.visibility = View.GONE
                    }
                }
            }
        }
    }

    
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        // Only RESULT_OK with back_code 200 from request 80 starts the identity check for the
        // stored user.
        if (requestCode == 80) {
            if (resultCode != Activity.RESULT_OK) return
            val code = data?.extras?.getInt("back_code", -1)
            if (code == 200) {
                SettingsStore.getInstance().userMessage?.also { user ->
                    SecurityCodeNavigator.navigateToIdentityWay(3, user.customerId, user.phoneNumber, user.email)
                }
            }
        } else {
            // All other request codes, including 1017 and 1018, go to the address fragment.
            addressFragment?.handleActivityResult(requestCode, resultCode, data)
        }
    }

    
    /**
     * 返回时，若有提额信息则弹出提额下单挽留弹窗
     */
    override fun onBackPressed() {
        // Without raise info whose flgShow is "y", the normal quit confirmation shows. Otherwise a
        // retention dialog offers the raised quota.
        val bean = orderConfirmInit?.raisetheAmtInfo
        if (bean == null || "y" != bean.flgShow) {
            showQuitConfirmDialog()
            return
        }

        AnalysisLogFileUtils.logExtraEventDefault(
            "rldwex",
            PageAnalyzer.getPageTitle(this),
            PageAnalyzer.getPageId(this),
            null,
            jumpExtra_raised
        )

        val d = RaisedPurchaseCancelDialog()
        val bundle = Bundle().also {
            it.putString("raised_quota", bean.availableLimitNew)
        }
        d.arguments = bundle
        d.setListener(object : RaisedPurchaseCancelDialog.CancelListener {
            override fun onOrder() {
                AnalysisLogFileUtils.logEvent(
                    "rldwc",
                    PageAnalyzer.getPageTitle(this@NewOrderConfirmationActivity),
                    PageAnalyzer.getPageName(this@NewOrderConfirmationActivity),
                    null,
                    null,
                    null,
                    PageAnalyzer.getPageId(this@NewOrderConfirmationActivity),
                    PageAnalyzer.getActivityKey(this@NewOrderConfirmationActivity),
                    null,
                    null,
                    jumpExtra_raised
                )
                // 立即下单
                tvPlaceOrder?.let { widgetClick(it) }
            }

            override fun onQuit() {
                this@NewOrderConfirmationActivity.finish()
            }

        })
        d.showFromActivity(this, "order_raised_cancel")
    }

    override fun onPermissionsGrantedHandled(requestCode: Int, perms: List<String?>) {
        super.onPermissionsGrantedHandled(requestCode, perms)
        // Once the permission is granted, this runs the same location and shop query as the
        // place-order path.
        if (requestCode == 5555) {
            // 查询普通店铺地址
            showProgressDialog()
            RmsAidUtils.getLocation({ lon, lat ->
                dismissProgressDialog()
                addressFragment?.queryShopAddressList(lon, lat)
            }, {
                dismissProgressDialog()
                addressFragment?.queryShopAddressList(null, null)
            })
        }
    }

    
    /**
     * 滚动到分期区域的顶部
     */
    private fun scrollToStagesTop() {
        // post runs the scroll after pending layout, so view.top is current. Hiding tvTips avoids
        // showing the tip over the section it points to.
        stagesFragment?.view?.let { view ->
            scrollView?.post {
                scrollView?.scrollTo(0, view.top)
                tvTips?.visibility = View.GONE
            }
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_tips -> {
                scrollToStagesTop()
            }
            R.id.tv_raised_amt -> {
                // Raised Quota显示
                showQuotaRaiseDialog(orderConfirmInit?.raisetheAmtInfo, jumpExtra_raised)
            }
            R.id.tv_place_order -> {
                // 检查地址
                when {
                    // A pickup order needs a store id. If there is none, the shop list is queried
                    // (with location if the permission is held) and the order is not placed.
                    productListState != null && productListState!!.canLoadMore && addressFragment != null && addressFragment!!.isNotOfflineType() -> {
                        // 普通店铺地址
                        val codStoreId = addressFragment?.buildPickerAddress()?.codStoreId
                        if (TextUtils.isEmpty(codStoreId)) {
                            if (checkPermission(5555)) {
                                // 查询普通店铺地址
                                showProgressDialog()
                                RmsAidUtils.getLocation({ lon, lat ->
                                    dismissProgressDialog()
                                    addressFragment?.queryShopAddressList(lon, lat)
                                }, {
                                    dismissProgressDialog()
                                    addressFragment?.queryShopAddressList(null, null)
                                })
                            }
                            return
                        }
                    }
                    // Otherwise, unless refreshing, an address id is required; without one the
                    // add-address dialog shows.
                    productListState == null || !productListState!!.refreshing -> {
                        // 检查地址
                        if (TextUtils.isEmpty(addressFragment?.getAddressBean()?.addressId)) {
                            // 添加地址弹窗
                            showAddAddressDialog()
                            return
                        }
                    }
                }

                // 线下商店地址检查
                if (productListState != null && productListState!!.canLoadMore) {
                    val name = addressFragment?.buildPickerAddress()?.txtName
                    if (TextUtils.isEmpty(name)) {
                        showToast(getLanguageString(R.string.offline_name_hint, "offlineShop_editShipper_inputNameTips"))
                        return
                    } else {
                        val phone = addressFragment?.buildPickerAddress()?.codPhone
                        if (TextUtils.isEmpty(phone)) {
                            showToast(getLanguageString(R.string.offline_phone_hint, "offlineShop_editShipper_inputPhoneTips"))
                            return
                        }
                    }
                }

                // 检查缺失商品
                if (!productListState?.secondaryItems.isNullOrEmpty()) {
                    val orderConfirmDialog = OrderConfirmDialog()
                    val bundle = Bundle().also {
                        it.putParcelableArrayList("list_data", ArrayList((productListState?.secondaryItems ?: emptyList())))
                        it.putBoolean("is_all_lack", productListState?.loaded ?: false)
                    }
                    orderConfirmDialog.arguments = bundle
                    orderConfirmDialog.setListener(orderConfirmDialogListener)
                    orderConfirmDialog.showFromActivity(this, "OrderConfirmDialog")
                } else {
                    submitOrder()
                }
                // Recorded whether the dialog or submitOrder ran; the early returns above skip it.
                recordEvent("uporder_app", null)
            }
        }
    }

    /**
     * 下单试算请求
     */
    fun requestOrderSimulation(operateType: String, keepRiskFlag: Boolean = false, dialog: BaseDialogFragment? = null) {
        // Sets the operate type, refreshes the risk flag and coupon ids in orderSimuReq, then
        // sends it with the optional dialog.
        orderSimuReq?.operateType = operateType
        val idList = ArrayList<String>()
        if (!productListState?.tags.isNullOrEmpty()) {
            productListState?.tags?.let { idList.addAll(it) }
        }
        if (!TextUtils.isEmpty(productListState?.selectedTag)) {
            productListState?.selectedTag?.let { idList.add(it) }
        }
        val isInRiskNameList = "y" == orderConfirmInit?.bolInRiskNamelist
        val simuReq = orderSimuReq
        // The risk flag is sent only when the user is on the risk list and the caller passes
        // keepRiskFlag; otherwise it is cleared.
        simuReq?.bolInRiskNamelist = if (isInRiskNameList && keepRiskFlag && orderConfirmInit != null) {
            orderConfirmInit?.bolInRiskNamelist
        } else {
            null
        }
        // Off the risk list, only the coupon card ids are rebuilt. The express and member ids keep
        // the values from the last simulation.
        if (!isInRiskNameList) {
            simuReq?.couponCardIdList = if (idList.isEmpty()) null else idList
        } else {
            simuReq?.couponCardIdList = null
            simuReq?.expressCouponIdList = null
            simuReq?.memberCouponId = null
        }
        // Operate type "4" leaves bolRefreshPlatformCard unchanged; every other type sends "n".
        if (operateType != "4") {
            orderSimuReq?.bolRefreshPlatformCard = "n"
        }
        orderSimulation(orderSimuReq, dialog)
    }

    override fun releaseResources() {
    }


    /**
     * A click dismisses and scrolls to the stages section; a long click only dismisses.
     */
    class ScrollToStagesSecondListener(private val dialog: PointsDialog, private val activity: NewOrderConfirmationActivity): ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            activity.scrollToStagesTop()
        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }

    }

    /**
     * Dismisses on click or long click; only a click also scrolls to the stages section.
     */
    class ScrollToStagesListener(private val dialog: PointsDialog, private val activity: NewOrderConfirmationActivity): ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            activity.scrollToStagesTop()
        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }

    }

    /**
     * A click only dismisses. A long click checks whether the pay password can be reset for the
     * stored account, then starts identity verification.
     */
    class LockingDialogListener(private val dialog: PointsDialog, private val activity: NewOrderConfirmationActivity): ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()

        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
            activity.checkIsModify("RESET_PAY_PWD", SettingsStore.getInstance().userAccount, action = {
                activity.verifySecurityIdentity(it)
            })
        }

    }

    /**
     * 编辑地址
     */
    class EditAddressAttachListener(private val bundle: Bundle, private val activity: NewOrderConfirmationActivity) : AttachListener {

        /**
         * Opens the address editor with the given bundle and request code 1017. The result reaches
         * the address fragment through onActivityResult.
         */
        override fun onAttached(view: View) {
            val request = ARouter.getInstance().build("/home/mine/settings/address/edit")
            request.with(bundle)
            request.withString("order_confirm", "order_confirm")
            request.navigation(activity, 1017)
        }

        override fun onDetached(view: View) {
        }
    }
}



/**
 * @description: 重置交易密码,
 */
private class ResetPayPsdClick(private val dialog: EnterPaymentPsdDialog, private val activity: NewOrderConfirmationActivity): (View) -> Unit {
    /**
     * Given to the password dialog as its forget action. It closes the dialog, then starts the
     * same reset check as LockingDialogListener.
     */
    override fun invoke(it: View) {
        dialog.dismiss()
            activity.checkIsModify(
                "RESET_PAY_PWD",
                SettingsStore.getInstance().userAccount,

                action = {
                    activity.verifySecurityIdentity(it)
                }
        )
    }

}
