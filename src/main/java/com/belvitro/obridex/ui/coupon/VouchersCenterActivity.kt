/*
 * Runs a coupon center screen with three parts: an auto-playing banner gallery filled from a block
 * request, a horizontal strip of limited-time coupons, and a tab strip above a ViewPager2 that
 * holds one VouchersCenterFragment per category. initViews binds the views and adapters, and
 * initListeners wires clicks, app-bar scrolling and page changes onto them, so it needs initViews
 * to have run first. initData sizes the spacer views, then starts loadHomeBanner and loadVouchers.
 * The state shared across methods is tabItems, currentTab and categoryId. loadVouchers builds tabs
 * and fragments only while tabItems is empty, which is why pull-to-refresh clears it. The tab
 * strip, the dropdown popup and the pager are kept on the same index through selectPosition,
 * scrollToTab and onPageSelected.
 */
package com.belvitro.obridex.ui.coupon

import com.belvitro.obridex.ui.base.BaseFragment
import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.FragmentTabAdapter
import com.belvitro.obridex.adapters.LimitedTimeCouponAdapter
import com.belvitro.obridex.adapters.VouchersBannerAdapter
import com.belvitro.obridex.adapters.VouchersCenterTabAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.VoucherCenterBean
import com.belvitro.obridex.bean.VoucherCenterListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.AppBarStateChangeListener
import com.belvitro.obridex.model.ItemDisplayInfo
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.ExposureTracker
import com.belvitro.obridex.utils.HomeDialogManager
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.utils.tab.TabScrollHelper
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.popupwindow.VoucherCenterPopup
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import app.util.ResourceHelper
import com.alibaba.android.arouter.launcher.ARouter as Router
import lib.statusbar.util.StatusBarUtils
import kotlin.math.abs

/**
 * 优惠券中心
 */
class VouchersCenterActivity : BaseActivity() {

    /**
     * Holds the dialog type codes that showTipDialog passes in, plus the listener that turns a
     * code into a route.
     */
    companion object {
        // 弹窗类型
        private const val TYPE_VIP_CENTER = 4
        private const val TYPE_AUTH = 8

        /**
         * Both click callbacks dismiss the dialog first. A plain click then routes by type:
         * TYPE_VIP_CENTER goes to the VIP center and TYPE_AUTH goes to the auth page. Any other
         * type only dismisses.
         */
        class CouponDialogListener(private val dialog: PointsDialog, private val type: Int) :
            ViewActionListener {
            override fun onViewClick(vId: View) {
                dialog.dismiss()
                when (type) {
                    TYPE_VIP_CENTER -> {
                        // 去vip中心
                        Router.getInstance().build("/home/main/vip/center")
                            .navigation()
                    }

                    TYPE_AUTH -> {
                        // 跳转去认证
                        Router.getInstance().build("/home/auth/main")
                            .navigation()
                    }
                }
            }

            /**
             * A long click never navigates, whatever the type.
             */
            override fun onViewLongClick(vId: View) {
                dialog.dismiss()
            }
        }
    }

    /**view**/
    private var statusBarView: View? = null
    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Gallery banner list (rv_banner), fed by loadHomeBanner through bannerAdapter.
     */
    private var bannerRecyclerView: RecyclerView? = null
    private var tabRecycler: RecyclerView? = null
    /**
     * Despite its name, this is the limited-time coupon strip (rv_coupon), fed by loadVouchers
     * through couponAdapter. Its height also feeds the title-bar offset calculation.
     */
    private var bannerRecycler: RecyclerView? = null
    private var rootLayout: CoordinatorLayout? = null
    private var titleText: TextView? = null
    private var emptyLayout: LinearLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var titleBarLayout: LinearLayout? = null
    private var titleBarBg: View? = null
    private var titleBlankView: View? = null
    private var expandGroup: Group? = null
    private var expandView: View? = null
    private var bgView: View? = null
    private var expandIcon: ImageView? = null
    private var viewPager: ViewPager2? = null
    /**
     * Can be read from outside the activity but is only assigned in initViews. It starts slid out,
     * and widgetClick slides it out again when tapped.
     */
    var toTopIcon: ImageView? = null
        private set
    private var lineView: View? = null

    /**adapter**/
    private var tabAdapter: VouchersCenterTabAdapter? = null
    private var couponAdapter: LimitedTimeCouponAdapter? = null
    private var bannerAdapter: VouchersBannerAdapter? = null
    private var pagerAdapter: FragmentTabAdapter? = null

