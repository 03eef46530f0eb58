/*
 * Drives a distribution home screen made of a collapsible header, a block list (search row,
 * banners, recommendation sections), a horizontal category tab row with a drop-down popup, a sort
 * bar and a paged product list under pull-to-refresh. The initViews step must run before
 * initListeners, because the adapters and views that the listeners touch are created there. Both
 * loadData and onRefresh fire four independent requests. Banner and recommendation responses fill
 * their own caches, and rebuildBlockList merges them into listItems. Category responses fill
 * tabItems. Product requests read the shared categoryId, queryParams and pageNum, and their
 * responses write the paging state back.
 */
package com.belvitro.obridex.ui.distribution

import android.annotation.SuppressLint
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.CommonBannerAdapter
import com.belvitro.obridex.adapters.DistributionHomeHotBrandProductAdapter
import com.belvitro.obridex.adapters.DistributionHomeRvAdapter
import com.belvitro.obridex.adapters.DistributionProductAdapter
import com.belvitro.obridex.adapters.DistributionRecommendationAdapter
import com.belvitro.obridex.adapters.VouchersCenterTabAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.DistributionHomeListBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.HomeClassifyBean
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.DensityUtils as SizeUtils
import com.belvitro.obridex.interfaces.AppBarStateChangeListener
import com.belvitro.obridex.model.BaseViewHolderItem as DistributionHomeItemBean
import com.belvitro.obridex.model.ItemDisplayInfo as HomeTabBean
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.obridex.weight.popupwindow.VoucherCenterPopup
import com.belvitro.obridex.weight.refreshload.RefreshToThisshopHeader
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs

/**
 * 分销首页
 */
class DistributionHomeFragment : BaseFragment(){
    private lateinit var vBg : View
    /**
     * Header background image. Pull-to-refresh offsets push it down, and applyTitleBarAlpha pushes
     * it up while the app bar collapses; vBg copies its translation only in the refresh callback.
     */
    private lateinit var ivBg : ImageView
    // 状态栏占位，高度与状态栏同步
    private lateinit var vStatusBar : View
    /**
     * Its visibility follows the refresh header's visible flag, so the title bar can be hidden
     * while the user pulls down.
     */
    private lateinit var cslTitleBar: ConstraintLayout
    private lateinit var ivReturn: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivShare: ImageView
    private lateinit var cslSearch: ConstraintLayout
    /**
     * Backdrop behind the title bar, faded from alpha 0 to 1 over the first 255 px of app bar
     * collapse in applyTitleBarAlpha.
     */
    private lateinit var vTitleBarBg : View
    private lateinit var tvSearchTitle: TextView
    /**
     * Dimming mask shown under the category popup and hidden again in onTabPopupDismiss.
     */
    private lateinit var vPopBg : View
    /**
     * Tapping it collapses the app bar and opens the category popup, and the popup drops down
     * anchored to it.
     */
    private lateinit var vExpand : View
    private lateinit var ivExpand: ImageView
    private lateinit var tvDefault: TextView
    private lateinit var tvCashBack: TextView
    private lateinit var tvPrice: TextView
    /**
     * Clickable price container. tvPrice inside it carries the label and the sort arrow drawn by
     * updatePriceIcon.
     */
    private lateinit var flPrice: FrameLayout
    private lateinit var tvSales: TextView
    private lateinit var rvBlock: RecyclerView
    private lateinit var rvTab: RecyclerView
    private lateinit var rvList: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Nullable because the header is only created in initListeners.
     */
    private var refreshHeader: RefreshToThisshopHeader? = null
    private lateinit var appBarLayout: AppBarLayout

    /**
     * The three adapters stay null if initViews returns early for a missing context, which is why
     * every later use goes through ?.
     */
    private var blockAdapter : DistributionHomeRvAdapter? = null
    private var tabAdapter : VouchersCenterTabAdapter? = null
    private var productAdapter : DistributionProductAdapter? = null

    /**
     * Index of the tab that the tab row and the popup both treat as current. It only changes when
     * a different tab is chosen, and onRefresh resets it to 0.
     */
    private var selectedTab = 0 // 当前标签索引
    /**
     * Same list instance handed to tabAdapter and to each popup. After loadCategories its first
     * entry is always the "featured" tab.
     */
    private var tabItems = ArrayList<HomeTabBean>()
    /**
     * Set when the user asks for the category popup before the app bar has finished collapsing, so
     * that the COLLAPSED state callback opens it. onTabPopupDismiss clears it.
     */
    private var tabExpanding = false // 是否正在展开
    /**
     * Mirrors whether the app bar last reported COLLAPSED, letting a v_expand click open the popup
     * immediately instead of waiting.
     */
    private var collapsed = false
    /**
     * Each price click moves it to 1 from 0 or 2, and to 2 from 1. Its value is sent as the
     * priceSort parameter.
     */
    private var priceSortState = 0 // 0:无，1：升序，2：降序

