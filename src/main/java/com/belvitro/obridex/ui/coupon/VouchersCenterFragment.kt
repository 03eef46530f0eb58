/*
 * Shows one category's vouchers as a paged list and lets the user claim a voucher or go on to a
 * product, recharge, web, login or auth page. loadData asks for page 1 of the categoryId that
 * onAttach read from the arguments. The adapter's load-more callback goes through loadNextPage
 * into loadVouchers, which replaces the list on page 1, appends later pages, or ends paging and
 * shows the footer. The scroll listener and the autoLoad flag share the footer text: stopping at
 * the bottom once arms a tab switch, and stopping there again calls switchToNextTab. Item clicks
 * are routed by view id, login state and the item's showStatus string.
 */
package com.belvitro.obridex.ui.coupon

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.adapters.VouchersCenterListAdapter
import com.belvitro.obridex.bean.GetVoucherBean
import com.belvitro.obridex.bean.VoucherCenterBean
import com.belvitro.obridex.bean.VoucherCenterListBean
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.ExposureTracker
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class VouchersCenterFragment : BaseFragment() {

    /**
     * Read in onAttach and passed unchanged to every page request; it stays empty when the
     * arguments or the key are missing.
     */
    private var categoryId: String = ""
    private var adapter: VouchersCenterListAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var footerTitle: TextView? = null
    /**
     * True means the next idle stop at the bottom only arms the switch; false means the next idle
     * stop at the bottom calls switchToNextTab. It goes back to true whenever the list settles
     * away from the bottom.
     */
    private var autoLoad = true
    /**
     * Lazy, so the string is looked up at first use rather than at construction.
     */
    private val freedToToggleText: String by lazy { getLanguageString(R.string.freed_to_toggle, "coupon_center_freedToToggle") }
    private val swipeUpToToggleText: String by lazy { getLanguageString(R.string.swipe_up_to_toggle, "coupon_center_swipeUpToToggle") }
    /**
     * Holds the page the server last reported. loadNextPage raises it before the request, and a
     * failed later page lowers it again.
     */
    private var pageNum = 1

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_vouchers_center_layout
    }

    override fun initViews(v: View) {

        recyclerView = v.findViewById(R.id.rv_list)
        // Without a context the method returns before the adapter exists, so every later adapter?.
        // call does nothing.
        val context = context ?: return
        // 处理RecyclerView的初始化
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Starts with no data; loadVouchers fills it through setList or addData.
        adapter = VouchersCenterListAdapter(this, null)
        
        // 处理Footer视图的添加
        val footerView = ViewInflater.inflate(this, R.layout.module_footer_voucher_center_list_layout)
        val cslBottom = footerView?.findViewById<ConstraintLayout>(R.id.csl_bottom)

        footerTitle = footerView?.findViewById(R.id.tv_title)
        
        // 添加footer视图到adapter
        footerView?.let { adapter?.addFooterView(it) }
        // Lets the footer show together with the empty view, which showEmptyState relies on to
        // keep the toggle hint under the empty layout.
        adapter?.footerWithEmptyEnable = true

        // 初始状态隐藏Footer
        adapter?.footerLayout?.isVisible = false
        
        // 设置adapter到recyclerView
        recyclerView?.adapter = adapter
    }

    override fun onViewClicked(v: View) {
    }

    override fun initListeners(v: View) {
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            loadNextPage()
        }
        // The to-top icon is null when the host is not VouchersCenterActivity. The inner listener
        // below runs the two-step tab switch.
        recyclerView?.addOnScrollListener(AutoHideScrollListener(this, (activity as? VouchersCenterActivity)?.toTopIcon, object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // False means the list cannot move further down, i.e. it rests at its
                        // bottom edge.
                        val canScrollVertically = recyclerView.canScrollVertically(1)
                        val activity = activity
                        // 首次在底部停止只更新标记，再次在底部停止时才切换
                        if (!canScrollVertically && activity is VouchersCenterActivity && activity.collapsed) {
                            if (adapter?.loadMoreModule?.isLoading == false) {
                                if (!autoLoad) activity.switchToNextTab()
                                footerTitle?.text = swipeUpToToggleText
                                autoLoad = false
                                return
                            }
                        }
                        // Reached when the list is not at the bottom, the activity is not
                        // collapsed, or a page is still loading, so any armed switch is cancelled.
                        footerTitle?.text = swipeUpToToggleText
                        autoLoad = true
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        val canScrollVertically = recyclerView.canScrollVertically(1)
                        // While the user drags at the bottom with the switch armed, the hint
                        // changes to tell them that releasing will switch tabs.
                        if (!autoLoad && !canScrollVertically && adapter?.loadMoreModule?.isLoading == false) footerTitle?.text = freedToToggleText
                    }
                }
            }
        }))

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            handleItemChildClick(adapter,view, position)
        }
    }

    override fun initData(v: View) {
        footerTitle?.text = swipeUpToToggleText
    }

    /**
     * The progress dialog shown here is dismissed in both loadVouchers callbacks. A refresh always
     * restarts from page 1.
     */
    override fun loadData() {
        showProgressDialog()
        loadVouchers(categoryId, 1)
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        // 1072 finishes the host activity. 1149 is ignored unless this fragment is resumed. 1035
        // and 1062 reload page 1 without a progress dialog.
        if (eventMsg.what == 1072) {
            activity?.finish()
        } else if (eventMsg.what == 1149) {
            if (!isResumed) return
            recyclerView?.scrollToPosition(0)
        } else if (eventMsg.what == 1035 || eventMsg.what == 1062) {
            loadVouchers(categoryId, 1)
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            categoryId = it.getString("categoryId", "")
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun releaseResources() {
    }

    /**
     * 核心交互逻辑：点击赎劵 领取优惠券
     */
    private fun redeemVoucher(cardNo: String, position: Int) {
        showProgressDialog()
        // Posts the claim request. Each outcome below dismisses the progress dialog on its own
        // branch.
        addHttpHandler(HttpManager.getInstance().post(
            MmsApi.receiveCoupon(cardNo), object : ResultListener<ResponseHandler<Any>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                    if (resultData.status.isSuccess) {
                        dismissProgressDialog()
                        val responseDataBean = resultData.data as GetVoucherBean
                        val showStatus = responseDataBean.showStatus
                        // 更新列表中该项的领取状态
                        adapter?.data?.getOrNull(position)?.let {
                            it.showStatus = showStatus.toString()
                            adapter?.notifyItemChanged(position)
                        }
                        // Only status 4 gives feedback. Any other returned status just refreshes
                        // the row.
                        when (showStatus) {
                            4 -> {
                                showToastIfActive(getLanguageString(R.string.phone_reward_success, "commodity_RechargeCenter_GetSuccess"))
                            }
                        }
                    } else when (resultData.status.replyCode) {
                        "600345" -> {
                            dismissProgressDialog()
                            showTipDialog(getLanguageString(R.string.voucher_not_cept_vip_tips,"voucher_not_vip_cept_tips" ), getLanguageString(R.string.go_auth, "voucher_go_auth"),8)
                        }
                        "600346" -> {
                            dismissProgressDialog()
                            showTipDialog(getLanguageString(R.string.voucher_not_vip_tips,"voucher_not_vip_tips"), getLanguageString(R.string.go_look, "voucher_go_look"),4)
                        }
                        else -> {
                            // 服务端状态异常
                            dismissProgressDialog()
                           resultData.handleServerError()
                        }
                    }
                }

                override fun onFailure(e: HttpException, s: String?) {
                    showNetFailure(e)
                    dismissProgressDialog()
                }
            }
        ))
    }

    /**
     * 分页状态接口拉取
     */
    private fun loadVouchers(categoryId: String, pageNum: Int) {
        // Every outcome dismisses the progress dialog, so callers that showed none are unaffected.
        addHttpHandler(HttpManager.getInstance().post(
            MmsApi.queryVoucherCategory(categoryId, pageNum), object : ResultListener<ResponseHandler<VoucherCenterBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<VoucherCenterBean>) {
                    dismissProgressDialog()
                    // A false result stops processing, leaving the list and load-more state as
                    // they were.
                    if (resultData.handleServerError() == false) return
                    // The field takes the page number the server reports, not the number that was
                    // requested.
                    this@VouchersCenterFragment.pageNum = resultData.page.pageNum
                    val responseDataBean = resultData.data
                    val vouchers = responseDataBean?.couponDataList ?: emptyList()
                    // 数据为空
                    if (this@VouchersCenterFragment.pageNum == 1 && vouchers.isNullOrEmpty()) {
                        showEmptyState()
                        return
                    }
                    if ( vouchers.isNullOrEmpty()) {
                        adapter?.loadMoreModule?.loadMoreEnd(true)
                        adapter?.footerLayout?.isVisible = true
                        return
                    }
                    for (vocher in vouchers) {
                        // Each received item is passed to the tracker before it is added to the
                        // list.
                        ExposureTracker.track(vocher)
                    }
                    // 第一页，替换列表数据；否则，追加列表数据
                    if (this@VouchersCenterFragment.pageNum == 1)
                        // Replacing on page 1 keeps event-driven reloads from duplicating rows.
                        // Later pages are appended.
                        adapter?.setList(vouchers)
                    else
                        adapter?.addData(vouchers)
                    // 加载更多数据完成
                    adapter?.loadMoreModule?.loadMoreComplete()
                }

                override fun onFailure(e: HttpException, s: String?) {
                    // 加载更多数据完成
                    if (pageNum > 1) {
                        this@VouchersCenterFragment.pageNum = pageNum - 1
                        adapter?.loadMoreModule?.loadMoreFail()
                    } else {
                        adapter?.loadMoreModule?.loadMoreEnd(true)
                    }
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            })
        )
    }

    /**
     * 分页加载
     */
    private fun loadNextPage() {
        // The counter is advanced before the request and is rolled back if the request fails.
        val nextPageNum = ++pageNum
        loadVouchers(categoryId, nextPageNum)
    }

    private fun handleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The clicked view's tag is read as a product id and is null when it is not a String.
        val productId = view.tag as? String
        when (view.id) {
            R.id.csl_item,R.id.cv_center,R.id.cv_left,R.id.cv_right -> {
                // 商品跳转，话费券直接跳转充值中心
                val vocherEntity = this.adapter?.data?.getOrNull(position) ?: return
                // Recharge vouchers open the recharge center before the product id is checked, so
                // they work without a tag.
                if (vocherEntity.bolTelRecharge == "y") {
                    ARouter.getInstance().build("/home/recharge_center").navigation()
                    return
                }
                // Without a product id the click does nothing.
                if (TextUtils.isEmpty(productId)) return
                ARouter.getInstance().build("/home/products/details/new")
                    .withString("itemId", productId)
                    .navigation()

            }

            R.id.tv_btn -> {
                // 检测用户是否登录，未登录跳转到登录页面
                if (!SettingsStore.getInstance().hasUserToken()) {
                    // 除T+外，都直接跳转登录页面
                    val vouchersEntity = this.adapter?.data?.getOrNull(position) ?: return

                    // Logged-out users reach the web page only for targetType "3" with a
                    // showStatus other than "9". Every other case goes to login.
                    if (vouchersEntity.targetType != "3") {
                        ARouter.getInstance().build("/home/login/login").navigation()
                        return
                    }

                    // T+下载特殊处理
                    if (vouchersEntity.showStatus == "9") {
                        ARouter.getInstance().build("/home/login/login").navigation()
                        return
                    }
                    ARouter.getInstance().build("/home/h5/default_web")
                        .withString("url", NetConfig.m1Url + "/m/tplus") // 使用域名字典中的 m1Url
                        .navigation()
                    return
                }
                // Logged-in path. Statuses not listed below, and "6" without targetType "3", do
                // nothing.
                val vouchersEntity = this.adapter?.data?.getOrNull(position) ?: return
                when (vouchersEntity.showStatus) {
                    "2" -> { // 立即领取
                        // The position is passed along so the claim response can update this row
                        // in place.
                        redeemVoucher(vouchersEntity.cardId, position)
                    }
                    "4" -> { // 去使用
                        // 充值中心
                        if (vouchersEntity.bolTelRecharge == "y") {
                            ARouter.getInstance().build("/home/recharge_center").navigation()
                            return
                        }
                        navigateToProductList(vouchersEntity)
                    }
                    "9" -> { // 下载T+
                        ARouter.getInstance().build("/home/auth/main").navigation()
                    }
                    "6" -> if (vouchersEntity.targetType == "3") { // 注册T+
                        ARouter.getInstance().build("/home/h5/default_web")
                            .withString("url", NetConfig.m1Url + "/m/tplus") // 使用域名字典中的 m1Url
                            .navigation()
                    }

                    "10" -> { // 立即开卡
                        ARouter.getInstance().build("/home/h5/default_web")
                            .withString("url", NetConfig.m1Url + "/m/tplus") // 使用域名字典中的 m1Url
                            .navigation()
                    }

                }

            }
        }
    }

    /**
     * 跳转到指定商品列表
     */
    private fun navigateToProductList(vouchersEntity: VoucherCenterListBean) {
        // targetType "3" vouchers open the web page instead of a product list.
        if (vouchersEntity.targetType == "3") {
            ARouter.getInstance().build("/home/h5/default_web")
                .withString("url", NetConfig.m1Url + "/m/tplus")
                .navigation()
            return
        }
        // CASH amounts are formatted with the flag true, DISCOUNT amounts with false plus a
        // percent sign, and other types give an empty string, as does any exception thrown while
        // formatting a discount.
        val sellingPriceText = if (vouchersEntity.cardType == "CASH"){
            NumberFormatter.formatMoney(vouchersEntity.amtBenefit,true)
        }else if (vouchersEntity.cardType == "DISCOUNT") {
            try {
                "${NumberFormatter.formatMoney(vouchersEntity.amtBenefit, false)}%"

            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }else {
            ""
        }
        val price1 = NumberFormatter.formatMoney(vouchersEntity.leastCost)
        // The product list receives the voucher's cardId, its shopId under the key merchantNo,
        // both price strings and the fixed type 5.
        val map = hashMapOf<String,String>()
        map["cardId"] = vouchersEntity.cardId
        map["merchantNo"] = vouchersEntity.shopId
        ARouter.getInstance().build("/home/product/common/product_list")
            .withSerializable("map", map)
            .withString("price2", sellingPriceText)
            .withString("price1", price1)
            .withInt("type", 5)
            .navigation()
    }

    /**
     * 显示空数据状态
     */
    private fun showEmptyState() {
        // Clears the rows before setting the empty view so that the empty layout is what is shown.
        adapter?.setList(null)
        adapter?.setEmptyView(R.layout.empty_voucher_center_layout)
        val emptyLayout = adapter?.emptyLayout
        // The title is looked up after setEmptyView, because emptyLayout only holds the inflated
        // view from then on.
        val titleTxt = emptyLayout?.findViewById<TextView>(R.id.tv_title)
        titleTxt?.text = getLanguageString(R.string.no_coupon,"coupon_center_empty")
        // Ends paging and shows the footer so the swipe-to-toggle hint stays available on an empty
        // category.
        adapter?.loadMoreModule?.loadMoreEnd(true)
        adapter?.footerLayout?.isVisible = true
    }

    /**
     * 显示提示弹窗
     */
    private fun showTipDialog(s: String,rightS: String,type:Int) {
        // Does nothing when the fragment has no activity.
        activity?.let { ctx ->
            PointsDialog(
                ctx,
                s,
                 getLanguageString(R.string.cancel, "common\$common\$cancel"),
                rightS).apply {
            setOperateListener(VoucherDialogClickListener(this,type))
            show()
             }
        }
    }

    /**
     * 提示弹窗的按钮点击处理
     */
    class VoucherDialogClickListener(private val dialog: PointsDialog, private val type: Int): ViewActionListener {
        /**
         * A click dismisses the dialog first. Type 4 opens the VIP center, type 8 opens auth, and
         * any other type only dismisses.
         */
        override fun onViewClick(v: View) {
            dialog.dismiss()
            when (type) {
                4 -> ARouter.getInstance().build("/home/main/vip/center").navigation()
                8 -> ARouter.getInstance().build("/home/auth/main").navigation()
            }
        }

        /**
         * A long click only dismisses and never navigates.
         */
        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }



}