    /**data**/
    private var tabItems = ArrayList<ItemDisplayInfo>()
    /**
     * Built on first use, the first time a tab has to be scrolled into view.
     */
    private val tabManager by lazy {
        TabScrollHelper(this)
    }

    /**
     * Filled from the intent extra and used by loadVouchers to choose the default tab.
     * loadVouchers overwrites it with its argument, and onRefresh clears it before reloading.
     */
    private var categoryId: String = ""
    /**
     * Index of the selected page. Tab clicks and onPageSelected write it, switchToNextTab reads
     * it, and it is handed to the popup as the initial selection.
     */
    private var currentTab: Int = 0
    /**
     * Public flag that follows the app bar: true only while the AppBarStateChangeListener reports
     * COLLAPSED.
     */
    var collapsed = false

    /**
     * Reads categoryId from the extras, then binds every view and installs empty adapters. The
     * data arrives later from loadHomeBanner and loadVouchers.
     */
    override fun initViews() {
        intent?.extras?.let {
            categoryId = it.getString("categoryId", "")
        }
        statusBarView = findViewById(R.id.v_status_bar)
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.refresh_layout)
        bannerRecyclerView = findViewById(R.id.rv_banner)
        tabRecycler = findViewById(R.id.rv_tab)
        expandView = findViewById(R.id.v_expand)
        expandIcon = findViewById(R.id.iv_expand)
        bgView = findViewById(R.id.v_bg)
        lineView = findViewById(R.id.line)
        bannerRecycler = findViewById(R.id.rv_coupon)
        // Unselected means the closed-arrow state; the expand click and the popup dismiss listener
        // toggle it.
        expandIcon?.isSelected = false
        rootLayout = findViewById(R.id.ctl_root)
        titleText = findViewById(R.id.tv_title)
        emptyLayout = findViewById(R.id.ll_empty)
        appBarLayout = findViewById(R.id.app_bar_layout)
        titleBarLayout = findViewById(R.id.ll_title_bar)
        titleBarBg = findViewById(R.id.v_title_bar_bg)
        titleBlankView = findViewById(R.id.v_title_blank)
        expandGroup = findViewById(R.id.group_expand)
        viewPager = findViewById(R.id.vp2)
        toTopIcon = findViewById(R.id.iv_to_top)
        ViewAnimator.slideOut(toTopIcon)
        // Both the tab strip and the coupon strip scroll horizontally; the spacing decorations
        // convert dp to pixels for the current density.
        tabRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        tabRecycler?.addItemDecoration(SpacingItemDecoration(2, DensityUtils.dpToPx(this, 13f)))
        tabAdapter = VouchersCenterTabAdapter(
            this, tabItems, R.layout.module_recycle_item_vouchers_center_tab_layout
        )
        tabRecycler?.adapter = tabAdapter

        bannerRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        bannerRecycler?.addItemDecoration(
            SpacingItemDecoration(49, DensityUtils.dpToPx(this, 10f))
        )
        // Starts with no data; loadVouchers fills it with setList.
        couponAdapter = LimitedTimeCouponAdapter(null)
        bannerRecycler?.adapter = couponAdapter

        // Side items keep full scale (1.0), spacing is zero, and autoplay advances every 3000 ms,
        // i.e. every 3 seconds.
        val config = GalleryBannerLayoutManager.Config()
        config.sideItemScale = 1.0f
        config.autoPlay = true
        config.itemSpace = 0
        config.sideSpace = 0
        config.autoPlayInterval = 3000
        val manager = GalleryBannerLayoutManager(config)
        bannerRecyclerView?.layoutManager = manager
        // Starts empty and is replaced by setNewInstance in loadHomeBanner. The offset listener
        // checks whether its data is empty before tinting the title bar.
        bannerAdapter = VouchersBannerAdapter(this, mutableListOf())
        bannerRecyclerView?.adapter = bannerAdapter