    /**
     * Backing list of blockAdapter. rebuildBlockList clears and refills it from bannerItems and
     * recommendItems.
     */
    private var listItems = ArrayList<DistributionHomeItemBean>()
    /**
     * Holds at most one block, of type 2, wrapping the banner adapter. It is refilled on every
     * banner response.
     */
    private var bannerItems = ArrayList<DistributionHomeItemBean>()
    /**
     * Holds up to two blocks: type 3 for highTypeItems and type 4 for brandTypeItems, each skipped
     * when its list is empty.
     */
    private var recommendItems = ArrayList<DistributionHomeItemBean>()
    /**
     * An empty value means the featured tab. loadProductList then sends typQuery "1" and an empty
     * categoryId.
     */
    private var categoryId = ""
    /**
     * Shared request parameters. The three sort keys persist between calls, so load-more pages
     * keep the last chosen sort.
     */
    private val queryParams = HashMap<String, String>()
    /**
     * Page to request. It is reset to 1 for dialog-backed reloads, stepped back on failure and
     * overwritten from the server's page info on success.
     */
    private var pageNum = 1
    /**
     * Copied from the last successful product response and compared with pageSize in onLoadMore.
     */
    private var totalCount = 0
    private var pageSize = 0 // 每页数量

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_distribution_home_layout
    }

    override fun initViews(contentView: View) {
        vBg = contentView.findViewById(R.id.v_bg)
        ivBg = contentView.findViewById(R.id.iv_bg)
        vStatusBar = contentView.findViewById(R.id.v_status_bar)
        cslTitleBar = contentView.findViewById(R.id.csl_title_bar)
        ivReturn = contentView.findViewById(R.id.iv_return)
        tvTitle = contentView.findViewById(R.id.tv_title)
        ivShare = contentView.findViewById(R.id.iv_share)
        cslSearch = contentView.findViewById(R.id.csl_search)
        vTitleBarBg = contentView.findViewById(R.id.v_title_bar_bg)
        tvSearchTitle = contentView.findViewById(R.id.tv_search_title)
        val cslTab = contentView.findViewById<ConstraintLayout>(R.id.csl_tab)
        vPopBg = contentView.findViewById(R.id.v_pop_bg)
        vExpand = contentView.findViewById(R.id.v_expand)
        ivExpand = contentView.findViewById(R.id.iv_expand)
        tvDefault = contentView.findViewById(R.id.tv_default)
        tvCashBack = contentView.findViewById(R.id.tv_cash_back)
        tvPrice = contentView.findViewById(R.id.tv_price)
        flPrice = contentView.findViewById(R.id.fl_price)
        tvSales = contentView.findViewById(R.id.tv_sales)
        rvBlock = contentView.findViewById(R.id.rv_block)
        rvTab = contentView.findViewById(R.id.rv_tab)
        rvList = contentView.findViewById(R.id.rv_list)
        refreshLayout = contentView.findViewById(R.id.smart_refresh_layout)
        appBarLayout = contentView.findViewById(R.id.app_bar_layout)
        val nestedScrollView : NestedScrollView = contentView.findViewById(R.id.nested_scroll_view)
        // Without a context the method stops here, after the views are bound but before any layout
        // manager or adapter is attached.
        val currentContext = context ?: return
        rvBlock.layoutManager = LinearLayoutManager(currentContext)
        // Item spacing of 10 dp converted to pixels for the block list.
        rvBlock.addItemDecoration(SpacingItemDecoration(31, DensityUtils.dpToPx(currentContext, 10f)))
        // The adapter is given listItems itself, and rebuildBlockList later mutates that list and
        // passes it back through setList.
        blockAdapter = DistributionHomeRvAdapter(this, listItems)
        rvBlock.adapter = blockAdapter
        rvTab.layoutManager = LinearLayoutManager(currentContext, LinearLayoutManager.HORIZONTAL, false)
        rvTab.addItemDecoration(SpacingItemDecoration(2, DensityUtils.dpToPx(currentContext, 13f)))
        tabAdapter = VouchersCenterTabAdapter(this, tabItems)
        rvTab.adapter = tabAdapter
        rvList.layoutManager = LinearLayoutManager(currentContext)
        rvList.addItemDecoration(SpacingItemDecoration(30, DensityUtils.dpToPx(currentContext, 10f)))
        // Starts without data. The first successful page arrives through setNewData in
        // loadProductList.
        productAdapter = DistributionProductAdapter(this, null)
        rvList.adapter = productAdapter
    }

    /**
     * Relies on initViews having assigned every lateinit view, otherwise the first access throws.
     */
    override fun initListeners(contentView: View) {
        ivShare.setOnClickListener(this)
        cslSearch.setOnClickListener(this)
        tvDefault.setOnClickListener(this)
        tvCashBack.setOnClickListener(this)
        flPrice.setOnClickListener(this)
        tvSales.setOnClickListener(this)
        vExpand.setOnClickListener(this)

        // 刷新头部
        refreshHeader = RefreshToThisshopHeader(requireContext())
        refreshLayout.setRefreshHeader(refreshHeader!!)
        ivReturn.setOnClickListener {
            activity?.finish()
        }
        // An offset of 0 resets both backgrounds, and a positive offset moves them down by that
        // many pixels (offset 40 gives translationY 40f). Negative offsets leave them where they
        // are.
        refreshHeader?.setOnTitleBarChangeListener { visible, _, offset ->
            when {
                offset == 0 -> {
                    ivBg.translationY = 0f
                    vBg.translationY = ivBg.translationY
                }
                offset >= 0 -> {
                    ivBg.translationY = offset.toFloat()
                    vBg.translationY = ivBg.translationY
                }
            }
            cslTitleBar.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
        // 刷新加载更多
        refreshLayout.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            // Returns to the featured tab on page 1, then reissues the same four requests as
            // loadData. loadProducts(false) also clears all sort keys.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // 初始化数据
                selectedTab = 0
                categoryId = ""
                pageNum = 1
                // 初始化banner
                loadBanners()
                // 分销推荐专区
                loadRecommendations()
                // 分类数据
                loadCategories()
                // 商品数据
                loadProducts(false)
            }

            // Stops paging when the last response's limit is at least its total count. Otherwise
            // it asks for the next page with the current sort and category, passing no selected
            // view so the sort highlight is left alone.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (pageSize >= totalCount) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    pageNum += 1
                    loadProductList(null, false)
                }
            }
        })
        // Continuous offset listener that drives the title bar fade and the header shift. The
        // second listener below only tracks discrete states.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            applyTitleBarAlpha(verticalOffset)
        })
        // Once collapse finishes, a pending request from a v_expand click opens the category
        // popup.
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                collapsed = (state == AppBarStateChangeListener.State.COLLAPSED)
                if (state == AppBarStateChangeListener.State.COLLAPSED && tabExpanding) {
                    showTabPopup()
                }
            }
        })
        // Block types match those built in rebuildBlockList and loadRecommendations. Types 3 and 4
        // open the product list with typQuery 2 or 4, type 5 opens the course web page, and type 1
        // opens search. Banner blocks handle their own clicks.
        blockAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as DistributionHomeItemBean
            when (item.itemType) {
                3 -> {
                    ARouter.getInstance().build("/home/main/distribution/product_list")
                        .withInt("typQuery", 2)
                        .navigation()
                }
                4 -> {
                    ARouter.getInstance().build("/home/main/distribution/product_list")
                        .withInt("typQuery", 4)
                        .navigation()
                }
                5 -> {
                    ARouter.getInstance().build("/home/h5/default_web")
                        .withString("url", NetConfig.m1Url + "/m/distribution/course")
                        .navigation()
                }
                1 -> {
                    ARouter.getInstance().build("/home/main/distribution/seach").navigation()
                }
            }
        }
        // Re-tapping the current tab does nothing. A tab with its enabled flag set clears
        // categoryId, and any other tab uses its subtext as the category id, then reloads page 1
        // with default sort and a dialog.
        tabAdapter?.setOnItemClickListener { adapter, _, position ->
            if (selectedTab != position) {
                selectedTab = position
                val item = adapter.data[position] as HomeTabBean
                categoryId = if (item.enabled) "" else item.subtext
                loadProducts(true)
            }
        }
        productAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as GoodsDataListBean
            ARouter.getInstance().build("/home/main/distribution/detail")
                .withString("itemId", bean.itemId)
                .navigation()
        }
        // The earn button only opens the share page for a logged-in user; everyone else is sent to
        // login first.
        productAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_earn) {
                if (SettingsStore.getInstance().isLogin()) {
                    val bean = adapter.data[position] as GoodsDataListBean
                    ARouter.getInstance().build("/home/main/distribution/detail/share/product")
                        .withString("itemId", bean.itemId)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    override fun initData(contentView: View) {
        tvTitle.text = getLanguageString(R.string.distribution_title, "distribution_home_title")
        tvSearchTitle.text = getLanguageString(R.string.distribution_search_title, "distribution_search_tips")
        tvDefault.text = getLanguageString(R.string.sort_default, "distribution_sort_default")
        tvCashBack.text =getLanguageString(R.string.cash_back, "distribution_sort_cashBack")
        tvPrice.text = getLanguageString(R.string.price, "commodity\$commodity_list\$price_label")
        tvSales.text = getLanguageString(R.string.sort_sales, "distribution_sort_sales")
    }

    /**
     * Dispatches the click targets registered in initListeners. The return button and list items
     * use their own lambdas instead.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_share -> {
                val currentActivity = activity ?: return
                // The share link and its title are reused as the QR content and title of the share
                // image.
                val shareBean = ShareBean()
                shareBean.link = NetConfig.m1Url + "/m/distribution/index"
                shareBean.linkTitle = getLanguageString(R.string.view_detail, "common_share_viewDetail")
                shareBean.title = getLanguageString(R.string.share_distribution_home_tips, "distribution_home_shareTips")
                val sharePhotoBean = SharePhotoBean()
                sharePhotoBean.title = shareBean.title
                sharePhotoBean.qrCode = shareBean.link
                sharePhotoBean.shareType = 6
                shareBean.sharePhotoBean = sharePhotoBean
                ShareComponentDialog.show(
                    currentActivity,
                    shareBean
                )
            }
            R.id.csl_search -> {
                ARouter.getInstance().build("/home/main/distribution/seach").navigation()
            }
            // Clears all sort keys and reloads, highlighting the default label, without a progress
            // dialog.
            R.id.tv_default -> loadProducts(false)
            R.id.tv_cash_back -> sortByCashBack()
            // The first click sorts ascending ("1"), and later clicks alternate 1 → 2 → 1. A
            // reload with a dialog follows each click.
            R.id.fl_price -> {
                priceSortState = if (priceSortState == 0 || priceSortState == 2) {
                    1
                } else {
                    2
                }
                sortByPrice(priceSortState.toString())
            }
            R.id.tv_sales -> sortBySales()
            // Asks the app bar to collapse. If it is already collapsed the popup opens now;
            // otherwise the state listener opens it when collapse completes, because tabExpanding
            // is set.
            R.id.v_expand ->{
                // 点击“分类”
                tabExpanding = true
                appBarLayout.setExpanded(false)
                if (collapsed) {
                    showTabPopup()
                }
            }
        }
    }

    override fun loadData() {
        // The status bar placeholder takes its height from the host DistributionActivity, and
        // stays 0 under any other host.
        val statusHeight = if (activity is DistributionActivity) (activity as DistributionActivity).statusBarHeight else 0
        val layoutParams = vStatusBar.layoutParams
        layoutParams?.height = statusHeight
        vStatusBar.layoutParams = layoutParams
        // Offset 0 puts the header in its expanded look before any scroll event: search hidden,
        // backdrop transparent, share enabled.
        applyTitleBarAlpha(0)
        // 初始化banner
        loadBanners()
        // 分销推荐专区
        loadRecommendations()
        // 分类数据
        loadCategories()
        // 商品数据
        loadProducts(false)
    }

    override fun releaseResources() {

    }

    /**
     * 加载banner数据
     */
    private fun loadBanners() {
        // Failures are ignored here, so the existing banners stay on screen.
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.getBlockHost("Distribution_home_page", 1, null, false, "", null, null),
            object : ResultListener<ResponseHandler<HomeDataBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<HomeDataBean>) {
                    if (resultData.handleError(null)) {
                        bannerItems.clear()
                        // Only the first block whose modelId equals "1169" is used. If none
                        // matches, bannerItems stays empty and the rebuild drops the old banners.
                        val blockManageDataBean = resultData.data?.blockManageData?.firstOrNull { blockData ->
                            blockData?.modelId == "1169"
                        }
                        if (blockManageDataBean != null) {
                            val items = arrayListOf<ShareLinkInfo>()
                            blockManageDataBean.dataList?.forEach {
                                // Entries whose dataResult is not a String are skipped, so a block
                                // with no such entries produces no banner.
                                if (it?.dataResult is String) {
                                    val shareLinkInfo = ShareLinkInfo()
                                    shareLinkInfo.jump = it.jump
                                    shareLinkInfo.code= it.dataResult.toString()
                                    shareLinkInfo.desc = "375"
                                    shareLinkInfo.title = "120"
                                    items.add(shareLinkInfo)
                                }
                            }
                            if (items.isNotEmpty()) {
                                val bannerAdapter = CommonBannerAdapter(this@DistributionHomeFragment, items, SizeUtils.dpToPx(10))
                                bannerAdapter.setOnItemClickListener { _, _, position ->
                                    val item =  bannerAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
                                    PageUtils.openFragmentUrl(this@DistributionHomeFragment, item.jump?.url)
                                }
                                // One block of type 2 carries the whole banner adapter rather than
                                // one block per banner.
                                bannerItems.add(DistributionHomeItemBean(2, null, bannerAdapter))
                            }
                        }
                        // Runs even when no banner was built, so the block list always reflects
                        // the latest banner state.
                        rebuildBlockList()
                    }
                }

                override fun onFailure(e: HttpException, strMsg: String?) {
                }
            }
        ))
    }

    /**
     * 加载分销推荐专区数据
     */
    private fun loadRecommendations() {
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.getDistributionItemList(),
            object : ResultListener<ResponseHandler<DistributionHomeListBean>> {
                // Finishes the refresh animation here too, because this request and the product
                // request are the ones that end a pull-to-refresh.
                override fun onFailure(e: HttpException, strMsg: String?) {
                    dismissProgressDialog()
                    refreshLayout.finishRefresh()
                }

                override fun onSuccess(responseInfo: ResponseInfo,
                    resultData: ResponseHandler<DistributionHomeListBean>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleError(null)) {
                        val data = resultData.data
                        val highTypeItems = data?.highTypeItems
                        val brandTypeItems = data?.brandTypeItems
                        recommendItems.clear()
                        // An empty list returns from also before any adapter is built, so that
                        // section simply does not appear.
                        highTypeItems?.also { items ->
                            if (items.isEmpty()) return@also
                            val adapter = DistributionRecommendationAdapter(this@DistributionHomeFragment, items)
                            adapter.setOnItemClickListener { itemAdapter, _, position ->
                                val bean = itemAdapter.data[position] as GoodsDataListBean
                                ARouter.getInstance().build("/home/main/distribution/detail")
                                    .withString("itemId", bean.itemId)
                                    .navigation()
                            }
                            adapter.setOnItemChildClickListener { itemAdapter, view, position  ->
                                if (view.id == R.id.tv_earn) {
                                    if (SettingsStore.getInstance().isLogin()) {
                                        val bean = itemAdapter.data[position] as GoodsDataListBean
                                        ARouter.getInstance().build("/home/main/distribution/detail/share/product")
                                            .withString("itemId", bean.itemId)
                                            .navigation()
                                    } else {
                                        ARouter.getInstance().build("/home/login/login").navigation()
                                    }
                                }
                            }
                            // Type 3 blocks are routed by the block click listener to the product
                            // list with typQuery 2.
                            recommendItems.add(DistributionHomeItemBean(3, null, adapter))
                        }
                        brandTypeItems?.also { items  ->
                            if (items.isEmpty()) return@also
                            val adapter = DistributionHomeHotBrandProductAdapter(this@DistributionHomeFragment, items)
                            adapter.setOnItemClickListener { itemAdapter, _, position  ->
                                val bean = itemAdapter.data[position] as GoodsDataListBean
                                ARouter.getInstance().build("/home/main/distribution/detail")
                                    .withString("itemId", bean.itemId)
                                    .navigation()
                            }
                            adapter.setOnItemChildClickListener { itemAdapter, view, position  ->
                                if (view.id == R.id.tv_earn) {
                                    if (SettingsStore.getInstance().isLogin()) {
                                        val bean = itemAdapter.data[position] as GoodsDataListBean
                                        ARouter.getInstance().build("/home/main/distribution/detail/share/product")
                                            .withString("itemId", bean.itemId)
                                            .navigation()
                                    } else {
                                        ARouter.getInstance().build("/home/login/login").navigation()
                                    }
                                }
                            }
                            // Type 4 blocks are routed to the product list with typQuery 4.
                            recommendItems.add(DistributionHomeItemBean(4, null, adapter))
                        }
                        rebuildBlockList()
                    }
                    // Called whether or not handleError accepted the response, so the refresh
                    // indicator never stays stuck after a reply.
                    refreshLayout.finishRefresh()
                }
            }
        ))
    }

    /**
     * 加载商品列表
     */
    private fun loadProducts(showDialog: Boolean) {
        // Clearing all three sort keys selects the default order, and passing tvDefault makes that
        // label the highlighted one on success.
        queryParams["cashbackAmountSort"] = ""
        queryParams["priceSort"] = ""
        queryParams["hotSort"] = ""
        loadProductList(tvDefault, showDialog)
    }

    /**
     * 加载商品列表
     */
    private fun loadProductList(selectedView: TextView?, showDialog: Boolean) {
        // A dialog-backed load restarts at page 1 and disables load-more until the reply arrives,
        // so a scroll cannot request a page mid-reload.
        if (showDialog) {
            refreshLayout.setEnableLoadMore(false)
            pageNum = 1
            showProgressDialog()
        }
        // The featured tab (empty categoryId) sends typQuery "1" with no categoryId. A category
        // tab sends an empty typQuery and its id.
        queryParams["typQuery"] = if (TextUtils.isEmpty(categoryId)) "1" else ""
        queryParams["categoryId"] = if (TextUtils.isEmpty(categoryId)) "" else categoryId
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.queryDistItemList(queryParams, pageNum, null, null),
            object : ResultListener<ResponseHandler<NewProductListBean>> {
                override fun onFailure(e: HttpException, strMsg: String?) {
                    refreshLayout.setEnableLoadMore(true)
                    // Stepping back means the next load-more asks for the same page again. For
                    // example, a failure on page 3 leaves pageNum 2, and the retry increments it
                    // to 3.
                    if (pageNum > 1) --pageNum
                    refreshLayout.finishLoadMore(false)
                    refreshLayout.finishRefresh()
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(responseInfo: ResponseInfo,
                    resultData: ResponseHandler<NewProductListBean>
                ) {
                    dismissProgressDialog()
                    refreshLayout.setEnableLoadMore(true)
                    if (resultData.status.isSuccess) {
                        // Tab selection, sort highlight and tab centering only change after a
                        // successful reply, and never on load-more calls, which pass null.
                        if (selectedView != null) {
                            tabAdapter?.selectPosition(selectedTab)
                            selectSortView(selectedView)
                            centerTabAt(selectedTab, rvTab)
                        }
                        val data = resultData.data
                        val dataList = data?.dataList
                        // Page 1 replaces the list, or shows the empty view when the reply has no
                        // list. Later pages append, or mark the end when no list comes back.
                        if (pageNum == 1) {
                            if (dataList != null) {
                                productAdapter?.setNewData(dataList)
                            } else {
                                showEmptyState()
                            }
                            refreshLayout.finishRefresh()
                        } else {
                            if (dataList != null) {
                                productAdapter?.addData(dataList)
                                refreshLayout.finishLoadMore()
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            }
                        }
                        // The server's page info overrides the local counters, which onLoadMore
                        // relies on.
                        pageNum = resultData.page.pageNum
                        totalCount = resultData.page.count
                        pageSize = resultData.page.limit
                    } else {
                        // A non-success status is handled like a network failure, but without the
                        // error message or re-enabling load-more.
                        if (pageNum > 1) --pageNum
                        refreshLayout.finishLoadMore(false)
                        refreshLayout.finishRefresh()
                    }
                }
            }
        ))

    }

    /**
     * 加载分类数据
     */
    @SuppressLint("DefaultLocale")
    private fun loadCategories() {
        // Failures show the network error and leave the previous tabs in place.
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.queryHomeCategoryList("", "n"),
            object : ResultListener<ResponseHandler<List<HomeClassifyBean>>> {
                override fun onFailure(e: HttpException, strMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo,
                    resultData: ResponseHandler<List<HomeClassifyBean>>
                ) {
                    if (resultData.status.isSuccess) {
                        // Rebuilds the tabs from scratch with the localized "featured" tab always
                        // first, then one tab per category with its codCategoryId.
                        tabItems.clear()
                        tabItems.add(
                            HomeTabBean(
                                0,
                                getLanguageString(R.string.featured, "distribution_sort_featured"),
                                true,
                                true
                            )
                        )
                        resultData.data?.forEach { bean ->
                            try {
                                // In English the name is lowercased, trimmed and given a capital
                                // first letter only: "HOME APPLIANCES" becomes "Home appliances".
                                // A null or blank English name is used as it came.
                                val titleName = if (LocalizedStrings.getLanguage() == "en") {
                                    val cs = bean.categoryNameEn?.lowercase(Locale.getDefault())?.trim()?.toCharArray()
                                    if (cs == null || cs.isEmpty()) {
                                        bean.categoryNameEn
                                    } else {
                                        val sb = StringBuilder()
                                        var shouldCapitalize = true // 标记是否需要将当前字符转为大写

                                        for (i in cs.indices) {
                                            val c = cs[i]

                                            // 如果需要大写，则将字符转换为大写
                                            if (shouldCapitalize) {
                                                sb.append(c.uppercaseChar())
                                                shouldCapitalize = false // 仅第一个字符需要大写，因此重置标志位
                                            } else {
                                                sb.append(c)
                                            }
                                        }
                                        sb.toString()
                                    }
                                } else {
                                    // For any other language the server's categoryName is used
                                    // unchanged.
                                    bean.categoryName
                                }
                                tabItems.add(
                                    HomeTabBean(
                                        0,
                                        titleName,
                                        bean.codCategoryId
                                    )
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The full refresh is needed because the list was cleared and refilled in
                        // place.
                        tabAdapter?.notifyDataSetChanged()
                    }
                    dismissProgressDialog()
                }
            }
        ))
    }

    /**
     * Only one sort key is non-empty at a time: cashback is sent as "2" and the other two are
     * cleared.
     */
    private fun sortByCashBack() {
        queryParams["cashbackAmountSort"] = "2"
        queryParams["priceSort"] = ""
        queryParams["hotSort"] = ""
        loadProductList(tvCashBack, true)
    }

    /**
     * Receives "1" or "2" from the price toggle and clears the other two keys.
     */
    private fun sortByPrice(priceSort: String) {
        queryParams["cashbackAmountSort"] = ""
        queryParams["priceSort"] = priceSort
        queryParams["hotSort"] = ""
        loadProductList(tvPrice, true)
    }

    /**
     * Sales order is sent through hotSort as "2", with cashback and price cleared.
     */
    private fun sortBySales() {
        queryParams["cashbackAmountSort"] = ""
        queryParams["priceSort"] = ""
        queryParams["hotSort"] = "2"
        loadProductList(tvSales, true)
    }

    /**
     * A negative verticalOffset means the app bar is collapsing. Its distance divided by 255,
     * clamped to [0, 1], becomes the backdrop alpha: offset -51 gives 0.2, and -300 gives 1.
     */
    private fun applyTitleBarAlpha(verticalOffset : Int) {
        if (verticalOffset < 0) {
            val mScrollDistance = abs(verticalOffset)
            var fraction = mScrollDistance * 1f / 255
            if (fraction >= 1f) {
                fraction = 1f
                vTitleBarBg.alpha = fraction
            } else if (fraction <= 0f) {
                fraction = 0f
                vTitleBarBg.alpha = fraction
            } else {
                vTitleBarBg.alpha = fraction
            }
            if (mScrollDistance == 0) {
                ivBg.translationY = 0f
            } else {
                // Moves the header image up by the scrolled distance so it scrolls along with the
                // collapsing bar.
                ivBg.translationY = -mScrollDistance.toFloat()
            }
            // While collapsed at all, the search bar is shown and clickable and share is disabled.
            // At offset 0 the reverse applies, and the search bar is removed from layout.
            cslSearch.alpha = 1f
            cslSearch.isEnabled = true
            ivShare.isEnabled = false
            cslSearch.visibility = View.VISIBLE
        } else {
            cslSearch.alpha = 0f
            vTitleBarBg.alpha = 0f
            cslSearch.isEnabled = false
            ivShare.isEnabled = true
            cslSearch.visibility = View.GONE
        }
    }

    /**
     * The arrow icon is flipped on each call, and onTabPopupDismiss always sets it back to the
     * receipt icon.
     */
    private fun showTabPopup() {
        val currentActivity = activity ?: return
        if (ivExpand.isSelected) {
            ivExpand.isSelected = false
            ivExpand.setImageResource(R.drawable.ic_order_receipt)
        } else {
            ivExpand.isSelected = true
            ivExpand.setImageResource(R.drawable.ic_order_collapse)
        }
        // The popup shares tabItems and starts at selectedTab. A pick applies the same category
        // rule as a tab click, then scrolls the tab row to it and closes.
        val popup = VoucherCenterPopup(currentActivity, tabItems, selectedTab)
        popup.setOnSelectListener {
            if (selectedTab != it) {
                selectedTab = it
                val item = tabAdapter?.getItem(it)
                if (item != null) {
                    categoryId = if (item.enabled) "" else item.subtext
                    loadProducts(true)
                }
            }
            rvTab.smoothScrollToPosition(it)
            popup.dismiss()
        }
        // Every way of closing the popup runs the same cleanup, including selection, outside taps
        // and back.
        popup.setOnDismissListener {
            onTabPopupDismiss()
        }
        popup.showAsDropDown(vExpand)
        vPopBg.visibility = View.VISIBLE // 显示背景蒙版
    }

    /**
     * Clearing tabExpanding keeps a later COLLAPSED event from reopening the popup on its own.
     */
    private fun onTabPopupDismiss() {
        ivExpand.isSelected = false
        ivExpand.setImageResource(R.drawable.ic_order_receipt)
        vPopBg.visibility = View.GONE // 隐藏背景蒙版
        tabExpanding = false
    }

    /**
     * Waits 100 ms before measuring visible tab children, so the tab row has time to update after
     * selectPosition.
     */
    private fun centerTabAt(pos: Int, rlTab: RecyclerView) {
        Handler().postDelayed({ smoothScrollToCenter(rlTab, pos) }, 100)
    }

    // 将选中的标签滚动到列表中间
    private fun smoothScrollToCenter(rl: RecyclerView, currentItem: Int) {
        // GridLayoutManager is tested first because it is a subclass of LinearLayoutManager. Any
        // other layout manager falls back to positions of 0.
        val lm: RecyclerView.LayoutManager? = rl.layoutManager
        val firstItemPosition: Int
        var lastItemPosition = 0
        if (lm is GridLayoutManager) {
            firstItemPosition = lm.findFirstVisibleItemPosition()
            lastItemPosition = lm.findLastVisibleItemPosition()
        } else {
            if (lm is LinearLayoutManager) {
                firstItemPosition = lm.findFirstVisibleItemPosition()
                lastItemPosition = lm.findLastVisibleItemPosition()
            } else {
                firstItemPosition = 0
            }
        }
        // Children that are not currently attached contribute 0. The row is then scrolled
        // horizontally by half of left minus right.
        val itemLeft = if (rl.getChildAt(currentItem - firstItemPosition) != null) rl.getChildAt(
            currentItem - firstItemPosition
        ).left else 0
        val itemRight =
            if (rl.getChildAt(lastItemPosition - currentItem) != null) rl.getChildAt(lastItemPosition - currentItem).right else 0
        val dispX = (itemLeft - itemRight) / 2
        rl.smoothScrollBy(dispX, 0)
    }

    /**
     * Clears every sort highlight, including the price container, so exactly one sort label ends
     * up selected.
     */
    private fun selectSortView(selectedView: TextView?) {
        // 清除之前的选中状态
        tvDefault.isSelected = false
        tvCashBack.isSelected = false
        tvPrice.isSelected = false
        flPrice.isSelected = false
        tvSales.isSelected = false
        selectedView?.isSelected = true
        // For price, state 0 or 2 shows the down arrow and state 1 the up arrow; any other
        // selection resets the neutral price icon.
        if (selectedView != null && selectedView.id == R.id.tv_price) {
            tvPrice.isSelected = true
            if (priceSortState == 0 || priceSortState == 2) {
                updatePriceIcon(2)
            } else {
                updatePriceIcon(1)
            }
        } else {
            updatePriceIcon(0)
        }
    }

    /**
     * State 2 draws the down arrow, 1 the up arrow and 0 the neutral icon, all at the end of the
     * price label. It returns quietly without a context.
     */
    private fun updatePriceIcon(state: Int) {
        val currentContext = context ?: return
        when (state) {
            2 -> tvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(currentContext, R.drawable.ic_price_down), null)
            1 -> tvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(currentContext, R.drawable.ic_price_up), null)
            0 -> tvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(currentContext, R.drawable.ic_price), null)
        }
    }

    /**
     * The order is fixed: a type 1 search row first, then banners, a type 5 block only when
     * banners exist, then recommendations. Because both caches are merged on every call, banner
     * and recommendation replies can arrive in either order.
     */
    private fun rebuildBlockList() {
        listItems.clear()
        listItems.add(DistributionHomeItemBean(1, null))
        listItems.addAll(bannerItems)
        if (bannerItems.size != 0) {
            listItems.add(DistributionHomeItemBean(5, null))
        }
        listItems.addAll(recommendItems)
        blockAdapter?.setList(listItems)
    }

    /**
     * Clears the product data, marks load-more as finished and shows the empty layout with the
     * distribution image and its localized title.
     */
    private fun showEmptyState() {
        productAdapter?.setNewInstance(null)
        refreshLayout.finishLoadMoreWithNoMoreData()
        productAdapter?.setEmptyView(R.layout.empty_distribution_shop_and_product_list_layout)
        val ivImg: ImageView? = productAdapter?.emptyLayout?.findViewById(R.id.iv_img)
        val tvTitle: TextView? = productAdapter?.emptyLayout?.findViewById(R.id.tv_title)
        ivImg?.setImageResource(R.drawable.ic_distribution_nolike_1)
        tvTitle?.text = getLanguageString(R.string.no_join_distribution, "distribution_goodsList_nilTips")
    }
}
