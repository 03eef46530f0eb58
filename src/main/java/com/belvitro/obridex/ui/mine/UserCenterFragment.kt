package com.belvitro.obridex.ui.mine

import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.CreditBean
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.MemberBasicBean
import com.belvitro.obridex.bean.MessageCountBean
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.bean.OrderNumBean
import com.belvitro.obridex.bean.UserAssetsInfoBean
import com.belvitro.obridex.bean.VouchersBean
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.home.HomeTabRecommendFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R

/**
 * The mine tab of NewMainActivity: the user centre page, built from the user centre's block
 * fragments (header, orders, assets, credit bill, menu, banners, wish tree, recommendations) stacked
 * in one scroll view. It asks the server for the user's data and the page's blocks and hands each
 * child the part it shows; the children call back for click and exposure records, order reloads and
 * the Plus style of the title icons.
 */
class UserCenterFragment : BaseFragment() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var scrollView: NestedScrollView? = null
    private var statusBarView: View? = null
    private var recommendContainer: View? = null
    private var messageView: ImageView? = null
    private var messageDotView: View? = null
    private var settingView: ImageView? = null

    private var headerFragment: UserCenterHeaderFragment? = null
    private var newerFragment: UserCenterNewerFragment? = null
    private var orderFragment: UserCenterOrderFragment? = null
    private var assetsFragment: UserCenterAssetsFragment? = null
    private var billFragment: UserCenterBillFragment? = null
    private var imageTwoFragment: UserCenterImageTwoFragment? = null
    private var spreadFragment: UserCenterSpreadFragment? = null
    private var treeFragment: UserWishingTreeFragment? = null
    private var menuFragment: UserCenterMenuFragment? = null
    private var bannerFragment: UserCenterBannerFragment? = null
    private var imageFragment: UserCenterImageFragment? = null
    private var recommendFragment: HomeTabRecommendFragment? = null

    override fun getLayoutId(): Int = R.layout.fragment_user_center

    override fun getReferrer(): String = "myPage"

    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        scrollView = view.findViewById(R.id.nsv)
        statusBarView = view.findViewById(R.id.v_status_bar)
        recommendContainer = view.findViewById(R.id.fl_user_recommend)
        messageView = view.findViewById(R.id.iv_message)
        messageDotView = view.findViewById(R.id.view_dot)
        settingView = view.findViewById(R.id.iv_setting)

        headerFragment = UserCenterHeaderFragment()
        newerFragment = UserCenterNewerFragment()
        orderFragment = UserCenterOrderFragment()
        assetsFragment = UserCenterAssetsFragment()
        billFragment = UserCenterBillFragment()
        imageTwoFragment = UserCenterImageTwoFragment()
        spreadFragment = UserCenterSpreadFragment()
        treeFragment = UserWishingTreeFragment()
        menuFragment = UserCenterMenuFragment()
        bannerFragment = UserCenterBannerFragment()
        imageFragment = UserCenterImageFragment()
        recommendFragment = HomeTabRecommendFragment()
        val children: List<Pair<Int, Fragment?>> = listOf(
            R.id.fl_user_header to headerFragment,
            R.id.fl_user_newer to newerFragment,
            R.id.fl_user_order to orderFragment,
            R.id.fl_user_assets to assetsFragment,
            R.id.fl_user_bill to billFragment,
            R.id.fl_user_image_two to imageTwoFragment,
            R.id.fl_user_spread to spreadFragment,
            R.id.fl_user_tree to treeFragment,
            R.id.fl_user_menu to menuFragment,
            R.id.fl_user_banner to bannerFragment,
            R.id.fl_user_image to imageFragment,
            R.id.fl_user_recommend to recommendFragment
        )
        val transaction = childFragmentManager.beginTransaction()
        children.forEach { (containerId, fragment) -> fragment?.let { transaction.add(containerId, it) } }
        transaction.commitNowAllowingStateLoss()

        // The recommendations fill one screen below the blocks: once the page is scrolled to its
        // end, the list takes the touches and scrolls on its own (isAtBottom).
        scrollView?.addOnLayoutChangeListener { v, _, top, _, bottom, _, _, _, _ ->
            val lp = recommendContainer?.layoutParams
            if (lp != null && bottom - top > 0 && lp.height != bottom - top) {
                lp.height = bottom - top
                recommendContainer?.layoutParams = lp
            }
        }
    }

    override fun initData(view: View) {
    }

    override fun initListeners(view: View) {
        messageView?.setOnClickListener(this)
        settingView?.setOnClickListener(this)
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setOnRefreshListener { loadData() }
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_setting -> ARouter.getInstance().build("/home/mine/setting").navigation()
            R.id.iv_message -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/new_message").navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withTransition(R.anim.activity_enter, R.anim.activity_origin)
                        .navigation()
                }
            }
        }
    }

    override fun loadData() {
        val lp = statusBarView?.layoutParams
        if (lp != null) {
            lp.height = (activity as? NewMainActivity)?.getStatusBarHeight() ?: 0
            statusBarView?.layoutParams = lp
        }
        queryBlocks()
        if (SettingsStore.getInstance().hasUserToken()) {
            queryUserInfo()
            queryMemberInfo()
            queryOrderCount()
            queryOrderList()
            queryAssets()
            queryCouponCount()
            queryAuthStatus()
            queryUnreadCount()
        } else {
            messageDotView?.visibility = View.GONE
            orderFragment?.setOrderList(null)
            billFragment?.updateAuthStatus(null)
            queryLoginTips()
        }
        treeFragment?.refreshTreeEntrance()
    }

    override fun releaseResources() {
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        when (eventMsg.what) {
            // 1035 login, 1034 and 1036 logout: the page is asked again for the new state.
            1034, 1035, 1036 -> loadData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            headerFragment?.resumeTips()
        } else {
            headerFragment?.startTips()
            reportExposure()
        }
    }

    /** A second tap on the mine tab: back to the top and ask again. */
    fun scrollToTopAndRefresh() {
        scrollView?.scrollTo(0, 0)
        loadData()
    }

    /** The live entry of the menu follows AppStatusCache.liveAnchor, which NewMainActivity just set. */
    fun refreshLiveEntry() {
        menuFragment?.refreshMenu()
    }

    /** Plus VIP members get the Plus style of the title icons. */
    fun setIconsSelected(selected: Boolean) {
        messageView?.isSelected = selected
        settingView?.isSelected = selected
    }

    /** The recommendation list may take the touches only when the page can scroll no further. */
    fun isAtBottom(): Boolean = scrollView?.canScrollVertically(1) == false

    fun enableRefresh() {
        refreshLayout?.setEnableRefresh(true)
    }

    fun resetRefresh() {
        refreshLayout?.finishRefresh()
    }

    /** A click on a block of the page (its id, English name and order). */
    fun logClickEvent(blockId: String?, blockName: String?, codOrder: String?) {
        AnalysisLogFileUtils.logFloorClick(PageAnalyzer.getFragmentPageId(this), blockName, blockId, codOrder, blockName)
    }

    /** A block of the page was seen. */
    fun recordExposure(blockId: String?, blockName: String?) {
        AnalysisLogFileUtils.logExposure("flv", blockName, blockId)
    }

    private fun reportExposure() {
        headerFragment?.onBlockTitleClick()
        newerFragment?.notifyParentIfVisible()
        imageTwoFragment?.reportExposure()
        menuFragment?.reportExposure()
        bannerFragment?.reportExposure()
        imageFragment?.reportExposure()
    }

    private fun <T> send(params: RequestParams?, onOk: (ResponseHandler<T>) -> Unit) {
        params ?: return
        addHttpHandler(HttpManager.getInstance().post(params, object : ResultListener<ResponseHandler<T>> {
            override fun onFailure(exception: HttpException, msg: String?) {
                refreshLayout?.finishRefresh()
                showNetFailure(exception)
            }

            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<T>) {
                refreshLayout?.finishRefresh()
                if (result.handleServerError()) {
                    onOk(result)
                }
            }
        }))
    }

    /** The page's blocks, each handed to the child that shows its kind. */
    private fun queryBlocks() {
        send<HomeDataBean>(ShopApiRequests.getBlockHost(BLOCK_PAGE, 1, null, false, "", null, -1)) { result ->
            result.data?.blockManageData?.forEach { block ->
                when (block?.blockType) {
                    "vipBanner" -> headerFragment?.setBlockData(block)
                    "newcomer" -> newerFragment?.bindBlock(block)
                    "imageTwo" -> imageTwoFragment?.bindBlock(block)
                    "navicon" -> menuFragment?.bindBlock(block)
                    "banner" -> bannerFragment?.bindBlock(block)
                    "image" -> imageFragment?.bindBlock(block)
                }
            }
            reportExposure()
        }
    }

    private fun queryUserInfo() {
        send<UserMessageBean>(CustomerApi.getUserBasicInfo()) { result ->
            val user = result.data ?: return@send
            SettingsStore.getInstance().setUserMessage(user)
            headerFragment?.updateUserInfo(user, 0)
            assetsFragment?.updateAmountInfo(user)
            spreadFragment?.updateSpreadUrl(user.agentUrl)
            newerFragment?.updateImageVisibility()
        }
    }

    private fun queryMemberInfo() {
        send<MemberBasicBean>(MmsApi.queryMemberBasicInfo()) { result ->
            headerFragment?.setMemberData(result.data)
        }
    }

    private fun queryOrderCount() {
        send<OrderNumBean>(ShopApiRequests.requestOrderStatusCount()) { result ->
            headerFragment?.setOrderNum(result.data)
            orderFragment?.setOrderCount(result.data)
        }
    }

    /** The orders under way (waiting for payment, shipping or a review), shown as a carousel. */
    fun queryOrderList() {
        if (!SettingsStore.getInstance().hasUserToken()) {
            orderFragment?.setOrderList(null)
            return
        }
        send<List<OrderListBean>>(ShopRequests.queryOrderCarousel()) { result ->
            orderFragment?.setOrderList(result.data)
        }
    }

    private fun queryAssets() {
        send<UserAssetsInfoBean>(CashierApi.getUserAssetsInfo()) { result ->
            assetsFragment?.updateWithdrawalList(result.data?.dataList)
        }
    }

    private fun queryCouponCount() {
        send<VouchersBean>(MmsApi.queryUserCoupons("notUsed", "all", "all", 1, 1)) { result ->
            assetsFragment?.updateCouponNumber(result.page.count)
        }
    }

    /** The credit application; with a granted credit ("8") its card and bill. */
    private fun queryAuthStatus() {
        send<AuthApplyStatusBean>(AuthRequests.queryCardApplyStatus()) { result ->
            billFragment?.updateAuthStatus(result.data)
            if (result.data?.applyStatus == "8") {
                send<CreditBean>(CmisRequests.queryCardList()) { card ->
                    billFragment?.updateCreditBill(card.data)
                }
            }
        }
    }

    private fun queryUnreadCount() {
        send<MessageCountBean>(CustomerServiceApi.buildUnreadStatisticRequest()) { result ->
            val unread = DecimalUtils.parseInt(result.data?.totalCount)
            messageDotView?.visibility = if (unread > 0) View.VISIBLE else View.GONE
        }
    }

    /** Logged out: the welcome gift of a new customer, told in the header's login tips. */
    private fun queryLoginTips() {
        send<String>(MmsApi.queryNewCustomerTaskValue()) { result ->
            headerFragment?.setLoginTips(result.data)
        }
    }

    companion object {
        /** The block page of the user centre on the block host (SP092). */
        const val BLOCK_PAGE = "My_page"
    }
}