        //分类列表
        pagerAdapter = FragmentTabAdapter(this)
        // The adapter has no pages until loadVouchers calls setNewData.
        viewPager?.adapter = pagerAdapter
        // Keeps one page on each side of the current one alive.
        viewPager?.offscreenPageLimit = 1
    }

    /**
     * Every listener is attached through ?. on views and adapters, so nothing is wired if
     * initViews has not set them.
     */
    override fun initListeners() {
        toTopIcon?.setOnClickListener(this)
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, extra: String?) {
                // Left button closes the screen. Right button opens the user's voucher list when a
                // user token is stored, otherwise the login page.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    if (SettingsStore.getInstance().hasUserToken()) {
                        // 跳转到我的优惠列表,清除刷新，刷新我的优惠列表
                        EventPoster.postWhat(1071)
                        Router.getInstance()
                            .build("/home/mine/vouchers").navigation()
                    } else {
                        //跳转到登陆页面
                        Router.getInstance().build("/home/login/login")
                            .withTransition(R.anim.activity_enter, R.anim.activity_origin).navigation()
                    }
                }
            }

        })

        // Clearing tabItems makes loadVouchers rebuild the tabs and fragments instead of keeping
        // the old ones. Load-more does nothing.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                categoryId = ""
                tabItems.clear()
                loadHomeBanner()
                loadVouchers(false, categoryId)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })

        // Flips the icon, then opens the category popup below the tapped view with the current
        // tabItems and currentTab. bgView is shown while the popup is open.
        expandView?.setOnClickListener {
            if (expandIcon!!.isSelected) {
                expandIcon?.isSelected = false
                expandIcon?.setImageResource(R.drawable.ic_order_receipt)
            } else {
                expandIcon?.isSelected = true
                expandIcon?.setImageResource(R.drawable.ic_order_collapse)
            }
            // 创建并显示弹窗
            val popup = VoucherCenterPopup(
                this,
                tabItems,
                currentTab
            )
            // 设置Tab切换监听
            popup.setOnSelectListener { position ->
                viewPager?.currentItem = position
                // Setting currentItem also fires onPageSelected whenever the page changes, and
                // that callback is where currentTab gets updated for popup selections.
                tabAdapter?.selectPosition(position)
                tabRecycler?.let {
                    tabManager.scrollToTab(position, it)
                }
                popup.dismiss()
            }
            // Runs on any dismissal, whether from a selection or not, so the icon and bgView
            // always return to the closed state.
            popup.setOnDismissListener {
                expandIcon?.isSelected = false
                expandIcon?.setImageResource(R.drawable.ic_order_receipt)
                bgView?.visibility = View.GONE
            }
            popup.showAsDropDown(it)
            bgView?.visibility = View.VISIBLE
        }
        // Hides only the bgView itself.
        bgView?.setOnClickListener {
            it.visibility = View.GONE
        }

        // Updates currentTab before moving the pager, so switchToNextTab sees the new index at
        // once.
        tabAdapter?.setOnItemClickListener { _, _, position ->
            currentTab = position
            viewPager?.currentItem = currentTab
            tabAdapter?.selectPosition(position)
            tabRecycler?.let {
                tabManager.scrollToTab(position, it)
            }
        }
        // Without a user token, any child click opens login. With one, only tv_btn acts. If isOpen
        // is false: tipStatus "2" calls receiveCoupon with false, and any other tipStatus calls it
        // with true unless a home dialog is showing. If isOpen is true: isReceive "y" with
        // isEffective opens the product list, and an unreceived coupon calls exchangeCoupon unless
        // couponStatus is "4".
        couponAdapter?.setOnItemChildClickListener { _, view, position ->
            if (SettingsStore.getInstance().hasUserToken()) {
                couponAdapter?.getItemOrNull(position)?.let { item ->
                    if ((view.id == R.id.tv_btn)) {
                        if (!item.isOpen) {
                            if (item.tipStatus == "2") {
                                //后台建议领取 未领取 已存在的数据,直接调用领取优惠券即可
                                receiveCoupon(item.cardId, false, item)
                            } else {
                                //兑换
                                if (HomeDialogManager.isHomeDialogShowing(this)) {
                                    // Leaves without sending a request while a home dialog is
                                    // showing, so the two never overlap.
                                    return@setOnItemChildClickListener
                                }
                                receiveCoupon(item.cardId, true, item)
                            }
                        } else {
                            if (item.isReceive == "y") {
                                //使用
                                if (item.isEffective) {
                                    navigateToProductList(item)
                                }
                            } else {
                                //过期的不走领取
                                if (item.couponStatus != "4") {
                                    //领取优惠券
                                    exchangeCoupon(item.cardId)
                                }
                            }
                        }
                    }
                }
            } else {
                //跳转到登录界面
                Router.getInstance().build("/home/login/login").navigation()
            }
        }

        // Opens the tapped banner's jump url; taps on positions without an item are ignored.
        bannerAdapter?.setOnItemClickListener { _, _, position ->
            bannerAdapter?.getItemOrNull(position)?.let { item ->
                PageUtils.openActivityUrl(this, item.jump?.url)
            }
        }

        // Collapsed shows expandGroup and puts a white background behind the tabs. Any other state
        // hides the group and makes the background transparent.
        appBarLayout?.addOnOffsetChangedListener(
            (object : AppBarStateChangeListener() {
                override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                    collapsed = state == State.COLLAPSED
                    if (collapsed) {
                        expandGroup?.visibility = View.VISIBLE
                        tabRecycler?.setBackgroundColor(Color.WHITE)
                    } else {
                        expandGroup?.visibility = View.GONE
                        tabRecycler?.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            })
        )
        // While scrolled (negative offset), percent = abs/255, so dstAlpha ends up close to abs
        // clamped to 0..255. For example, abs 300 gives percent 1.18, which is clamped to 255. An
        // offset of zero or more resets the alpha and the spacer height to 0.
        appBarLayout?.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (verticalOffset < 0) {
                    val abs = abs(verticalOffset)
                    val alpha = 255f
                    val percent = abs * 1.0f / alpha
                    var dstAlpha = (alpha * percent).toInt()
                    if (percent >= 1.0f) {
                        dstAlpha = 255
                    } else if (percent <= 0f) {
                        dstAlpha = 0
                    }

                    // offset is the scroll distance at which the title bar starts covering the
                    // content: coupon strip height + banner height - title bar height. Example:
                    // 400 + 300 - 150 = 550. Then abs 500 gives 0, abs 600 gives 50, and abs 800
                    // is capped at the title bar height, 150.
                    val offset =
                        (bannerRecycler?.height ?: 0) + (bannerRecyclerView?.height ?: 0) - (titleBarLayout?.height
                            ?: 0)
                    val blankHeight = if (abs >= offset) {
                        val temp = abs - offset
                        // 处理剩余的滑动距离
                        if (temp > (titleBarLayout?.height ?: 0)) {
                            (titleBarLayout?.height ?: 0)
                        } else {
                            temp
                        }
                    } else {
                        0
                    }

                    // 设置修改了，广告位就显示了
                    if (!bannerAdapter?.data.isNullOrEmpty()) {
                        // 设置透明度
                        titleBarLayout?.setBackgroundColor(
                            ColorUtils.withAlpha(
                                getColorCompat(R.color._FFF34602), dstAlpha
                            )
                        )
                        // The layoutParams are reassigned so the new height triggers a fresh
                        // layout of titleBarBg.
                        val params = titleBarBg?.layoutParams
                        params?.height = blankHeight
                        titleBarBg?.layoutParams = params
                    }
                } else {
                    // 没有数据的话就不设置了
                    if (!bannerAdapter?.data.isNullOrEmpty()) {
                        titleBarLayout?.setBackgroundColor(
                            ColorUtils.withAlpha(
                                getColorCompat(R.color._FFF34602), 0
                            )
                        )
                        val params = titleBarBg?.layoutParams
                        params?.height = 0
                        titleBarBg?.layoutParams = params
                    }
                }
            }
        )

        // Runs for swipes and for programmatic currentItem changes alike, so this is the single
        // place where pager moves reach currentTab and the tab strip.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentTab = position
                tabAdapter?.selectPosition(position)
                tabRecycler?.let {
                    tabManager.scrollToTab(position, it)
                }
            }
        })
    }

    /**
     * Each text is looked up by both a resource id and a string key.
     */
    override fun initParams() {
        titleBar?.getCenterTextView()?.text =
            getLanguageString(R.string.coupon_center, "member\$coupon\$coupon_center")
        titleBar?.getRightTextView()?.text =
            getLanguageString(R.string.my_coupon, "member\$coupon\$my_coupon")
        titleText?.text = getLanguageString(R.string.no_coupon, "coupon_center_empty")
    }

    /**
     * Ignores both color arguments and only makes the status bar translucent; initData sizes
     * statusBarView to the status bar height.
     */
    override fun setStatusBar(statusBarColor: Int, statusBarTextColor: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * 切换到下一个分类
     */
    fun switchToNextTab() {
        // Returns on the last tab. Example: with 3 tabs and currentTab 2, next is 3, which equals
        // the size, so nothing happens. The !! throws if the tab adapter was never created.
        val next = currentTab + 1
        if (tabAdapter!!.data.size == next) {
            return
        }
        // The change is posted, so it runs on a later pass of the main message queue rather than
        // inside the current call.
        viewPager?.post {
            viewPager?.currentItem = next
        }
    }

    /**
     * 获取首页轮播图
     */
    private fun loadHomeBanner() {
        // Looks for the block whose blockType is "banner" and keeps only entries whose dataResult
        // is a String. Any failure, a missing block or an empty result falls back to the same
        // layout: titleBlankView visible and a solid title-bar color.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getBlockHost("Coupon_center_page", 1, null, true, "Coupon_center_page", null, null),
                object : ResultListener<ResponseHandler<HomeDataBean>> {
                    override fun onFailure(
                        e: HttpException, errorMsg: String?
                    ) {
                        titleBlankView?.visibility = View.VISIBLE
                        titleBarLayout?.setBackgroundColor(
                            ResourceHelper.getColor(
                                this@VouchersCenterActivity, R.color._FFF34602
                            )
                        )
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        response: ResponseHandler<HomeDataBean>
                    ) {
                        // handleError(null) guards the success branch; the else branch takes the
                        // fallback.
                        if (response.handleError(null)) {
                            //获取轮播广告位
                            val list = response.data?.blockManageData?.find {
                                it.blockType == "banner"
                            }
                            list?.let { dataBean ->
                                val datas: ArrayList<ShareLinkInfo> = ArrayList()
                                dataBean.dataList?.forEach { manage ->
                                    if (manage?.dataResult is String) {
                                        // Each kept entry becomes a ShareLinkInfo with the string
                                        // as code and the entry's jump, which the banner click
                                        // handler later opens.
                                        ShareLinkInfo().apply {
                                            this.code = manage.dataResult.toString()
                                            this.jump = manage.jump
                                        }.run {
                                            datas.add(this)
                                        }
                                    }
                                }
                                // Only a non-empty list shows the banner and removes the blank
                                // spacer.
                                if (datas.isNotEmpty()) {
                                    bannerAdapter?.setNewInstance(datas)
                                    bannerRecyclerView?.visibility = View.VISIBLE
                                    titleBlankView?.visibility = View.GONE
                                } else {
                                    // 兜底显示
                                    bannerRecyclerView?.visibility = View.GONE
                                    titleBlankView?.visibility = View.VISIBLE
                                    titleBarLayout?.setBackgroundColor(
                                        ResourceHelper.getColor(
                                            this@VouchersCenterActivity, R.color._FFF34602
                                        )
                                    )
                                }
                            } ?: run {
                                // 兜底显示
                                titleBlankView?.visibility = View.VISIBLE
                                titleBarLayout?.setBackgroundColor(
                                    ResourceHelper.getColor(
                                        this@VouchersCenterActivity, R.color._FFF34602
                                    )
                                )
                            }

                        } else {
                            // 兜底显示
                            titleBlankView?.visibility = View.VISIBLE
                            titleBarLayout?.setBackgroundColor(
                                ResourceHelper.getColor(
                                    this@VouchersCenterActivity, R.color._FFF34602
                                )
                            )
                        }
                    }

                })
        )
    }

    /**
     * 查询优惠券列表
     */
    private fun loadVouchers(isWaiting: Boolean, categoryId: String) {
        // Saves the argument into the field, so later reloads from events and from exchangeCoupon
        // reuse it. Only the initial load passes true and shows the progress dialog.
        this.categoryId = categoryId
        if (isWaiting) {
            showProgressDialog()
        }

        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryVoucherCategory(categoryId),
                object : ResultListener<ResponseHandler<VoucherCenterBean>> {
                    override fun onFailure(
                        e: HttpException, errorMsg: String?
                    ) {
                        refreshLayout?.finishRefresh()
                        dismissProgressDialog()
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        response: ResponseHandler<VoucherCenterBean>
                    ) {
                        // When handleServerError rejects the response, the views stay as they
                        // were; only the refresh spinner and the dialog are closed below.
                        if (response.handleServerError()) {
                            // Prefix for exposure tracking; releaseResources clears it again.
                            ExposureTracker.setPrefix("Vouchers_")
                            val categoryList = response.data?.categoryDataList
                            val couponList = response.data?.limitedCouponList
                            // No categories hides the whole content and shows the empty layout,
                            // whatever the coupon list holds.
                            if (categoryList.isNullOrEmpty()) {
                                rootLayout?.visibility = View.GONE
                                emptyLayout?.visibility = View.VISIBLE
                            } else {
                                // Tabs and fragments are built only while tabItems is empty. Later
                                // reloads (events 1035 and 1062, a successful exchange) keep the
                                // existing pages and only refresh the coupons and visibility.
                                if (tabItems.size <= 0) {
                                    var defaultPosition = 0
                                    val fragments = ArrayList<BaseFragment>()
                                    // When several categories match the stored categoryId, the
                                    // last one wins; with no match the default stays 0.
                                    categoryList.forEachIndexed { index, item ->
                                        if (item.categoryId == categoryId) {
                                            defaultPosition = index
                                        }
                                        // English uses categoryNameEn; every other language uses
                                        // categoryNameTh.
                                        if (LocalizedStrings.language == "en") {
                                            tabItems.add(
                                                ItemDisplayInfo(
                                                    0, item.categoryNameEn, item.categoryId
                                                )
                                            )
                                        } else {
                                            tabItems.add(
                                                ItemDisplayInfo(
                                                    0, item.categoryNameTh, item.categoryId
                                                )
                                            )
                                        }
                                        // Each page gets its category id as the "categoryId"
                                        // argument.
                                        val pageFragment = VouchersCenterFragment()
                                        val bundle = Bundle()
                                        bundle.putString("categoryId", item.categoryId)
                                        pageFragment.arguments = bundle
                                        fragments.add(pageFragment)
                                    }

                                    // The pager is given the adapter again after the new data,
                                    // then jumps to the default page without animation while the
                                    // tab strip is set to match.
                                    pagerAdapter?.setNewData(fragments)
                                    viewPager?.adapter = pagerAdapter
                                    viewPager?.setCurrentItem(defaultPosition, false)
                                    tabAdapter?.selectPosition(defaultPosition)
                                    tabRecycler?.let {
                                        tabManager.scrollToTab(defaultPosition, it)
                                    }
                                }
                                rootLayout?.visibility = View.VISIBLE
                                emptyLayout?.visibility = View.GONE
                            }

                            // An empty coupon list hides the strip. Otherwise each coupon is
                            // tracked for exposure before being shown.
                            if (couponList.isNullOrEmpty()) {
                                bannerRecycler?.visibility = View.GONE
                            } else {
                                // 限量优惠曝光
                                couponList.forEach { info ->
                                    ExposureTracker.track(info)
                                }
                                couponAdapter?.setList(couponList)
                                bannerRecycler?.visibility = View.VISIBLE
                            }
                        }
                        // Runs on every successful HTTP reply, whatever the server status, so the
                        // spinner and dialog always close.
                        refreshLayout?.finishRefresh()
                        dismissProgressDialog()
                    }

                })
        )
    }

    /**
     * isReceive true sends 2 and sets tipStatus to "2"; false sends 1 and sets it to "1". The
     * coupon click handler passes false only when tipStatus is "2", so each successful call flips
     * the state.
     */
    private fun receiveCoupon(
        cardId: String, isReceive: Boolean, bean: VoucherCenterListBean
    ) {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(MmsApi.modifyAppointment(cardId,"CARD",if (isReceive)2 else 1),
            object : ResultListener<ResponseHandler<HomeDataBean>> {
                // A failure only reports a network error; the item is not changed.
                override fun onFailure(e: HttpException, errorMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo, response: ResponseHandler<HomeDataBean>
                ) {
                    dismissProgressDialog()
                    if (response.handleServerError()) {
                        bean?.let {
                            it.tipStatus = if (isReceive) "2" else "1"
                        }
                        // Redraws every item because only the bean was changed, with no position
                        // passed along.
                        couponAdapter?.notifyDataSetChanged()
                    }
                }

            }))
    }

    /**
     * 兑换优惠券
     */
    private fun exchangeCoupon(cardId: String) {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(MmsApi.receiveCoupon(cardId),
                object : ResultListener<ResponseHandler<Any>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo, response: ResponseHandler<Any>
                    ) {
                        if (response.status.isSuccess) {
                            //刷新优惠券列表
                            loadVouchers(false, categoryId)
                        } else {
                            // Reply code 600345 opens a dialog with TYPE_AUTH and 600346 one with
                            // TYPE_VIP_CENTER. Any other failure goes to handleServerError.
                            if (response.status.replyCode == "600345") {
                                // 不能兑换会员
                                dismissProgressDialog()
                                showTipDialog(
                                    getLanguageString(
                                        R.string.voucher_not_cept_vip_tips,
                                        "voucher_not_vip_cept_tips"
                                    ),
                                    getLanguageString(
                                        R.string.go_auth, "voucher_go_auth"
                                    ),
                                    TYPE_AUTH
                                )
                            } else if (response.status.replyCode == "600346") {
                                // 用户不是vip
                                dismissProgressDialog()
                                showTipDialog(
                                    getLanguageString(
                                        R.string.voucher_not_vip_tips,
                                        "voucher_not_vip_tips"
                                    ),
                                    getLanguageString(
                                        R.string.go_look, "voucher_go_look"
                                    ),
                                    TYPE_VIP_CENTER
                                )
                            } else {
                                dismissProgressDialog()
                                response.handleServerError()
                            }
                        }
                    }
                })
        )
    }

    /**
     * The cancel text is localized, and the confirm button shows okText. The listener gets the
     * dialog itself so it can dismiss it before routing by type.
     */
    private fun showTipDialog(tip: String, okText: String, type: Int) {
        val m = PointsDialog(
            this, tip, getLanguageString(R.string.cancel, "common\$common\$cancel"), okText
        )
        m.setOperateListener(CouponDialogListener(m, type))
        m.show()
    }

    private fun navigateToProductList(coupon: VoucherCenterListBean) {
        // CASH formats amtBenefit with true. DISCOUNT formats it with false and appends "%",
        // falling back to an empty string if formatting throws. Every other card type gets an
        // empty string.
        val discount = when (coupon.cardType) {
            "CASH" -> {
                NumberFormatter.formatMoney(coupon.amtBenefit, true)
            }

            "DISCOUNT" -> {
                try {
                    NumberFormatter.formatMoney(coupon.amtBenefit, false) + "%"
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }

            else -> ""
        }
        // The card id and shop id travel as a serializable map, together with the formatted
        // minimum spend and type 5.
        val map = HashMap<String, String>()
        map["cardId"] = coupon.cardId
        map["merchantNo"] = coupon.shopId
        Router.getInstance().build("/home/product/common/product_list")
            .withSerializable("map", map).withString("price2", discount)
            .withString("price1", NumberFormatter.formatMoney(coupon.leastCost))
            .withInt("type", 5).navigation()
    }

    /**
     * Must run after initViews, since it sizes the views bound there.
     */
    override fun initData() {
        //设置状态栏高度
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val layoutStatusParams = statusBarView?.layoutParams
        layoutStatusParams?.apply {
            height = statusBarHeight
        }
        statusBarView?.layoutParams = layoutStatusParams
        // titleBarLayout has no height before its first layout, so this waits for it, copies the
        // height to titleBlankView once, and then removes itself.
        titleBarLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layoutParams = titleBlankView?.layoutParams
                layoutParams?.apply {
                    height = titleBarLayout?.height ?: 0
                }
                titleBlankView?.layoutParams = layoutParams
                titleBarLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
        // The banner and the voucher list are requested in parallel; only the voucher request
        // shows the progress dialog.
        loadHomeBanner()
        loadVouchers(true, categoryId)
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        when (eventMsg.what) {
            // Reloads the coupons for the stored categoryId; the tabs stay as they are because
            // tabItems is not empty.
            1035, 1062 -> {
                loadVouchers(false, categoryId)
            }
            /** 关闭页面 **/
            1072 -> {
                finish()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_vouchers_center

    override fun widgetClick(v: View) {
        // Hides the button, posts event 1149, and sets the AppBarLayout behavior's offset back to
        // 0, which moves the app bar to its fully expanded position without animation.
        if (v.id == R.id.iv_to_top) {
            ViewAnimator.slideOut(toTopIcon)
            EventPoster.postWhat(1149)
            val behavior =
                (appBarLayout?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
            if (behavior is AppBarLayout.Behavior) {
                val appBarLayoutBehavior = behavior
                val topAndBottomOffset = appBarLayoutBehavior.topAndBottomOffset
                if (topAndBottomOffset != 0) {
                    appBarLayoutBehavior.topAndBottomOffset = 0
                }
            }
        }
    }

    override fun releaseResources() {
        // Undoes the prefix set in loadVouchers.
        ExposureTracker.setPrefix("")
    }

    override fun getPageReferrer(): String {
        return "voucher_center"
    }
}
