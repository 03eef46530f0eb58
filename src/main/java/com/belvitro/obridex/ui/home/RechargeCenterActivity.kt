/*
 * Runs a top-up screen with a scrolling list whose header holds a banner carousel, a coupon strip,
 * a reward-progress panel and a row of product tabs, each tab backed by its own
 * RechargeCenterFragment, and whose rows below the header list game items in pairs. initData
 * starts independent requests: account history, banners, coupons, reward progress, unread rewards
 * and the first product list. A successful type-1 product response builds the tabs and then starts
 * the paged type-2 game list, which load-more keeps extending. The rechargeHistory and account
 * state kept here is pushed into the fragments and passed to the game screen, and purchases run
 * through rechargePhone and buyNow, ending on the order confirmation route.
 */
package com.belvitro.obridex.ui.home

import lib.statusbar.util.StatusBarUtils

import app.http.client.HttpManager

import com.alibaba.android.arouter.launcher.ARouter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommonBannerAdapter
import com.belvitro.obridex.adapters.RechargeCenterCouponAdapter
import com.belvitro.obridex.adapters.RechargeCenterRvAdapter
import com.belvitro.obridex.adapters.RechargeShopAdapter
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.RechargeCouponListBean
import com.belvitro.obridex.bean.RechargeHistory
import com.belvitro.obridex.bean.RechargeListBean
import com.belvitro.obridex.bean.RechargeRankListBean
import com.belvitro.obridex.bean.UnreadIntegralBean
import com.belvitro.obridex.bean.UserVoucherBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.model.DataItem
import com.belvitro.obridex.model.RechargeCenterBean
import com.belvitro.obridex.model.RechargeGoodsItem
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.model.RechargeShopItem
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.HtmlColorUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.RoundedCornerDecoration
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.RechargeActivityTipsDialog
import com.belvitro.obridex.weight.dialog.RechargeCenterDialog
import com.belvitro.obridex.weight.dialog.RechargeRewardDialog
import com.belvitro.obridex.weight.dialog.TopUpInstructionDialog
import com.belvitro.widget.layoutmanager.CustomBaseLayoutManager
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.utils.request
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.lang.ref.WeakReference

/**
 * Most views are nullable and reached with safe calls, so a missing view or a response arriving
 * before a view exists is skipped rather than crashing. HTTP calls are registered through
 * addHttpHandler, and the countdown timer is cancelled in releaseResources.
 */
class RechargeCenterActivity : BaseActivity() {

    /**
     * These header views come from the layout inflated in createHeaderView, not from the activity
     * layout, so they stay null until initViews has run it.
     */
    private var timeView: TextView? = null
    private var giftTipsView: TextView? = null
    private var viewRewardView: TextView? = null
    private var progressLayout: LinearLayout? = null
    private var progressNumView: TextView? = null


    /**
     * Adapter of the root list: its header view holds the banner, coupons, progress and product
     * tabs, and its data rows are DataItem entries built by handleRechargeList for game items.
     */
    private var rechargeRvAdapter: RechargeCenterRvAdapter? = null

    // 充值商品
    private var shopAdapter: RechargeShopAdapter? = null
    private var shopRecyclerView: RecyclerView? = null

    // 优惠券
    private var couponAdapter: RechargeCenterCouponAdapter? = null
    private var couponRecyclerView: RecyclerView? = null

    // game tab fragment
    private var tabFragments: ArrayList<RechargeCenterFragment>? = null
    // 商品编码
    private var tabFragmentIds: ArrayList<String>? = null
    // 当前fragment
    private var currentFragment: RechargeCenterFragment? = null

    // banner
    private var bannerRecyclerView: RecyclerView? = null
    /**
     * Holds ShareLinkInfo banners; clicks open the entry's jump url through PageUtils.
     */
    private var bannerAdapter: CommonBannerAdapter? = null
    private var indicatorView: IndicatorView? = null

    // 当前选择分类
    private var selectedIndex: Int = -1

    /**
     * Read from the "codShopId" extra, defaulting to an empty string; sent with the history
     * request and with load-more pages of the game list.
     */
    private var shopId: String? = null
    /**
     * Read from the "type" extra; when it equals "2", every type-2 list response switches the
     * screen to the game tab.
     */
    private var entryType: String? = null
    /**
     * Filled asynchronously by loadRechargeHistory and readable from outside; product lists built
     * before it arrives use whatever it held at that moment, including null.
     */
    var rechargeHistory: RechargeHistory? = null
        private set
    /**
     * Card list from the rank response, shown by the view-rewards button; while it is null that
     * button does nothing for a logged-in user.
     */
    private var userVouchers: List<UserVoucherBean>? = null

    /**
     * Whole reward-progress panel; hidden when the rank response has no active market status and
     * shown once the progress rows are built.
     */
    private var giftLayout: ConstraintLayout? = null
    private var giftTitleView: TextView? = null

    // pager
    private var pageNum = 1
    /**
     * totalPages receives page.limit and totalCount receives page.count from each list response;
     * load-more asks for another page only while the first is below the second.
     */
    private var totalPages = 0
    private var totalCount = 0

    /**
     * At most one timer is kept; loadRankProgress cancels the previous one before starting
     * another.
     */
    private var countDownTimer: RechargeCountDownTimer? = null

    /**
     * Last account pushed by updateAccount, updateAccountAndFlag or onAccountSelected;
     * showTabFragment hands it and accountFlag to a fragment each time one is shown.
     */
    private var account: String? = null
    private var accountFlag: Boolean = false

    private var statusBarView: View? = null
    private var titleBarLayout: ConstraintLayout? = null

    private var backView: ImageView? = null
    private var phoneBillTab: TextView? = null
    private var gameTab: TextView? = null

    private var phoneBillLine: View? = null
    private var gameLine: View? = null

    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Root list whose first adapter position is the header view, so position 0 is the product area
     * and position 1 is the start of the game rows.
     */
    private var rootRecyclerView: RecyclerView? = null

    override fun getPageName() = "recharge_center"

    override fun getLayoutId() = R.layout.activity_recharge_center

    /**
     * Ignores the color and alpha it receives and makes the status bar translucent over the
     * content, which is why initData gives the placeholder view the status bar height.
     */
    override fun setStatusBar(color: Int, alpha: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * createHeaderView also creates shopAdapter and bannerAdapter, so listeners attached to them
     * in initListeners only take effect when this has already run.
     */
    override fun initViews() {
        statusBarView = findViewById(R.id.view_status_bar)
        titleBarLayout = findViewById(R.id.ctl_title_bar)
        backView = findViewById(R.id.iv_back)
        phoneBillTab = findViewById(R.id.tv_tab_phone_bill)
        gameTab = findViewById(R.id.tv_tab_game)
        phoneBillLine = findViewById(R.id.line_phone_bill)
        gameLine = findViewById(R.id.line_game)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        val headerView = createHeaderView()
        rootRecyclerView = findViewById(R.id.rv_root)
        rootRecyclerView?.layoutManager = LinearLayoutManager(this)
        rechargeRvAdapter = RechargeCenterRvAdapter(this, null)
        // The header is set before the adapter is attached, making it adapter position 0 from the
        // first layout pass.
        headerView?.let { rechargeRvAdapter?.setHeaderView(it) }
        rootRecyclerView?.adapter = rechargeRvAdapter

    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        phoneBillTab?.text = getLanguageString(R.string.recharge_phone_bill, "telephone_charge")
        gameTab?.text = getLanguageString(R.string.recharge_game, "recharge_game")
    }

    override fun initData() {
        // The layout draws under the translucent status bar, so this placeholder is stretched to
        // the bar's real height to push the title bar below it.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val statusBarLayoutParams = statusBarView?.layoutParams
        statusBarLayoutParams?.height = statusBarHeight
        statusBarView?.layoutParams = statusBarLayoutParams
        // When the intent carries no extras both fields keep their defaults, null for shopId and
        // entryType.
        intent?.extras?.apply {
            this@RechargeCenterActivity.shopId = this.getString("codShopId", "")
            this@RechargeCenterActivity.entryType = this.getString("type", null)
        }
        // These requests are independent and their responses may arrive in any order; only the
        // type-1 list load chains into the type-2 game list.
        loadRechargeHistory()
        loadBanners()
        loadCoupons()
        loadRankProgress()
        // Type 1 with an empty shop id and page 1 asks for the product tabs; handleRechargeList
        // then starts the type-2 game list itself.
        loadRechargeList(1, "", null, null, 1)
        loadUnreadRewards()
    }

    /**
     * Event code 1035 refreshes only the account history and the reward progress; other codes are
     * ignored here.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        if (eventMsg.what == 1035) {
            loadRechargeHistory()
            loadRankProgress()
        }
    }

    /**
     * Request code 20 is the one used when opening the game screen from a row; when it also
     * returns result 20, the screen behaves as if the game tab were tapped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 20 && resultCode == 20) {
            gameTab?.let {
                widgetClick(it)
            }

        }
    }

    /**
     * Dispatches clicks for the back button, the header's tips and view-rewards texts, and the two
     * tabs; other ids fall through with no action.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }

            R.id.tv_gift_tips -> {
                val rechargeActivityTipsDialog = RechargeActivityTipsDialog(this)
                rechargeActivityTipsDialog.show()
            }

            R.id.tv_view -> {
                // A logged-in user sees the stored vouchers in a reward dialog; a guest is routed
                // to the login page instead.
                val aboolean = SettingsStore.getInstance().hasUserToken()
                if (aboolean) {
                    userVouchers?.let {
                        val rechargeRewardDialog = RechargeRewardDialog()
                        val bundle = Bundle()
                        bundle.putParcelableArrayList("bean_list", ArrayList(it))
                        rechargeRewardDialog.arguments = bundle
                        rechargeRewardDialog.showFromActivity(this, "RechargeReward")
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }

            // Position 0 is the header, so this brings the product tabs back into view with no
            // offset.
            R.id.tv_tab_phone_bill -> {
                switchTab(v)
                (rootRecyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
            }

            // Position 1 is the first game row after the header, so this scrolls the header away.
            R.id.tv_tab_game -> {
                switchTab(v)
                (rootRecyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(1, 0)
            }
        }
    }

    /**
     * Visual state only: the chosen tab gets 18sp bold text and its underline, the other gets 15sp
     * regular text and no underline; a null or unknown view changes nothing.
     */
    private fun switchTab(view: View?) {
        when (view?.id) {
            R.id.tv_tab_phone_bill -> {
                // The dimension is resolved to pixels and applied with COMPLEX_UNIT_PX so it is
                // not scaled a second time.
                phoneBillTab?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_18).toFloat())
                TextStyleHelper.setBold(phoneBillTab, true)
                phoneBillLine?.visibility = View.VISIBLE
                gameTab?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_15).toFloat())
                TextStyleHelper.setBold(gameTab, false)
                gameLine?.visibility = View.GONE
            }

            R.id.tv_tab_game -> {
                phoneBillTab?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_15).toFloat())
                TextStyleHelper.setBold(phoneBillTab, false)
                phoneBillLine?.visibility = View.GONE
                gameTab?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_18).toFloat())
                TextStyleHelper.setBold(gameTab, true)
                gameLine?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Cancelling stops onTick from writing to the view and onFinish from starting another rank
     * request after the screen is gone.
     */
    override fun releaseResources() {
        countDownTimer?.cancel()
    }

    /**
     * The activity itself is the click listener for the views it registers here, so clicks are
     * routed to widgetClick.
     */
    override fun initListeners() {
        backView?.setOnClickListener(this)
        phoneBillTab?.setOnClickListener(this)
        gameTab?.setOnClickListener(this)
        viewRewardViewClickable()
        // Tapping a product tab selects it and shows its fragment without an account bean.
        shopAdapter?.setOnItemClickListener { _, _, position ->
            selectShopItem(position, null)
        }

        // The tab highlight follows the list only when a scroll state changes, not on every
        // scrolled pixel.
        rootRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
                // Position 0 is the header; when it is fully visible the phone-bill tab is
                // highlighted, otherwise the game tab, for example as soon as the header is partly
                // scrolled off.
                if (firstCompletelyVisible == 0) {
                    switchTab(phoneBillTab)
                } else {
                    switchTab(gameTab)
                }
            }
        })

        // Each game row holds one or two RechargeListBean items in its DataItem; a row whose
        // payload is not a list is ignored.
        rechargeRvAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val spuDataList = (adapter.data[position] as DataItem).any as? ArrayList<*> ?: return@setOnItemChildClickListener
            if (spuDataList.isNotEmpty()) {
                // With one item only the left card opens the game screen; with two, the left card
                // opens the first item and the right card the last, each passing the current
                // rechargeHistory and request code 20.
                if (spuDataList.size == 1) {
                    if (view.id == R.id.cv_left) {
                        ARouter.getInstance().build("/home/recharge_center/game").apply {
                            this.withString("spuId", (spuDataList.first() as RechargeListBean).itemId)
                            this.withParcelable("rechargeHistory", rechargeHistory)
                        }.navigation(this, 20)
                    }
                } else if (spuDataList.size == 2) {
                    when (view.id) {
                        R.id.cv_left -> ARouter.getInstance().build("/home/recharge_center/game").apply {
                            this.withString("spuId", (spuDataList.first() as RechargeListBean).itemId)
                            this.withParcelable("rechargeHistory", rechargeHistory)
                        }.navigation(this, 20)

                        R.id.cv_right -> ARouter.getInstance().build("/home/recharge_center/game").apply {
                            this.withString("spuId", (spuDataList.last() as RechargeListBean).itemId)
                            this.withParcelable("rechargeHistory", rechargeHistory)
                        }.navigation(this, 20)
                    }
                }
            }
        }
        // Load-more always uses type 2 with the stored shopId and flag "y"; loadRechargeList
        // stores the page counters from the response.
        refreshLayout?.setOnLoadMoreListener {
            if (totalPages < totalCount) {
                pageNum++
                loadRechargeList(2, shopId, "y", null, pageNum)
            } else {
                // When no more pages remain, the footer is attached and the refresh layout is told
                // to stop offering load-more.
                createFooterView()?.let {
                    rechargeRvAdapter?.setFooterView(it)
                }
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }

        // Banner positions with no item are ignored; a found item opens its jump url, which may be
        // null.
        bannerAdapter?.setOnItemClickListener { _, _, position ->
            val shareLinkInfo = bannerAdapter?.getItemOrNull(position)
            shareLinkInfo?.apply {
                PageUtils.openActivityUrl(this@RechargeCenterActivity, this.jump?.url)
            }
        }
    }

    /**
     * These two views live in the header, so their listeners are set here once createHeaderView
     * has created them.
     */
    private fun viewRewardViewClickable() {
        viewRewardView?.setOnClickListener(this)
        giftTipsView?.setOnClickListener(this)
    }

    /**
     * Builds the root list's header and creates every header-owned adapter and view reference; it
     * must run before anything touches those fields.
     */
    private fun createHeaderView(): View? {
        // Inflated without a parent, so the root layout params of this header are not applied from
        // the XML.
        val view = layoutInflater.inflate(R.layout.module_header_recharge_center_layout, null)
        bannerRecyclerView = view.findViewById(R.id.rv_banner)
        giftLayout = view.findViewById(R.id.csl_gift)
        giftTitleView = view.findViewById(R.id.tv_gift_title)
        giftTipsView = view.findViewById(R.id.tv_gift_tips)
        timeView = view.findViewById(R.id.tv_time)
        viewRewardView = view.findViewById(R.id.tv_view)
        progressNumView = view.findViewById(R.id.tv_progress_num)
        progressLayout = view.findViewById(R.id.ll_progress)
        indicatorView = view.findViewById(R.id.civ_indicator)

        giftTitleView?.text =
            getLanguageString(R.string.polite_to_charge, "commodity_RechargeCenter_PoliteToCharge")
        viewRewardView?.text =
            getLanguageString(R.string.view_rewards, "commodity_RechargeCenter_ViewRewards")

        // The banner loops without end, autoplays every 4000 ms, shows no side items and keeps
        // scale 1, with 10 dp between items.
        val config = GalleryBannerLayoutManager.Config()
        config.infinite = true
        config.autoPlay = true
        config.sideSpace = 0
        config.sideItemScale = 1F / 1F
        config.itemSpace = DensityUtils2.dpToPx(10)
        config.autoPlayInterval = 4000
        val manager: CustomBaseLayoutManager = GalleryBannerLayoutManager(config)
        bannerRecyclerView?.layoutManager = manager
        bannerAdapter = CommonBannerAdapter(this, null)
        bannerRecyclerView?.adapter = bannerAdapter
        // On each scroll the indicator is told the banner count and the current index so the dots
        // follow the carousel.
        manager.setScrollAction { index, size ->
            indicatorView?.setIndicatorSizeAndIndex(size, index)
        }

        // The coupon adapter is not created here; loadCoupons creates it on the first non-empty
        // response.
        couponRecyclerView = view.findViewById(R.id.rv_coupon)
        couponRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Spacing between coupon cards is 10 dp; the first argument is passed to
        // SpacingItemDecoration as is.
        val horizontalItemDecoration = SpacingItemDecoration(49, DensityUtils.dpToPx(this, 10F))
        couponRecyclerView?.addItemDecoration(horizontalItemDecoration)


        shopRecyclerView = view.findViewById(R.id.rv_list)
        shopRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Rounds the top-left and top-right corners of the product strip by 6 dp and leaves the
        // bottom square.
        val itemDecoration = RoundedCornerDecoration(shopRecyclerView)
        itemDecoration.setCornerRadii(DensityUtils.dpToPx(this, 6F), DensityUtils.dpToPx(this, 6F), 0, 0)
        shopRecyclerView?.addItemDecoration(itemDecoration)
        shopAdapter = RechargeShopAdapter(this, null)
        // Removing the item animator keeps notifyDataSetChanged in selectShopItem from animating
        // every tab when the selection moves.
        shopRecyclerView?.itemAnimator = null
        shopRecyclerView?.adapter = shopAdapter
        return view
    }

    /**
     * Loads the coupon list for the header strip; an empty or missing list hides the strip, and a
     * non-empty one shows it.
     */
    private fun loadCoupons() {
        addHttpHandler(
            HttpManager.getInstance().post(MmsApi.queryRechargeCoupons(), object : ResultListener<ResponseHandler<List<RechargeCouponListBean>>> {
                override fun onFailure(exception: HttpException, msg: String?) {
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<RechargeCouponListBean>>) {
                    // Only a response that passes handleError changes the strip; otherwise it
                    // keeps its current state.
                    if (resultData.handleError(null)) {
                        val resultMap = resultData.data
                        if (resultMap.isNullOrEmpty()) {
                            couponRecyclerView?.visibility = View.GONE
                        } else {
                            // The adapter and its child-click listener are created once; later
                            // loads only replace the data, so the listener is never registered
                            // twice.
                            if (couponAdapter == null) {
                                couponAdapter = RechargeCenterCouponAdapter(resultData.data?.toMutableList())
                                couponRecyclerView?.adapter = couponAdapter
                                couponAdapter?.setOnItemChildClickListener { _, view, position ->
                                    val item = couponAdapter?.getItemOrNull(position)
                                    if (item != null) {
                                        if (view.id == R.id.tv_btn) {
                                            // Only coupons not yet marked received ("y") can be
                                            // redeemed from the button; redeemVoucher returns
                                            // early when the card id is empty.
                                            if (item.bolReceive != "y") {
                                                redeemVoucher(item.cardId)
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                couponAdapter?.setList(resultData.data)
                            }

                            couponRecyclerView?.visibility = View.VISIBLE
                        }
                    }
                }
            }),
        )
    }

    /**
     * Fetches the page blocks for the voucher center and turns the first "landingPage_banner"
     * block into carousel items.
     */
    private fun loadBanners() {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getBlockHost("voucher_center_page", 1, null, true, "voucher_center_page", null, -1),
                object : ResultListener<ResponseHandler<HomeDataBean>> {

                    override fun onFailure(exception: HttpException, msg: String?) {
                        this@RechargeCenterActivity.showNetFailure(exception)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo, resultData: ResponseHandler<HomeDataBean>,
                    ) {
                        // A server error leaves the banner views as they are.
                        if (!resultData.handleServerError()) {
                            return
                        }
                        val cachedPageDTO = resultData.data
                        var banner: BlockManageDataBean? = null
                        // Only the first block with the banner type is used; later blocks of the
                        // same type are ignored.
                        val list = cachedPageDTO?.blockManageData
                        if (!list.isNullOrEmpty()) {
                            for (data in list) {
                                if ("landingPage_banner" == data?.blockType) {
                                    banner = data
                                    break
                                }
                            }
                        }

                        // With no banner block both the carousel and its indicator are hidden.
                        if (null == banner) {
                            bannerRecyclerView?.visibility = View.GONE
                            indicatorView?.visibility = View.GONE
                            return
                        }
                        // blockHigh is split on "*"; for "a*b" the first part goes to desc and the
                        // last to title, and with fewer than two parts fixed fallback strings are
                        // used.
                        val blockHigh = banner.blockHigh
                        var blockArray: List<String>? = null
                        if (blockHigh != null) {
                            blockArray = blockHigh.split("*")
                        }
                        val shareLinkInfos: MutableList<ShareLinkInfo> = ArrayList()
                        val dataList = banner.dataList
                        if (dataList != null && dataList.isNotEmpty()) {
                            for (item in dataList) {
                                // Only entries whose dataResult is a String become banners; its
                                // text is stored in code and the entry's jump is kept for clicks.
                                if (item?.dataResult is String) {
                                    val shareLinkInfo = ShareLinkInfo()
                                    shareLinkInfo.jump = item.jump
                                    val bannerUrl = item.dataResult
                                    shareLinkInfo.code = bannerUrl.toString()
                                    if (blockArray != null && blockArray.isNotEmpty() && blockArray.size >= 2) {
                                        shareLinkInfo.desc = blockArray.first()
                                        shareLinkInfo.title = blockArray.last()
                                    } else {
                                        shareLinkInfo.desc = "355"
                                        shareLinkInfo.title = "90"
                                    }

                                    shareLinkInfos.add(shareLinkInfo)
                                }
                            }
                        }

                        // If no entry qualified, the carousel keeps whatever visibility it had;
                        // otherwise the data is replaced and the indicator reset to index 0.
                        if (shareLinkInfos.isNotEmpty()) {
                            bannerAdapter?.setNewInstance(shareLinkInfos)
                            indicatorView?.setIndicatorSizeAndIndex(shareLinkInfos.size, 0)
                            bannerRecyclerView?.visibility = View.VISIBLE
                            indicatorView?.visibility = View.VISIBLE
                        }
                    }
                },
            ),
        )
    }

    /**
     * Runs only for a logged-in user; a non-empty list of unread coupons is converted into
     * vouchers and shown at once in the reward dialog.
     */
    private fun loadUnreadRewards() {
        val isLogin = SettingsStore.getInstance().hasUserToken()
        if (!isLogin) {
            return
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryUnreadIntegral("58SDER5245ER446EDB0AEDAC25DEDE8B", "n"),
                object : ResultListener<ResponseHandler<UnreadIntegralBean>> {
                    override fun onFailure(exception: HttpException, msg: String?) {
                        showNetFailure(exception)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<UnreadIntegralBean>) {
                        // A null or empty coupon list ends the handler without showing anything.
                        if (resultData.handleError(null)) {
                            val couponLists = resultData.data?.couponDetailDTOList
                            if (couponLists.isNullOrEmpty()) {
                                return
                            }
                            // Each coupon detail is copied field by field into a UserVoucherBean,
                            // the type the reward dialog receives through its "bean_list"
                            // argument.
                            val voucherMutableList = mutableListOf<UserVoucherBean>()
                            couponLists.forEach {
                                val userVoucher = UserVoucherBean()
                                userVoucher.amtBenefit = it.amtBenefit
                                userVoucher.leastCost = it.amtLeastCost
                                userVoucher.couponStatus = it.couponStatus
                                userVoucher.cardTitleEn = it.cardTitleEN
                                userVoucher.cardTitleTh = it.cardTitleTH
                                userVoucher.expireBegin = it.datUseExpireBegin
                                userVoucher.expireEnd = it.datUseExpireEnd
                                userVoucher.nowDate = it.nowDate
                                userVoucher.goodsScope = it.goodsScope
                                userVoucher.logoUrl = it.logoUrl
                                userVoucher.cardType = it.cardType
                                voucherMutableList += userVoucher
                            }
                            // The "reward_flag" argument is set here and not on the view-rewards
                            // path in widgetClick.
                            if (voucherMutableList.isNotEmpty()) {
                                val rechargeRewardDialog = RechargeRewardDialog()
                                val bundle = Bundle()
                                bundle.putBoolean("reward_flag", true)
                                bundle.putParcelableArrayList("bean_list", ArrayList(voucherMutableList))
                                rechargeRewardDialog.arguments = bundle
                                rechargeRewardDialog.showFromActivity(this@RechargeCenterActivity, "RechargeReward")
                            }
                        }
                    }
                }),
        )
    }

    /**
     * Fetches the recharge-reward state and rebuilds the progress panel, the countdown and the
     * stored vouchers from it.
     */
    private fun loadRankProgress() {
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryRechargeRank("58SDER5245ER446EDB0AEDAC25DEDE8B"),
                object : ResultListener<ResponseHandler<RechargeRankListBean>> {
                    override fun onFailure(exception: HttpException, msg: String?) {
                        showNetFailure(exception)
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<RechargeRankListBean>) {
                        dismissProgressDialog()
                        if (resultData.handleError(null)) {
                            val listBean = resultData.data
                            // Any status other than "1", or no data, hides the whole panel and
                            // leaves the timer and vouchers as they were.
                            if (listBean == null || "1" != listBean.marketStatus) {
                                giftLayout?.visibility = View.GONE
                                return
                            }
                            // Stored for the view-rewards button, which shows this list later.
                            userVouchers = listBean.cardList
                            timeView?.let {
                                // The countdown only starts when time remains. Any earlier timer
                                // is cancelled first, so only one timer runs at a time.
                                countDownTimer?.cancel()
                                // Remaining time is computed by DateUtil from the server's
                                // nowTime; at zero or below no timer is started, and any earlier
                                // one is already cancelled.
                                val time = DateUtil.getRemainingMonthMillis(listBean.nowTime)
                                if (time > 0) {
                                    countDownTimer = RechargeCountDownTimer(time, 1000, it)
                                    countDownTimer?.start()
                                }
                            }
                            // Cleared first so repeated loads, such as from the 1035 event or a
                            // finished countdown, do not stack duplicate segments.
                            progressLayout?.removeAllViews()
                            val dataList = listBean.dataList
                            // Starts at zero achieved; the loop overwrites it with the position of
                            // the last achieved grade.
                            progressNumView?.text = "0/${dataList.size}"
                            giftTipsView?.let {
                                // "{T}" receives the grade count and "{T1}" the colored threshold;
                                // "{T}" is not a substring of "{T1}", so the two replacements do
                                // not interfere.
                                val threshold = NumberFormatter.formatMoney(listBean.threshold)
                                it.text = Html.fromHtml(
                                    getLanguageString(R.string.polite_to_charge_tips, "commodity_RechargeCenter_PoliteToChargeTips")
                                        .replace("{T}", "${dataList.size}")
                                        .replace("{T1}", HtmlColorUtils.wrapColor(threshold, "#333333")),
                                )
                            }
                            if (dataList != null) {
                                var mIndex = 0
                                for (i: RechargeRankListBean.DataListBean in dataList) {
                                    // The counter is 1-based, so with three grades where the first
                                    // two are achieved the text ends as "2/3".
                                    mIndex++
                                    if (i.isAchieve == "y") {
                                        progressNumView?.text =  "$mIndex/${dataList.size}"
                                    }
                                    // Each grade gets its own segment inflated without a parent,
                                    // with one progress bar on its left and one on its right.
                                    val view = LayoutInflater.from(this@RechargeCenterActivity).inflate(R.layout.module_include_recharge_center_progress_layout, null)
                                    val progress1 = view.findViewById<ProgressBar>(R.id.progress_1)
                                    val progress2 = view.findViewById<ProgressBar>(R.id.progress_2)
                                    val ivGo = view.findViewById<ImageView>(R.id.iv_choose)
                                    val tvCoupon = view.findViewById<TextView>(R.id.tv_coupon)
                                    // An achieved grade gets the selected check image and the red
                                    // coupon background; others get the gray one.
                                    ivGo?.isSelected = i.isAchieve == "y"
                                    tvCoupon?.setBackgroundResource(if (i.isAchieve == "y") R.drawable.ic_recharge_coupon_red else R.drawable.ic_recharge_coupon_gray)
                                    // The text is cleared before appending, because the amount is
                                    // built from a size-9 currency span followed by the formatted
                                    // award.
                                    tvCoupon?.text = ""
                                    tvCoupon?.append(SpannableUtils.sizeText(this@RechargeCenterActivity, getString(R.string.currency), 9))
                                    tvCoupon?.append(NumberFormatter.formatMoney(i.gradeAward, false))
                                    // The first grade hides its left bar, and shows its right bar
                                    // only when more grades follow.
                                    if (i.gradeSeq == 1) {
                                        progress1?.visibility = View.GONE
                                        progress2?.visibility = if (dataList.size > 1) View.VISIBLE else View.GONE
                                        if (i.isAchieve == "y") {
                                            progress2?.progress = 100
                                        }
                                    } else if (dataList.size > 1 && i.gradeSeq == dataList.size) {
                                        // The last grade of several hides its right bar so the
                                        // track ends at it.
                                        progress1?.visibility = View.VISIBLE
                                        progress2?.visibility = View.GONE
                                        if (i.isAchieve == "y") {
                                            progress1?.progress = 100
                                        }
                                    } else {
                                        // Middle grades show both bars; an achieved grade fills
                                        // both to 100.
                                        progress1?.visibility = View.VISIBLE
                                        progress2?.visibility = View.VISIBLE
                                        if (i.isAchieve == "y") {
                                            progress1?.progress = 100
                                            progress2?.progress = 100
                                        }
                                    }
                                    // With several grades each segment gets weight 1 and zero
                                    // width, so all share the row equally; a single grade instead
                                    // makes the row wrap its content.
                                    if (dataList.size > 1) {
                                        progressLayout?.addView(view, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
                                    } else {
                                        progressLayout?.layoutParams = progressLayout?.layoutParams?.also {
                                            it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        }
                                        progressLayout?.addView(
                                            view,
                                            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                                        )
                                    }
                                }
                            }
                            giftLayout?.visibility = View.VISIBLE
                        }
                    }
                },
            ),
        )
    }

    /**
     * Redeems one coupon by card id and then reloads the coupon list so its received state is
     * refreshed.
     */
    private fun redeemVoucher(voucherCode: String?) {
        if (TextUtils.isEmpty(voucherCode)) {
            return
        }
        // The progress dialog is dismissed in both callbacks, so it never stays up after the
        // request ends.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(MmsApi.receiveCoupon(voucherCode!!), object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(exception: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        showToastWithDuration(
                            getLanguageString(R.string.get_voucher_success, "member_coupon_GetVoucherSuccess"),
                            R.drawable.ic_success,
                        )
                    }
                    // The list is reloaded even when handleServerError reports an error; on a
                    // network failure it is not.
                    loadCoupons()
                }
            }),
        )
    }

    /**
     * Keeps rechargeHistory in step with the login state: a guest, a failure or a server error all
     * leave it null.
     */
    private fun loadRechargeHistory() {
        val isLogin = SettingsStore.getInstance().hasUserToken()
        if (isLogin) {
            // The request is built with the current shopId, which initData sets from the intent
            // before calling this.
            addHttpHandler(
                HttpManager.getInstance().post(
                    ShopApiRequests.requestRechargeHistory(shopId)!!,
                    object : ResultListener<ResponseHandler<RechargeHistory>> {
                        override fun onFailure(exception: HttpException, msg: String?) {
                            rechargeHistory = null
                        }

                        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<RechargeHistory>) {
                            rechargeHistory = if (resultData.handleServerError()) {
                                resultData.data
                            } else {
                                null
                            }
                        }
                    },
                ),
            )
        } else {
            // Cleared at once for a guest, so rows built afterwards use the null case.
            rechargeHistory = null
        }
    }

    /**
     * Type 1 fetches the product tabs and type 2 the paged game items; flag and firstLetter are
     * passed to the request unchanged.
     */
    private fun loadRechargeList(type: Int, shopId: String?, flag: String?, firstLetter: String?, pageNum: Int) {
        // Load-more pages beyond the first show no progress dialog, since the refresh layout shows
        // its own indicator.
        if (type == 1 || pageNum == 1) {
            showProgressDialog()
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getSpuList(type, shopId, flag, firstLetter, pageNum),
                object : ResultListener<ResponseHandler<List<RechargeListBean>>> {
                    override fun onFailure(exception: HttpException, msg: String?) {
                        dismissProgressDialog()
                        refreshLayout?.finishLoadMore()
                        showNetFailure(exception)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<RechargeListBean>>) {
                        dismissProgressDialog()
                        // When a type-1 request gets a server error the tabs are skipped, but the
                        // game list is still requested from page 1.
                        if (resultData.handleServerError()) {
                            handleRechargeList(type, resultData.data)
                        } else {
                            if (type == 1) {
                                this@RechargeCenterActivity.pageNum = 1
                                loadRechargeList(2, "", "y", null, this@RechargeCenterActivity.pageNum)
                            }
                        }
                        // The page counters always come from the response, whichever type it was,
                        // and finishLoadMore ends the load-more indicator in every case.
                        this@RechargeCenterActivity.pageNum = resultData.page.pageNum
                        this@RechargeCenterActivity.totalPages = resultData.page.limit
                        this@RechargeCenterActivity.totalCount = resultData.page.count
                        refreshLayout?.finishLoadMore()
                    }
                },
            ),
        )
    }

    /**
     * Type 1 builds product tabs and their fragments, then requests the game list; type 2 appends
     * paired game rows.
     */
    private fun handleRechargeList(type: Int, spuList: List<RechargeListBean>?) {
        if (type == 1) {
            if (spuList.isNullOrEmpty()) {
                selectShopItem(0, null)
            } else {
                // The tab and fragment lists are rebuilt for every type-1 response, so their
                // indexes line up with the tabs added here.
                val typedList = ArrayList<RechargeShopItem>()
                tabFragments = arrayListOf()
                tabFragmentIds = arrayListOf()
                val size = spuList.size
                spuList.forEachIndexed { tabIndex, item ->
                    val type = when (size) {
                        in 1..3 -> {
                            // One to three products use the grid view types 2 and 3, more products
                            // the strip types 0 and 1; the icon flag chooses between each pair, so
                            // 2 products with the second flagged "y" give types 2 then 3.
                            if (item.flgIconShow != "y") {
                                2
                            } else {
                                3
                            }
                        }

                        else -> {
                            if (item.flgIconShow != "y") {
                                0
                            } else {
                                1
                            }
                        }
                    }
                    // Only the first product starts marked as selected.
                    typedList += RechargeShopItem(
                        type,
                        RechargeGoodsItem(item.itemId, item.itemTitle, item.imgUrl, tabIndex == 0),
                    )
                    // Each SKU of the product becomes a RechargeCenterBean for that product's
                    // fragment.
                    val skuList = ArrayList<RechargeCenterBean>()
                    item.skuData?.forEach {
                        val bean = RechargeCenterBean()
                        bean.code = item.itemId
                        bean.title = it.itemId
                        bean.setSubtitle(it.marketPrice)
                        bean.amount = NumberFormatter.formatMoney(it.marketPrice, true)
                        bean.giftAmount = it.skuPrice
                        bean.description = getLanguageString(R.string.recharge_center_pay, "commodity_RechargeCenter_pay") +
                            " " + NumberFormatter.formatMoney(it.skuPrice, true)
                        // A SKU counts as recommended unless its installment setting is
                        // "not_staging", and enabled only when bolUseCoupon is "y".
                        bean.setRecommended(it.installmentDef != "not_staging")
                        bean.isEnabled = it.bolUseCoupon == "y"
                        val typPlay1 = it.dataTag?.get(0)?.typPlay
                        val typPlay2 = it.dataTag?.get(0)?.typPlay
                        // A SKU is hot when the compared tag value equals "3" or "23".
                        bean.isHot = typPlay1 == "3" || typPlay2 == "23"
                        val phoneRechargeLimitAmt = DecimalUtils.parseDouble(rechargeHistory?.phoneRechargeLimitAmt)
                        val marketPrice = DecimalUtils.parseDouble(it.marketPrice)
                        // A SKU is visible only when its market price does not exceed the phone
                        // recharge limit from rechargeHistory, as parsed by DecimalUtils.
                        bean.isVisible = marketPrice <= phoneRechargeLimitAmt
                        skuList += bean
                    }
                    // The fragment receives its product id, icon flag and SKU list as arguments;
                    // its id is also kept in tabFragmentIds at the same index for
                    // onAccountSelected.
                    val bundle = Bundle()
                    bundle.putString("spu_id", item.itemId)
                    bundle.putBoolean("flgIconShow", item.flgIconShow == "y")
                    bundle.putParcelableArrayList("sku_list", skuList)
                    tabFragments?.add(RechargeCenterFragment().apply { this.arguments = bundle })
                    tabFragmentIds?.add(item.itemId)
                }
                // A grid with one column per product is used for up to three products so they fill
                // the width, for example three columns for three products; more products scroll
                // horizontally.
                runOnUiThread {
                    if (size in 1..3) {
                        shopRecyclerView?.layoutManager = GridLayoutManager(this, size)
                    } else {
                        shopRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    }
                    shopAdapter?.addData(typedList)
                    selectShopItem(0, null)
                }
            }
            // The game list always restarts at page 1 after the tabs are handled, even when the
            // product list was empty.
            pageNum = 1
            loadRechargeList(2, "", "y", null, pageNum)

        } else if (type == 2) {
            // An empty first page hides the game tab and shows the footer with no more data; an
            // empty later page changes nothing.
            if (spuList.isNullOrEmpty()) {
                if (pageNum == 1) {
                    gameTab?.visibility = View.GONE
                    rechargeRvAdapter?.setList(null)
                    val footerView = createFooterView()
                    footerView?.let {
                        rechargeRvAdapter?.setFooterView(it)
                    }
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            } else {
                // Items are grouped two per row; an odd last item gets a row of its own.
                val list = ArrayList<ArrayList<RechargeListBean>>()
                // For 5 items r1 is 2 and realCount 3, giving rows [0,1], [2,3] and [4]; for 4
                // items realCount equals r1 and every row has two items.
                val r1 = spuList.size / 2
                var otherCount = 0
                if (spuList.size % 2 != 0) {
                    otherCount = 1
                }
                val realCount = r1 + otherCount
                for (i in 0 until realCount) {
                    val itemList = ArrayList<RechargeListBean>()
                    itemList += spuList[i * 2]
                    if (realCount == r1 || i < r1) {
                        itemList += spuList[i * 2 + 1]
                    }
                    list += itemList
                }
                // The first page opens with a 1024 row; later pages remove the current last row,
                // the 1026 trailer, before appending.
                if (pageNum == 1) {
                    rechargeRvAdapter?.addData(DataItem(1024))
                } else {
                    rechargeRvAdapter?.removeAt((rechargeRvAdapter?.data?.size ?: 0) - 1)
                }
                list.forEach {
                    // Each pair row also carries whether the account's flgSevenDayRegisterUnCredit
                    // differs from "y", read from rechargeHistory at this moment.
                    rechargeRvAdapter?.addData(DataItem(1025, rechargeHistory?.flgSevenDayRegisterUnCredit != "y", it))
                }
                // A 1026 row always closes the list, so the next page can remove it again.
                rechargeRvAdapter?.addData(DataItem(1026))
                // A first page with fewer than 10 items is treated as the only page: the footer is
                // added and load-more is turned off.
                if (pageNum == 1 && spuList.size < 10) {
                    val footerView = createFooterView()
                    footerView?.let {
                        rechargeRvAdapter?.setFooterView(it)
                    }
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }
            // With entry type "2" every type-2 response jumps to the game tab, load-more pages
            // included.
            if (entryType == "2") {
                if (null != gameTab) {
                    this.widgetClick(gameTab!!)
                }
            }
        }
    }

    /**
     * Builds a new footer view on each call; its top-up text opens the instruction dialog,
     * ignoring repeated clicks as judged by ClickUtil.
     */
    private fun createFooterView(): View? {
        val layoutInflater = LayoutInflater.from(this)
        val view = layoutInflater.inflate(R.layout.module_footer_recharge_center_layout, null)
        val rechargeTip = view?.findViewById<TextView>(R.id.tv_top_up)
        rechargeTip?.text = getLanguageString(R.string.recharge_center_top_up_title, "recharge_center_top_up_title")
        rechargeTip?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                TopUpInstructionDialog().showFromActivity(this@RechargeCenterActivity, "rechargeTopUp")
            }
        }
        return view
    }


    /**
     * Selects a product tab and shows its fragment; an out-of-range position or a missing adapter
     * does nothing.
     */
    private fun selectShopItem(position: Int, it: RechargeHistory.AccountListBean?) {
        if (shopAdapter == null || position < 0 || position >= (shopAdapter?.data?.size ?: 0)) {
            return
        }
        // selectedIndex starts at -1, so the first call with 0 always counts as a change and marks
        // exactly one item selected.
        if (position != selectedIndex) {
            selectedIndex = position
            shopAdapter?.apply {
                data.forEachIndexed { dataIndex, i ->
                    (i.data as? RechargeGoodsItem)?.isSelected = dataIndex == position
                }
            }
            shopAdapter?.notifyDataSetChanged()
            showTabFragment(position, it)
        } else {
            // Reselecting the current tab still passes the account to its fragment through
            // showTabFragment.
            showTabFragment(position, it)
        }
    }

    /**
     * Every touch is passed to the current fragment before normal dispatch, and the normal
     * dispatch result is returned unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val shopView = shopRecyclerView
        if (shopView != null) {
            // The value passed is the product strip height plus 10 px plus the title bar's bottom
            // edge, in pixels.
            currentFragment?.forwardTouchEvent(
                ev,
                shopView.height + 10 + (titleBarLayout?.bottom ?: 0),
            )
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Shows the confirmation dialog titled with the selected product's name and the phone number
     * without its "66-" prefix.
     */
    private fun showRechargeDialog(phone: String, amount: String, packageId: String?) {
        val item = shopAdapter?.data?.getOrNull(selectedIndex)?.data as? RechargeGoodsItem
        val origin = item?.name
        val title = phone.replace("66-", "")
        val rechargeDialog = RechargeCenterDialog(this, origin, title, packageId)
        // The value received as amount is what the confirm button later hands to buyNow as the
        // item id; rechargePhone passes its itemId in that slot and total becomes packageId.
        rechargeDialog.setOperateListener(RechargeDialogButtonListener(rechargeDialog, this, phone, amount))
        rechargeDialog.show()
    }

    /**
     * Shows the fragment for a tab; with no tab list or an index out of range nothing happens.
     */
    private fun showTabFragment(tabIndex: Int, account: RechargeHistory.AccountListBean?) {
        if (null == tabFragments || tabIndex < 0 || tabIndex >= tabFragments!!.size) {
            return
        }
        // A different fragment is given the stored phone and account and then replaces the
        // container contents.
        if (currentFragment != tabFragments!![tabIndex]) {
            currentFragment = tabFragments!![tabIndex]
            currentFragment?.setPhone(this.account, this.accountFlag)
            currentFragment?.setAccount(account)
            // The transaction is committed without allowing state loss, so the fragment manager
            // may reject it after the activity has saved its state.
            supportFragmentManager.beginTransaction().replace(R.id.fl_recharge_fragment_container, currentFragment!!).commit()
        } else {
            // The already shown fragment only gets the phone and the account again, with the extra
            // true argument.
            currentFragment?.setPhone(this.account, this.accountFlag)
            currentFragment?.setAccount(account, true)
        }
    }

    /**
     * Stores the phone and hands it to every tab fragment, not only the visible one.
     */
    fun updateAccount(phone: String?) {
        this.account = phone
        tabFragments?.forEach {
            it.setPendingPhone(phone, true)
        }
    }

    /**
     * Stores phone and flag together and pushes both to every tab fragment so each stays in step.
     */
    fun updateAccountAndFlag(phone: String?, accountFlag: Boolean) {
        this.account = phone
        this.accountFlag = accountFlag
        tabFragments?.forEach {
            it.setPhone(phone, accountFlag, true)
        }
    }

    /**
     * Finds the tab whose product id matches the history entry's spuId; with no match only the
     * stored account changes.
     */
    fun onAccountSelected(historyBean: RechargeHistory.AccountListBean) {
        account = historyBean.account
        val indexOfFirst = tabFragmentIds?.indexOfFirst {
            historyBean.spuId == it
        }
        indexOfFirst?.takeIf { it > -1 }?.let {
            selectShopItem(it, historyBean)
        }
    }

    /**
     * Puts the header at an offset of minus the strip's top plus 10 px, so the product strip ends
     * up 10 px below the list's top edge.
     */
    fun scrollListToTop() {
        // Does nothing when the product strip has not been created.
        val top = shopRecyclerView?.top ?: return
        (rootRecyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, -top + 10)
    }

    /**
     * Confirm button for the recharge dialog; the click path buys with the progress dialog shown,
     * the long-click path only dismisses.
     */
    private class RechargeDialogButtonListener(
        private val dialog: RechargeCenterDialog,
        private val activity: RechargeCenterActivity, private val phone: String, private val itemId: String,
    ) : ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
            activity.buyNow(phone, "", itemId, "", true)
        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Checks the account for the selected product first; buyNow is reached only through the
     * account check or the confirmation dialog.
     */
    fun rechargePhone(phone: String, itemId: String, total: String) {
        showProgressDialog()
        // The product is read from the currently selected tab; with no selection code and name are
        // sent as null.
        val shopBean = shopAdapter?.data?.getOrNull(selectedIndex)?.data as? RechargeGoodsItem
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.checkRechargeAccount(phone, shopBean?.code, shopBean?.name),
                object : ResultListener<ResponseHandler<Boolean>> {
                    override fun onFailure(exception: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Boolean>) {
                        // When the account check returns true, the purchase goes ahead directly.
                        // When it returns false, a confirmation dialog is shown, and the purchase
                        // only happens from that dialog. A null result or a server error closes
                        // the progress dialog.
                        if (resultData.handleServerError()) {
                            // The progress dialog stays up on the direct path because buyNow,
                            // called with showDialog false, dismisses it when its own request
                            // ends.
                            resultData.data?.let {
                                if (it) {
                                    this@RechargeCenterActivity.buyNow(phone, "", itemId, "", false)
                                } else {
                                    dismissProgressDialog()
                                    showRechargeDialog(phone, itemId, total)
                                }
                            } ?: dismissProgressDialog()
                        } else {
                            dismissProgressDialog()
                        }
                    }
                },
            ),
        )
    }

    /**
     * Counts down to the end of the reward period and writes the remaining time into the header's
     * time view each second.
     */
    inner class RechargeCountDownTimer(millisInFuture: Long, countDownInterval: Long, timeTv: TextView) :
        CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * The text view is held weakly, so a running timer does not keep that view alive on its
         * own.
         */
        private var textRef: WeakReference<TextView>? = null

        init {
            this.textRef = WeakReference(timeTv)
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // 90061000 ms gives 90061 s, which is 1 day, 1 hour, 1 minute and 1 second and is
            // shown as "01:01:01:01".
            val seconds = millisUntilFinished / 1000
            val days = seconds / (24 * 3600)
            val hours = seconds % (24 * 3600) / 3600
            val minutes = seconds % 3600 / 60
            val sec = seconds % 60
            textRef?.get()?.text = "${formatTime(days)}:${formatTime(hours)}:${formatTime(minutes)}:${formatTime(sec)}"
        }

        /**
         * Pads single digits with a leading zero; values of 10 and more, including days above 99,
         * are printed as they are.
         */
        private fun formatTime(time: Long): String {
            return if (time < 10) "0$time" else "$time"
        }

        /**
         * When the period ends the panel is reloaded, which either hides it or starts a new timer
         * for the next period.
         */
        override fun onFinish() {
            cancel()
            loadRankProgress()
        }
    }

    /**
     * Creates a buy-now cart for one unit of the item and, on success, opens order confirmation
     * with the result and the account number.
     */
    fun buyNow(accountNo: String?, skuId: String?, itemId: String, remark: String?, showDialog: Boolean = true) {
        if (showDialog) {
            showProgressDialog()
        }
        // The quantity is fixed at 1 and the request carries the interface log built for 5.
        val cartRequest = CartRequest(itemId, 1, takeInterfaceLogBuilder(5))
        cartRequest.title = accountNo
        cartRequest.skuId = "16"
        cartRequest.imageUrl = skuId
        cartRequest.remark = remark
        addHttpHandler(
            ShopApiRequests.createBuyNowRequest(cartRequest).request(
                ResponseHandler<NewCartsBean>(),
                { _: ResponseInfo, resultData: ResponseHandler<NewCartsBean> ->
                    dismissProgressDialog()
                    // The progress dialog is closed first on both success and failure; a server
                    // error leaves the user on this screen.
                    if (resultData.handleServerError()) {
                        val dataBean = resultData.data
                        // order_confirm_tag is always 0 from this screen.
                        ARouter.getInstance().build("/home/products/order_confirmation").apply {
                            this.withParcelable("dataResult", dataBean)
                            this.withString("accountNo", accountNo)
                            this.withInt("order_confirm_tag", 0)
                        }.navigation()
                    }
                },
                { exception: HttpException, _: String? ->
                    dismissProgressDialog()
                    this@RechargeCenterActivity.showNetFailure(exception)
                },
            ),
        )
    }
}
