/*
 * Shows a filterable product search result list; when the first search page comes back empty it
 * switches to recommended goods, and it can also show related shops and splice a keyword ranking
 * section into the list. Intent extras seed queryParams. Filter, sort and marketing-tag choices
 * update that map or the price fields and then call applySortOption, which starts a page-1 request
 * through searchShopOrGoods. A page-1 response clears the adapter, rebinds the header and passes
 * items to handleGoodsResult, and an empty first page sets isGoodsListMode so later load-more
 * pages come from requestGoods. The drawer's FilterFragment reports choices through its listener
 * and gets its option data from loadClassifyBrand and loadNotAttrData, while exposure records are
 * kept under this instance's recordId and removed in releaseResources.
 */
package com.belvitro.obridex.ui.products

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import app.http.client.HttpManager
import app.util.ResourceHelper
import com.google.android.flexbox.FlexboxLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import lib.view.tag.ChangeTagItem
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.AnalysisPageHelper
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.JumpAttrExtraBean
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.net.ResultData
import com.belvitro.obridex.adapters.ProductListRvAdapter
import com.belvitro.obridex.adapters.ProductTagAdapter
import com.belvitro.obridex.adapters.ProductTopAdapter
import com.belvitro.obridex.adapters.ProductTopHorizontalAdapter
import com.belvitro.obridex.adapters.ShopListAdapter
import com.belvitro.obridex.adapters.ShopListProductAdapter
import com.belvitro.obridex.bean.ClassifyBrandBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.ProductRankBean
import com.belvitro.obridex.bean.ShopDataListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.model.MultiAdapterHolder
import com.belvitro.obridex.model.HeaderFooterItem
import com.belvitro.obridex.model.ListItemBean
import com.belvitro.obridex.api2.ShopApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.getScrollOffset
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.popupwindow.FilterGuidePopupWindow
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.request
import lib.statusbar.util.StatusBarUtils
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * The same route path is used by onSearchTipClick to open a fresh instance of this page for a
 * suggested keyword.
 */
@Route(path = "/home/products/products_list")
class ProductListActivity : BaseActivity() {
    // 曝光记录id
    private val recordId: String = System.currentTimeMillis().toString()

    /**
     * Its load-more callback drives paging, and its state is checked before the grid/list layout
     * toggle is allowed.
     */
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Inflated once in initViews without a parent and reused: addHeaderView rebinds and reattaches
     * it on every page-1 search response, and the marketing tag container views are looked up from
     * it.
     */
    private lateinit var headerView: View// 头部View
    /**
     * Banner from the search response: shown only when imageUrl is non-blank, and a tap opens the
     * response's linkAddress.
     */
    private lateinit var ivImg: ImageFilterView
    private lateinit var adapter: ProductListRvAdapter// 商品列表适配器

    private var llGeneral: LinearLayout? = null// 综合 组件容器
    private var ivGeneral: ImageView? = null// 综合icon
    private lateinit var tvGeneral: TextView// 综合TV

    private lateinit var llPrice: LinearLayout// 价格 组件容器
    private lateinit var tvPrice: TextView// 价格TV
    private lateinit var ivPrice: ImageView// 价格ImageView

    private var llTop: LinearLayout? = null// 热卖 组件容器
    private var ivTop: ImageView? = null// 热卖ImageView
    private lateinit var tvTop: TextView// 热卖TV

    private lateinit var llFilter: LinearLayout// 右侧筛选布局
    private var cslTitleBar: ConstraintLayout? = null
    private lateinit var llTab: LinearLayout
    private lateinit var ivFilter: ImageView

    // 筛选参数
    private var minPrice: Long = -1// 最小价格
    /**
     * A value of -1 for either price bound means no bound; searchShopOrGoods sends an empty string
     * for any negative value, and onResetClicked sets both back to -1 before re-reading
     * itemPriceMin/itemPriceMax from the initial parameters.
     */
    private var maxPrice: Long = -1// 最大价格
    /**
     * Filled once by queryProductRank and reused by insertRankSection on every page-1 refresh, so
     * the ranking section is rebuilt after each sort or filter change without asking for it again.
     */
    private var rankBean: ProductRankBean? = null
    /**
     * Counts successful search responses over every refresh and page of this activity; nothing
     * resets it, and it is sent as otherId in the search exposure log.
     */
    private var loadedPageCount = 0

    /**
     * The single mutable request map: filters, sort fields, price bounds and the brand mirror are
     * written straight into it, and applySortOption passes this same instance on, so each request
     * carries every earlier change.
     */
    private var queryParams: HashMap<String, String> = HashMap()
    // 保存初始搜索参数，重置筛选时恢复
    private var initialParams: HashMap<String, String> = HashMap()
    /**
     * Read elsewhere as: type 1 hides the shop name on items, sends the search bar to in-shop
     * search and uses codShopId for recommendations; type 2 also loads the shop list and leaves
     * out the type 5 empty-result row.
     */
    private var pageType: Int? = 0 // 0 普通，1 店铺内商品列表，2 同时搜索店铺

    private var searchTitle = ""
    private lateinit var ivStyle: ImageView// 切换模式icon

    // 推荐商品列表分页
    private var goodsPageNum = 1
    /**
     * goodsPageLimit and goodsTotalCount are copied from the page block of the last successful
     * recommended-goods response; load-more keeps asking while limit is below count.
     */
    private var goodsPageLimit = 0
    private var goodsTotalCount = 0

    // 搜索商品列表分页
    private var searchPageNum = 1
    /**
     * searchPageLimit and searchTotalCount come from the page block of the last successful search
     * response and gate load-more in the same way as the goods pair.
     */
    private var searchPageLimit = 0
    private var searchTotalCount = 0

    /**
     * The last successful search response: page-1 handling reads its image and jump fields,
     * bindHeaderView reads synonymsData, and a tap on iv_img opens its linkAddress.
     */
    private var productListBean: NewProductListBean? = null
    /**
     * Overwritten on every goods tap before navigating and handed out through getAttrExtra.
     */
    private var jumpAttrExtra: JumpAttrExtraBean? = null// 跳转传递
    private lateinit var drawerLayout: DrawerLayout
    /**
     * Lives inside the drawer; it reports filter changes through the listener set in initListeners
     * and receives option data from applyClassifyBrandData and loadNotAttrData.
     */
    private lateinit var filterFragment: FilterFragment

    /**
     * Visible only while the header has synonym suggestions, and shifted up by the list's scroll
     * offset so it moves with the content.
     */
    private var vShape: View? = null// 阴影

    // 相关店铺列表
    private lateinit var rvShop: RecyclerView
    /**
     * Filled only on the pageType 2 path through searchShopList; each row is a MultiAdapterHolder
     * whose data is a ListItemBean.
     */
    private lateinit var shopListAdapter: ShopListAdapter
    // 标识是否已跳转
    private var hasJumped = false
    // 营销标签
    private var rvTag: RecyclerView? = null
    private var ivTag: ImageView? = null
    private var tvTag: TextView? = null
    private var cslTag: ConstraintLayout? = null
    /**
     * Marketing tags other than the standalone "103" entry; its click listener is replaced each
     * time applyClassifyBrandData runs.
     */
    private var tagAdapter: ProductTagAdapter? = null

    private lateinit var ivToTop: ImageView// 返回顶部图标
    private lateinit var recyclerView: RecyclerView
    /**
     * The loading animation and its nsvLoading container are started in initData and stopped after
     * every search response, success or failure; requestGoods leaves them alone.
     */
    private var lavLoading: LottieAnimationView? = null

    // 标记是否为初次加载
    private var isInitialLoad = false
    // 搜索无结果时切换为推荐商品列表
    private var isGoodsListMode = false
    /**
     * Dark overlay shown together with the filter guide popup and hidden when that popup is
     * dismissed.
     */
    private var vFilterGuide: View? = null// 筛选提示图

    // 排序tab类型
    private var sortTab = 0

    /** 0:正序，1倒序 */
    private var sortOrder = 0
    private var nsvLoading: NestedScrollView? = null

    /**
     * Reads intent extras, binds views and adapters, and maps incoming category and brand ids onto
     * request keys; the first request is started later in initData.
     */
    override fun initViews() {
        intent.getStringExtra("page_name")
        // Missing extra gives 0, the plain list mode.
        pageType = intent.getIntExtra("type", 0)
        searchTitle = intent.getStringExtra("searchTitle") ?: ""
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("map") as? HashMap<String, String>)?.let {
            // queryParams takes the intent map itself; the loop below copies its entries into
            // initialParams, a separate map, so later filter writes into queryParams leave the
            // starting values for onResetClicked.
            queryParams = it
            // 同时保存初始参数用于恢复页面状态
            it.forEach { (key, value) ->
                initialParams[key] = value
            }
        }
        // initSearchBar and queryProductRank both read queryParams["itemTitle"], so they run only
        // after the intent map has been taken.
        initSearchBar()
        initViews2()
        queryProductRank()
        val rootLayout: CoordinatorLayout = findViewById(R.id.ctl_root)
        refreshLayout = findViewById(R.id.refresh_layout)
        ivImg = findViewById(R.id.iv_img)
        rvShop = findViewById(R.id.rv_shop)
        ivToTop = findViewById(R.id.iv_to_top)
        vShape = findViewById(R.id.v_shape)
        vFilterGuide = findViewById(R.id.v_filter_guide)
        // Starts the back-to-top icon hidden; afterwards it is handed to AutoHideScrollListener
        // and hidden again whenever it is tapped.
        ViewAnimator.slideOut(ivToTop)
        llTab = findViewById(R.id.ll_tab)
        ivFilter = findViewById(R.id.iv_filter)
        drawerLayout = findViewById(R.id.drawer_layout)
        lavLoading = findViewById(R.id.lav_loading)
        nsvLoading = findViewById(R.id.nsv_loading)
        cslTitleBar = findViewById(R.id.csl_title_bar)

        llFilter = findViewById(R.id.ll_filter)
        // The cast is non-nullable, so the layout must host a FilterFragment under fragment_filter
        // or this line throws.
        filterFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_filter) as FilterFragment

        headerView = LayoutInflater.from(this)
            .inflate(R.layout.module_header_product_classify_layout, null)

        rvShop.layoutManager = LinearLayoutManager(this)
        rvShop.addItemDecoration(SpacingItemDecoration(33, DensityUtils.dp2px(10)))
        shopListAdapter = ShopListAdapter(this, null)
        rvShop.adapter = shopListAdapter

        recyclerView = findViewById(R.id.rl)
        // Products use a two-column vertical staggered grid; the layout toggle only swaps item
        // types inside it.
        recyclerView.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter = ProductListRvAdapter(this, null)
        adapter.headerWithEmptyEnable = true
        recyclerView.addItemDecoration(SpacingItemDecoration(15, DensityUtils.dp2px(10)))
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        // Locked closed so swiping cannot open the filter drawer; iv_filter opens it with
        // openDrawer and the fragment's onMoreClicked closes it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // 营销标签view
        cslTag = headerView.findViewById(R.id.csl_tag)
        ivTag = headerView.findViewById(R.id.iv_tag)
        tvTag = headerView.findViewById(R.id.tv_tag)
        // Unlike the other tag views, which come from headerView, the tag list is looked up in the
        // activity layout.
        rvTag = findViewById(R.id.rv_tag)
        rvTag?.addItemDecoration(
            SpacingItemDecoration(
                52, 0, DensityUtils.dp2px(15), DensityUtils.dp2px(5)
            )
        )
        rvTag?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tagAdapter = ProductTagAdapter(this, null)
        rvTag?.adapter = tagAdapter

        // 设置类别分类和品牌
        var id = queryParams["categoryId"]
        // An incoming categoryId is copied to classifyNo and preselected in the drawer; a blank or
        // missing id changes nothing.
        if (id.isNullOrBlank().not()) {
            queryParams["classifyNo"] = id!!
            filterFragment.setSelectedClassifies(arrayListOf(id))
        }
        id = queryParams["brandIds"]
        // brandIds is comma-separated: "12,34" is copied to brandNo as "12,34" and the drawer
        // preselects ["12", "34"].
        if (id.isNullOrBlank().not()) {
            queryParams["brandNo"] = id!!
            val brandList = ArrayList<String>()
            id.split(",").forEach { brandList.add(it) }
            filterFragment.setSelectedBrands(brandList)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        // Consumes every touch on the loading overlay so the list beneath cannot be scrolled or
        // tapped while it is shown.
        nsvLoading?.setOnTouchListener { _, _ -> true }
        recyclerView.addOnScrollListener(
            AutoHideScrollListener(this, ivToTop, object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Keeps the shadow aligned with the scrolled content: a 120px scroll offset
                    // moves it to translationY -120.
                    vShape?.translationY = -recyclerView.getScrollOffset().toFloat()
                }
            })
        )
        ivFilter.setOnClickListener(this)
        ivImg.setOnClickListener(this)
        ivToTop.setOnClickListener(this)
        // 加载更多
        refreshLayout.setOnLoadMoreListener {
            // Load-more follows the active list: recommended goods advance goodsPageNum before
            // requesting, search advances searchPageNum and reuses queryParams without a refresh,
            // and either one ends with the no-more-data footer once the stored limit is no longer
            // below the count. A failed request rolls the page number back so the next pull
            // retries that page.
            if (isGoodsListMode) {
                if (goodsPageLimit < goodsTotalCount) {
                    requestGoods(++goodsPageNum)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else if (searchPageLimit < searchTotalCount) {
                searchPageNum++
                searchShopOrGoods(queryParams, false)
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
            val itemType = item.itemType
            // Only item types 2, 3 and 4 with a GoodsDataListBean open the detail page; other
            // rows, including the ranking section, ignore taps here.
            if (itemType == 2 || itemType == 3 || itemType == 4) {
                val any = item.any
                if (any is GoodsDataListBean) {
                    // Stored before navigating, so getAttrExtra reports this item's plan id and
                    // keyword id.
                    jumpAttrExtra = JumpAttrExtraBean()
                    jumpAttrExtra?.setKey(any.offerPriceReport?.planId)
                    jumpAttrExtra?.setValue(any.offerPriceReport?.keywordId)
                    val extraBean = JumpExtraBean()
                    extraBean.adno = "1005"
                    // The ad plan id is sent only when adpid is "1"; the search exposure record
                    // below applies the same rule.
                    extraBean.adpid = if (any.adpid == "1") any.offerPriceReport?.planId else "0"
                    extraBean.kwid = any.offerPriceReport?.keywordId
                    extraBean.adq = any.offerPriceReport?.currentQualityScore
                    extraBean.adq2 = any.offerPriceReport?.nextQualityScore
                    extraBean.bidp2 = any.offerPriceReport?.offerPrice
                    extraBean.rdid = any.offerPriceReport?.codRecodeId
                    extraBean.spuId = any.offerPriceReport?.spuId
                    AnalysisLogFileUtils.logClick(
                        "sadskuc",
                        AnalysisPageHelper.getPageName(this),
                        AnalysisPageHelper.getPageCode(this),
                        keyword = queryParams["itemTitle"],
                        extra = extraBean
                    )
                    ARouter.getInstance().build("/home/products/details/new").apply {
                        withString("itemId", any.itemId)
                        withString("item_pic", any.mobileImgUrl)
                        navigation()
                    }
                }
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
            val any = item.any
            when (view.id) {
                // tv_more belongs to the ranking section row and opens its gotoUrl after logging
                // the click with the current keyword.
                R.id.tv_more -> {
                    if (any is ProductRankBean) {
                        AnalysisLogFileUtils.logClick(
                            "slc",
                            AnalysisPageHelper.getPageName(this),
                            AnalysisPageHelper.getPageCode(this),
                            navName = any.categoryNameEn,
                            sourcePage = AnalysisPageHelper.getSourcePage(this),
                            sourceCode = AnalysisPageHelper.getSourceCode(this),
                            keyword = queryParams["itemTitle"]
                        )
                        PageUtils.openActivityUrl(this, any.gotoUrl)
                    }
                }
                // tv_shop on a goods row opens that item's merchant URL.
                R.id.tv_shop -> {
                    if (any is GoodsDataListBean) {
                        PageUtils.openActivityUrl(this, any.merchantUrl)
                    }
                }
            }
        }
        filterFragment.setListener(object : FilterFragment.FilterListener {
            override fun onMoreClicked() {
                drawerLayout.closeDrawer(llFilter)
            }

            override fun onPriceChanged(min: Long, max: Long) {
                // Price bounds are kept in fields, not in queryParams; searchShopOrGoods writes
                // them into the request on every call.
                minPrice = min
                maxPrice = max
                filterFragment.setPriceRange(minPrice, maxPrice)
                // applySortOption starts a single page-1 refresh and keeps the chosen sort tab.
                applySortOption(sortTab, sortOrder)
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onStageChanged(filterType: FilterFragment.FilterType, value: Any?) {
                when (filterType) {
                    FilterFragment.FilterType.CLASSIFY -> {
                        // A null value becomes an empty categoryId; for a blank id applyClassifyId
                        // leaves any earlier classifyNo in place and loadNotAttrData skips the
                        // attribute request.
                        val classifyId = value?.toString() ?: ""
                        queryParams["categoryId"] = classifyId
                        applyClassifyId(classifyId)
                        loadNotAttrData(classifyId)
                    }
                    FilterFragment.FilterType.BRAND -> {
                        @Suppress("UNCHECKED_CAST")
                        applyBrandIds(value as? ArrayList<String>)
                    }
                    FilterFragment.FilterType.ATTR -> {
                        // ATTR, STORE and PLACE call applySortOption with its defaults, which
                        // switches back to the general tab, whereas brand, price and classify
                        // changes keep sortTab and sortOrder.
                        queryParams["attrIds"] = value?.toString() ?: ""
                        applySortOption()
                    }
                    FilterFragment.FilterType.STORE -> {
                        // The list's toString output is stripped of its brackets: ["1", "3"]
                        // becomes "1, 3", with the comma and space kept.
                        queryParams["storeTypes"] = (value as? ArrayList<*>)?.toString()
                            ?.replace("[", "")?.replace("]", "") ?: ""
                        applySortOption()
                    }
                    FilterFragment.FilterType.PLACE -> {
                        queryParams["placeShipments"] = (value as? ArrayList<*>)?.toString()
                            ?.replace("[", "")?.replace("]", "") ?: ""
                        applySortOption()
                    }
                    else -> {
                    }
                }
            }

            override fun onResetClicked() {
                maxPrice = -1L
                minPrice = -1L
                // Clears every filter key and refills from initialParams, then rebuilds
                // classifyNo, brandNo and the price bounds the same way initViews did; toLong
                // throws if a stored price string is not a number.
                queryParams.clear()
                initialParams.forEach { (key, value) ->
                    queryParams[key] = value
                }
                val categoryId = queryParams["categoryId"]
                if (categoryId.isNullOrBlank().not()) {
                    queryParams["classifyNo"] = categoryId!!
                    filterFragment.setSelectedClassifies(arrayListOf(categoryId))
                }
                val brandIds = queryParams["brandIds"]
                if (brandIds.isNullOrBlank().not()) {
                    queryParams["brandNo"] = brandIds!!
                    val brandList = ArrayList<String>()
                    brandIds.split(",").forEach { brandList.add(it) }
                    filterFragment.setSelectedBrands(brandList)
                }
                val priceMin = queryParams["itemPriceMin"]
                if (priceMin.isNullOrBlank().not()) {
                    minPrice = priceMin!!.toLong()
                }
                val priceMax = queryParams["itemPriceMax"]
                if (priceMax.isNullOrBlank().not()) {
                    maxPrice = priceMax!!.toLong()
                }
                filterFragment.setPriceRange(minPrice, maxPrice)
                // Reloads the drawer options for the restored parameters, then refreshes page 1
                // with the current sort tab and order.
                loadClassifyBrand(queryParams)
                applySortOption(sortTab, sortOrder)
            }
        })
        shopListAdapter.setOnItemClickListener { _, _, position ->
            val item = shopListAdapter.getItemOrNull(position)
            if (item != null) {
                val data = item.data
                if (data is ListItemBean) {
                    ARouter.getInstance().build("/home/shop/detail").apply {
                        // The row's name field is passed as codShopId to the shop detail page.
                        withSerializable("map", hashMapOf(Pair("codShopId", data.name)))
                        navigation()
                    }
                }
            }
        }
        shopListAdapter.setOnItemChildClickListener { _, view, position ->
            val item = shopListAdapter.getItemOrNull(position)
            if (item != null && view.id == R.id.tv_follow) {
                val data = item.data
                if (data is ListItemBean) {
                    // Follow requires a login; when the user is logged out the app navigates to
                    // login without showing a loading indicator.
                    if (SettingsStore.getInstance().isLogin()) {
                        showProgressDialog()
                        // Passes the opposite of the current state, so a followed shop is
                        // unfollowed; both followShop callbacks dismiss the dialog again.
                        followShop(!data.isSelected, data.name, position)
                    } else {
                        ARouter.getInstance().build("/home/login/login").navigation()
                    }
                }
            }
        }
        // 商品曝光统计
        RecyclerViewExposureTracker().setup(recyclerView, { isVisible: Boolean, position: Int, taskId: String? ->
            if (isVisible && !TextUtils.isEmpty(taskId)) {
                // Each visible row with a task id whose item is a goods bean with a non-empty
                // spuId is stored once under recordId through insertIfAbsent. Recommended-goods
                // mode stores trace fields; search mode stores ad fields plus the keyword.
                val item = adapter.getItemOrNull(position)
                if (item != null) {
                    val any = item.any
                    if (any is GoodsDataListBean) {
                        if (!TextUtils.isEmpty(any.spuId) && !TextUtils.isEmpty(taskId)) {
                            if (isGoodsListMode) {
                                val extraBean = JumpExtraBean()
                                extraBean.itemId = any.itemId
                                extraBean.spuId = any.spuId
                                extraBean.traceId = any.traceId
                                extraBean.traceInfo = any.traceInfo
                                extraBean.sceneId = any.sceneId
                                val entity = AnalysisExpEntity()
                                entity.recordId = recordId
                                entity.expId = any.spuId
                                entity.taskId = taskId
                                entity.time = System.currentTimeMillis()
                                entity.value = JSON.toJSONString(extraBean)
                                AnalysisExpManager.getInstance().insertIfAbsent(entity)
                            } else {
                                val extraBean = JumpExtraBean()
                                extraBean.spuId = any.spuId
                                extraBean.adpid = if (any.adpid == "1") any.offerPriceReport?.planId else "0"
                                extraBean.adno = "1005"
                                extraBean.kwid = any.offerPriceReport?.keywordId
                                extraBean.kw = queryParams["itemTitle"]
                                val entity = AnalysisExpEntity()
                                entity.recordId = recordId
                                entity.expId = any.spuId
                                // Items with an offerPriceReport get "01" appended, so task id
                                // "abc" is stored as "abc01", matching the sadiex log in the
                                // second callback.
                                entity.taskId = if (any.offerPriceReport != null) taskId + "01" else taskId
                                entity.time = System.currentTimeMillis()
                                entity.value = JSON.toJSONString(extraBean)
                                AnalysisExpManager.getInstance().insertIfAbsent(entity)
                            }
                        }
                    }
                }
            }
        }, { taskId: String? ->
            if (isGoodsListMode) {
                // The task-level callback logs iex; in search mode it also logs sadiex under the
                // same id with "01" appended.
                AnalysisLogFileUtils.logItemExposure("iex", AnalysisPageHelper.getPageName(this), taskId)
            } else {
                AnalysisLogFileUtils.logItemExposure("iex", AnalysisPageHelper.getPageName(this), taskId)
                AnalysisLogFileUtils.logItemExposure("sadiex", AnalysisPageHelper.getPageName(this), taskId + "01")
            }
        })
    }

    override fun initData() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val params = nsvLoading?.layoutParams
        val marginParams = params as? ViewGroup.MarginLayoutParams
        // Places the loading overlay below the status bar plus 45dp so the title bar stays visible
        // above it.
        marginParams?.topMargin = statusBarHeight + DensityUtils.dp2px(45)
        nsvLoading?.layoutParams = marginParams
        lavLoading?.playAnimation()
        nsvLoading?.visibility = View.VISIBLE
        // Set before the first request so that handleGoodsResult can hide the sort tabs if this
        // very first search comes back empty.
        isInitialLoad = true
        // With its defaults this selects the general tab and starts the page-1 search; the filter
        // options load in parallel.
        applySortOption()
        loadClassifyBrand(queryParams)
        // Only type 2 pages also search shops by the keyword.
        if (pageType != null && pageType == 2) {
            searchShopList(queryParams["itemTitle"])
        }
    }

    override fun initParams() {}

    override fun getPageName(): String = "product_list"

    override fun getLayoutId(): Int = R.layout.module_activity_product_list_second_layout

    override fun getPageReferrer(): String = ""

    override fun setStatusBar(color: Int, alpha: Int) {
        StatusBarUtils.setColorForDrawerLayout(this, drawerLayout, color, alpha)
    }

    override fun getAttrExtra(): JumpAttrExtraBean? = jumpAttrExtra

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        // onSearchTipClick posts this event before opening a new result page, so the current list
        // closes behind it.
        if (eventMsg.what == 1043) {
            finish()
        }
    }

    override fun releaseResources() {
        // Removes every exposure entity stored under this instance's recordId.
        AnalysisExpManager.getInstance().deleteByRecordId(recordId)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_filter -> drawerLayout.openDrawer(llFilter)
            R.id.iv_img -> PageUtils.openActivityUrl(this, productListBean?.linkAddress)
            R.id.iv_img2 -> {
                // The layout toggle runs only while the refresh layout is idle, so rows are not
                // retyped while a page is being appended.
                if (refreshLayout.state == RefreshState.None) {
                    // Deselecting turns grid rows of type 2 into 3 and, in search mode, ranking
                    // rows of type 8 into 9 with the horizontal adapter; selecting does the
                    // reverse with the vertical adapter. Recommended items of type 4 never change,
                    // and ranking rows keep their type in goods mode. New rows read
                    // ivStyle.isSelected, so they follow the current choice.
                    if (ivStyle.isSelected) {
                        ivStyle.isSelected = false
                        adapter.data.forEachIndexed { index, item ->
                            val bean = adapter.data.getOrNull(index)
                            if (item.itemType == 2) {
                                bean?.itemType = 3
                            } else if (!isGoodsListMode && item.itemType == 8) {
                                bean?.itemType = 9
                                bean?.adapter = bean?.footerAdapter
                            }
                        }
                    } else {
                        ivStyle.isSelected = true
                        adapter.data.forEachIndexed { index, item ->
                            val bean = adapter.data.getOrNull(index)
                            if (item.itemType == 3) {
                                bean?.itemType = 2
                            } else if (!isGoodsListMode && item.itemType == 9) {
                                bean?.itemType = 8
                                bean?.adapter = bean?.headerAdapter
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            R.id.iv_to_top -> {
                ViewAnimator.slideOut(ivToTop)
                recyclerView.scrollToPosition(0)
            }
            R.id.ll_general -> applySortOption()
            // The price tab alternates with each tap: after general or hot, ivPrice is selected,
            // so the first price tap sends type 0 (orders "1") and clears the selection, and the
            // next tap sends type 1 (orders "2").
            R.id.ll_price -> applySortOption(3, if (!ivPrice.isSelected) 1 else 0)
            // Hot sales always uses the default order 0.
            R.id.ll_top -> applySortOption(1)
        }
    }

    private fun initSearchBar() {
        val llSearch = findViewById<LinearLayout>(R.id.ll_search)// 搜索栏
        val tvSearchTitle = findViewById<TextView>(R.id.tv_search_title)// 搜索title
        val tvTitle = findViewById<TextView>(R.id.tv_title)// 标题title
        ivStyle = findViewById(R.id.iv_img2)
        val tvBack = findViewById<ImageView>(R.id.iv_return)
        ivStyle.isSelected = false
        ivStyle.setOnClickListener(this)
        tvSearchTitle.text = getLanguageString(
            R.string.input_keyword,
            "home\$home\$search_bar_placeholder"
        )
        // Posts event 1042 first. Plain pages open the common search with only the keyword, while
        // in-shop pages (type 1) pass the whole queryParams map and this class name.
        llSearch?.setOnClickListener {
            EventPoster.postWhat(1042)
            if (pageType == null || pageType != 1) {
                val map = HashMap<String, String>()
                if (!TextUtils.isEmpty(queryParams["itemTitle"])) {
                    map["itemTitle"] = queryParams["itemTitle"].toString()
                }
                // 跳转搜索界面
                ARouter.getInstance().build("/home/message/search/common").apply {
                    withParcelable("extra_key_analysis_bean", JumpAnalysisBean(AnalysisPageHelper.getPageName(this@ProductListActivity)))
                    withSerializable("map", map)
                    navigation()
                }
            } else {
                // 跳转店铺内搜索界面
                ARouter.getInstance().build("/home/message/shop/search").apply {
                    withParcelable("extra_key_analysis_bean", JumpAnalysisBean(AnalysisPageHelper.getPageName(this@ProductListActivity)))
                    withSerializable("map", queryParams)
                    withString("page_name", localClassName)
                    navigation()
                }
            }
        }
        tvTitle.visibility = View.GONE
        llSearch.visibility = View.VISIBLE
        // Text priority is the keyword, then searchTitle, then the placeholder; only the
        // placeholder uses the lighter colour.
        if (queryParams["itemTitle"].isNullOrBlank()) {
            if (searchTitle.isNotBlank()) {
                // 如果有搜索title，则使用searchTitle
                tvSearchTitle.text = searchTitle
                tvSearchTitle.setTextColor(ResourceHelper.getColor(this, R.color._FF333333))
            } else {
                tvSearchTitle.setTextColor(ResourceHelper.getColor(this, R.color._FFCCCCCC))
            }
        } else {
            // 如果有搜索keyword，则使用keyword
            tvSearchTitle.text = queryParams["itemTitle"]
            tvSearchTitle.setTextColor(ResourceHelper.getColor(this, R.color._FF333333))
        }
        tvBack?.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews2() {
        llGeneral = findViewById(R.id.ll_general)// 综合 tab底部组件
        ivGeneral = findViewById(R.id.iv_general)// 综合icon
        tvGeneral = findViewById(R.id.tv_general)// 综合title
        llPrice = findViewById(R.id.ll_price)// 价格 tab底部组件
        tvPrice = findViewById(R.id.tv_price)// 价格title
        ivPrice = findViewById(R.id.iv_price)// 价格icon
        llTop = findViewById(R.id.ll_top)// 热卖tab 底部组件
        ivTop = findViewById(R.id.iv_top)// 热卖icon
        tvTop = findViewById(R.id.tv_top)// 热卖title

        tvGeneral.text = getLanguageString(
            R.string.synthesis,
            "commodity\$commodity_list\$synthesis_label"
        )// 综合title
        tvTop.text = getLanguageString(
            R.string.top_sale,
            "commodity\$commodity_list\$top_sales"
        )// 热卖title
        tvPrice.text = getLanguageString(
            R.string.price,
            "commodity\$commodity_list\$price_label"
        )// 价格title

        llGeneral?.setOnClickListener(this)
        llTop?.setOnClickListener(this)
        llPrice.setOnClickListener(this)
    }

    /**
     * 查询商品排行
     */
    private fun queryProductRank() {
        // No keyword means no ranking request, and rankBean stays null, so insertRankSection never
        // adds a section.
        if (queryParams["itemTitle"].isNullOrBlank()) {
            return
        }
        addHttpHandler(
            ShopRequests.queryProductRank(queryParams["itemTitle"]).request(
                ResultData<ProductRankBean>(),
                { _, resultData ->
                    if (resultData.handleError(null)) {
                        // Saved first so later page-1 refreshes can reuse it; the insert succeeds
                        // here only if list rows already exist, otherwise handleGoodsResult
                        // inserts it when page 1 arrives.
                        rankBean = resultData.data
                        insertRankSection()
                    }
                }
            ))
    }

    /**
     * 应用品牌筛选
     */
    private fun applyBrandIds(list: ArrayList<String>?) {
        // Joins ids with commas and no spaces: ["7", "9"] gives "7,9", and a null list gives "".
        // searchShopOrGoods copies this value into brandIds.
        var ids = ""
        list?.forEachIndexed { index, id ->
            val idStr = if (index == 0) id else ",$id"
            ids += idStr
        }
        queryParams["brandNo"] = ids
        applySortOption(sortTab, sortOrder)
    }

    /**
     * 应用分类筛选
     */
    private fun applyClassifyId(id: String?) {
        // A blank id leaves classifyNo as it was, while the refresh still runs with the current
        // sort.
        if (id.isNullOrBlank().not()) {
            queryParams["classifyNo"] = id!!
        }
        applySortOption(sortTab, sortOrder)
    }

    /**
     * 搜索店铺列表
     */
    private fun searchShopList(inputText: String?) {
        // Looks up shops once with a page size of 200 and no paging; after a successful response
        // the shop list is shown either filled or with the empty tip.
        if (TextUtils.isEmpty(inputText)) return
        addHttpHandler(
            ShopApi.queryMerchantInfoList(
                    shopName = inputText,
                    typQuery = 1,
                    pageNum = 1,
                    pageSize = 200
                ).request({ _: ResponseInfo, resultData: ResultData<List<ShopDataListBean>> ->
                    if (resultData.handleError(null)) {
                        val shopList = resultData.data
                        if (shopList.isNullOrEmpty()) {
                            showEmptyShopTips()
                        } else {
                            fillShopList(shopList)
                        }
                        rvShop.visibility = View.VISIBLE
                    }
                })
        )
    }

    /** 应用排序和筛选 */
    private fun applySortOption(sortType: Int = 0, type: Int = 0) {
        // Stores the tab and order so later filter changes can repeat them, then sets the tab
        // highlight, writes the sort keys and starts a page-1 search.
        sortTab = sortType
        sortOrder = type
        // This is the same map object as queryParams, not a copy, so the sort keys written below
        // stay in it for later load-more pages.
        val param = queryParams
        when (sortType) {
            0 -> {
                // 综合
                tvGeneral.isSelected = true
                ivGeneral?.isSelected = true
                tvTop.isSelected = false
                ivTop?.isSelected = false
                tvPrice.isSelected = false
                ivPrice.setImageLevel(1)
                // The non-price tabs leave ivPrice selected, so the next tap on the price tab
                // starts with type 0.
                ivPrice.isSelected = true
                // Clearing all three sort keys to empty strings, rather than removing them, still
                // sends every key.
                param["orders"] = ""
                param["hotSort"] = ""
                param["newSort"] = ""
                searchShopOrGoods(param, isRefresh = true)
            }
            1 -> {
                // 热卖
                tvTop.isSelected = true
                ivTop?.isSelected = true
                tvGeneral.isSelected = false
                ivGeneral?.isSelected = false
                tvPrice.isSelected = false
                ivPrice.setImageLevel(1)
                ivPrice.isSelected = true
                param["orders"] = ""
                // Hot sales sets only hotSort, to "2", and clears orders and newSort.
                param["hotSort"] = "2"
                param["newSort"] = ""
                searchShopOrGoods(param, isRefresh = true)
            }

            3 -> {
                // 价格
                tvPrice.isSelected = true
                tvTop.isSelected = false
                ivTop?.isSelected = false
                tvGeneral.isSelected = false
                ivGeneral?.isSelected = false
                when (type) {
                    0 -> {
                        // Each price direction has its own icon level, 2 for type 0 and 3 for type
                        // 1, while the other tabs use level 1.
                        ivPrice.setImageLevel(2)
                        ivPrice.isSelected = false
                        param["orders"] = "1"
                        param["hotSort"] = ""
                        param["newSort"] = ""
                        searchShopOrGoods(param, isRefresh = true)
                    }

                    1 -> {
                        ivPrice.setImageLevel(3)
                        ivPrice.isSelected = true
                        param["orders"] = "2"
                        param["hotSort"] = ""
                        param["newSort"] = ""
                        searchShopOrGoods(param, isRefresh = true)
                    }
                }
            }
        }
    }

    /**
     * 加载筛选数据
     */
    private fun loadNotAttrData(keywordNo: String?) {
        // An empty category skips the request; a failure leaves the drawer's current attribute
        // data untouched.
        if (TextUtils.isEmpty(keywordNo)) return
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getCategoryAttList(keywordNo),
                object : ResultListener<ResultData<String>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResultData<String>) {
                        if (resultData.handleError(null)) {
                            val notAttrData = resultData.data
                            filterFragment.setAttrData(notAttrData)
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                    }
                }
            ))
    }

    /**
     * 加载分类品牌数据
     */
    private fun loadClassifyBrand(param: HashMap<String, String>?) {
        if (param == null) return
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.searchCategoryBrands(HashMap<String?, String?>(param)),
                object : ResultListener<ResultData<ClassifyBrandBean>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResultData<ClassifyBrandBean>) {
                        if (resultData.handleError(null)) {
                            val brandBean = resultData.data
                            applyClassifyBrandData(brandBean)
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                    }
                }
            ))
    }

    /**
     *  插入搜索词排行榜数据
     */
    private fun insertRankSection() {
        // 选中营销标签时不展示排行榜
        if (!queryParams["marketingTagId"].isNullOrEmpty()) return
        // A ranking section needs list rows to sit among, and the early returns leave the list as
        // it is when a marketing tag is selected, no rank data arrived, or the rank list is empty.
        if (adapter.data.isEmpty()) return
        val bean = rankBean ?: return

        // 如果无排行榜数据，不添加排行榜section
        if (bean.itemList.isNullOrEmpty()) return

        // map is used only for its side effect: it copies the section's type onto every ranked
        // item before both adapters get the same list.
        bean.itemList?.map {
            it.type = bean.type
        }

        val topHorAdapter = ProductTopHorizontalAdapter(this, bean.itemList)
        topHorAdapter.setOnItemClickListener { _, _, position ->
            onTopHorItemClick(topHorAdapter, position)
        }
        val topAdapter = ProductTopAdapter(this, bean.itemList)
        topAdapter.setOnItemClickListener { _, _, position ->
            onTopItemClick(topAdapter, position)
        }

        // Both adapters are built every time; the row starts with the one matching the current
        // layout and keeps the other so widgetClick can swap them.
        val imgSel = ivStyle.isSelected
        // In goods mode the section goes right after the first type 5 row, or at index 0 if none
        // exists, since indexOfFirst gives -1. In search mode it goes at index 3 when more than
        // three rows exist; with three or fewer it is appended at the end.
        val pos = if (isGoodsListMode) {
            // 插在推荐商品标题之后
            adapter.data.indexOfFirst { it.itemType == 5 } + 1
        } else if (adapter.data.size > 3) {
            3
        } else {
            -1
        }
        val rankItem = HeaderFooterItem(if (imgSel) 8 else 9, bean)
        rankItem.adapter = if (imgSel) topAdapter else topHorAdapter
        rankItem.headerAdapter = topAdapter
        rankItem.footerAdapter = topHorAdapter
        if (pos != -1) {
            adapter.addData(pos, rankItem)
        } else {
            adapter.addData(rankItem)
        }

        // 搜索词排行榜曝光上报
        AnalysisLogFileUtils.logExposure(
            "slex",
            AnalysisPageHelper.getPageName(this),
            extra = JumpExtraBean().apply {
                kw = queryParams["itemTitle"]
                navName = bean.categoryNameEn
            }
        )
    }

    /** 搜索词排行横屏sub点击 */
    private fun onTopHorItemClick(
        topAdapter: ProductTopHorizontalAdapter,
        position: Int
    ) {
        val item = topAdapter.getItemOrNull(position) ?: return
        ARouter.getInstance().build("/home/products/details/new").apply {
            withString("itemId", item.itemId)
            withString("item_pic", item.mobileImgUrl)
            navigation()
        }
    }

    /** 搜索词排行sub点击 */
    private fun onTopItemClick(
        topAdapter: ProductTopAdapter,
        position: Int
    ) {
        val item = topAdapter.getItemOrNull(position) ?: return
        ARouter.getInstance().build("/home/products/details/new").apply {
            withString("itemId", item.itemId)
            withString("item_pic", item.mobileImgUrl)
            navigation()
        }
    }

    /**
     * 追加推荐商品数据
     */
    private fun appendGoodsItems(dataList: List<GoodsDataListBean>?) {
        // In-shop pages (type 1) hide the shop name; each recommended item becomes a type 4 row,
        // appended after the current rows.
        dataList?.forEach { item ->
            item.isShowShop = pageType == null || pageType != 1
            adapter.addData(HeaderFooterItem(4, item))
        }
        refreshLayout.finishLoadMore()
    }

    /**
     * 添加商品分类视图
     */
    private fun addHeaderView() {
        // Called on every page-1 response after the adapter was cleared, so the header shows the
        // latest synonyms; the list then jumps back to the top.
        bindHeaderView(headerView)
        adapter.setHeaderView(headerView)
        recyclerView.scrollToPosition(0)
    }

    /**
     * 绑定头部视图数据
     */
    @SuppressLint("SetTextI18n")
    private fun bindHeaderView(headerView: View) {
        val cslSearch = headerView.findViewById<ConstraintLayout>(R.id.csl_search)
        val searchTips = productListBean?.synonymsData
        val tvTips = headerView.findViewById<TextView>(R.id.tv_tips)
        val tvTry = headerView.findViewById<TextView>(R.id.tv_try)
        val mFlexboxLayout = headerView.findViewById<FlexboxLayout>(R.id.fbl)
        tvTry.text = getLanguageString(
            R.string.try_it,
            "product_list_try"
        ) + ": "
        // The {T} placeholder in the tip is filled with the first synonym in quotes and coloured
        // black; when there are no synonyms the whole block is hidden further down.
        val tips = getLanguageString(
            R.string.search_empty_tips,
            "product_list_search_recommend_tips"
        )
        SpanTextFormatter.setTextWithConfigArray(
            tvTips, tips,
            ChangeTagItem("{T}", "\"${searchTips?.firstOrNull()}\"", ResourceHelper.getColor(this, R.color._FF000000), true)
        )
        val tagTxtColor = ResourceHelper.getColor(this, R.color._FF333333)
        val hPadding = DensityUtils.dp2px(8)
        val vPadding = DensityUtils.dp2px(3)
        // The header is reused between responses, so earlier suggestion chips are removed before
        // new ones are added.
        mFlexboxLayout.removeAllViews()
        searchTips?.forEach { tag ->
            val child = TextView(this).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_13))
                setTextColor(tagTxtColor)
                setPadding(hPadding, vPadding, hPadding, vPadding)
                setBackgroundResource(R.drawable.shape_solid_f2f2f2_corners_25dp)
                text = tag
                setOnClickListener {
                    onSearchTipClick(tag, it)
                }
                val lp = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.setMargins(0, 0, hPadding, hPadding)
                layoutParams = lp
            }
            mFlexboxLayout.addView(child)
        }
        // Hiding the shadow together with the suggestion block keeps vShape from showing over the
        // list when there is nothing above it.
        if (searchTips.isNullOrEmpty()) {
            cslSearch.visibility = View.GONE
            vShape?.visibility = View.GONE
        } else {
            cslSearch.visibility = View.VISIBLE
            vShape?.visibility = View.VISIBLE
        }
    }

    /** 相关联搜索词点击 */
    private fun onSearchTipClick(tag: String, view: View) {
        // Fast repeat taps are ignored; otherwise the current page is closed through event 1043
        // and a new list opens with the tapped synonym as its only search parameter, in type 0
        // mode.
        if (ClickUtil.getInstance().isFastClick(view)) return
        EventPoster.postWhat(1043)
        // 用关联词重新打开搜索结果页
        ARouter.getInstance().build("/home/products/products_list").apply {
            withSerializable("map", hashMapOf(Pair("itemTitle", tag)))
            withString("extra_key_log_search_keyword", tag)
            withString("extra_key_log_search_flag", "y")
            withInt("type", 0)
            navigation()
        }
    }

    /**
     * 填充店铺列表数据
     */
    private fun fillShopList(shopList: List<ShopDataListBean>) {
        val dataList = ArrayList<MultiAdapterHolder>()
        shopList.forEach { bean ->
            val containerBean = ListItemBean(
                bean.shopId,
                bean.imgUrl,
                bean.shopName,
                null,
                bean.favoritesNum,
                bean.bolFavoriteShop == "y"
            )
            // Each shop card shows at most its first three products; a shop with none gets a null
            // product adapter.
            val goodsList = bean.dataList?.take(3)?.toMutableList()
            val shopProductAdapter = ShopListProductAdapter(this, goodsList)
            shopProductAdapter.setOnItemClickListener { _, _, position ->
                onShopProductClick(shopProductAdapter, position)
            }
            dataList.add(
                MultiAdapterHolder(
                    0, containerBean,
                    if (goodsList.isNullOrEmpty()) null else shopProductAdapter
                )
            )
        }
        // Replaces every shop row at once; the follow state of each row comes from bolFavoriteShop
        // being "y".
        shopListAdapter.setNewInstance(dataList)
    }

    /** 店铺商品点击 */
    private fun onShopProductClick(
        shopProductAdapter: ShopListProductAdapter,
        position: Int
    ) {
        val item = shopProductAdapter.getItemOrNull(position) ?: return
        ARouter.getInstance().build("/home/products/details/new").apply {
            withString("itemId", item.itemId)
            navigation()
        }
    }

    private fun showEmptyShopTips() {
        // Clears the rows before setting the empty layout, so only the tip is shown.
        shopListAdapter.setNewInstance(null)
        shopListAdapter.setEmptyView(R.layout.empty_shop_search_layout)
        val emptyView = shopListAdapter.emptyLayout
        val tvTips = emptyView?.findViewById<TextView>(R.id.tv_empty_tips)
        val tips = getLanguageString(
            R.string.search_empty_store_tips,
            "search_empty_store_tips"
        )
        // The template is cut at {T} and the keyword is inserted before the second piece: "No
        // store {T} found" gives "No store ", keyword, " found". Only the first placeholder is
        // filled, and a template without one shows no keyword. searchShopList already returned on
        // an empty keyword, so the keyword is present here.
        val tipsList = tips.split("{T}")
        tvTips?.text = ""
        tipsList.forEachIndexed { index, s ->
            // 在占位符位置插入高亮的搜索词
            if (index == 1) {
                tvTips?.append(SpannableUtils.colorText(this, queryParams["itemTitle"]!!, R.color._FF333333))
            }
            tvTips?.append(s)
        }
    }

    /**
     * 关注/取消关注店铺
     */
    private fun followShop(isFollow: Boolean, customerId: String?, position: Int) {
        // The request sends "y" to follow and "n" to unfollow.
        val isFollowStr = if (isFollow) "y" else "n"
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.modifyFavorites(
                    isFollowStr,
                    customerId,
                    "1",
                    takeInterfaceLogBuilder(1),
                    AnalysisPageHelper.getPageName(this),
                    AnalysisPageHelper.getPageCode(this)
                ),
                object : ResultListener<ResultData<*>> {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResultData<*>
                    ) {
                        dismissProgressDialog()
                        // A response with a non-success status shows no toast and leaves the row
                        // unchanged, though the list is still redrawn.
                        if (resultData.status.isSuccess) {
                            if (isFollow) {
                                showToast(
                                    getLanguageString(
                                        R.string.follow_success,
                                        "store_common_followSuccess"
                                    )
                                )
                            } else {
                                showToast(
                                    getLanguageString(
                                        R.string.cancel_follow,
                                        "store_common_cancelFollowSuccess"
                                    )
                                )
                            }
                            // The row is looked up again by position when the response arrives;
                            // its follower count moves by one and isSelected takes the new state.
                            val item = shopListAdapter.getItemOrNull(position)
                            val data = item?.data
                            if (data is ListItemBean) {
                                if (isFollow) {
                                    data.count = data.count + 1
                                } else {
                                    data.count = data.count - 1
                                }
                                data.isSelected = isFollow
                                data.isEnabled = true
                            }
                        }
                        shopListAdapter.notifyDataSetChanged()
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    override fun onFailure(
                        e: HttpException,
                        msg: String?
                    ) {
                        // On failure only isEnabled is reset; the count and follow state stay as
                        // they were.
                        showNetFailure(e)
                        dismissProgressDialog()
                        val item = shopListAdapter.getItemOrNull(position)
                        val data = item?.data
                        if (data is ListItemBean) {
                            data.isEnabled = true
                        }
                        shopListAdapter.notifyDataSetChanged()
                    }
                })
        )
    }

    /**
     * 处理商品搜索结果
     */
    private fun handleGoodsResult(
        body: List<GoodsDataListBean>?,
        pageIndex: Int
    ) {
        // Load-more is switched back on with each result, whichever list it came from.
        refreshLayout.setEnableLoadMore(true)
        // Only an empty first page switches to recommended goods; an empty later page simply adds
        // nothing.
        if (pageIndex == 1 && body.isNullOrEmpty()) {
            // 搜索结果为0时显示空布局，并改为加载推荐商品
            if (pageType == null || pageType != 2) {
                // Type 2 pages leave out this type 5 row, and in goods mode insertRankSection
                // places the ranking section after that row.
                adapter.addData(HeaderFooterItem(5, null))
            }
            // Called while isGoodsListMode is still false, so placement uses the search-mode
            // rules: with only the type 5 row present, the section is appended after it.
            insertRankSection()
            // An empty result on the very first load hides the sort tabs; an empty result after
            // later filtering keeps them visible so the choice can be changed back.
            if (isInitialLoad) {
                // 如果是初次加载，隐藏TabView
                isInitialLoad = false
                llTab.visibility = View.GONE
            } else {
                llTab.visibility = View.VISIBLE
            }
            // From here on, load-more and exposure tracking use the recommended-goods branch until
            // the next refresh resets this flag in searchShopOrGoods.
            isGoodsListMode = true
            goodsPageNum = 1
            requestGoods(1)
        } else {
            // 显示筛选提示
            showFilterGuide()
            isInitialLoad = false
            body?.forEach { bean ->
                bean.isShowShop = pageType == null || pageType != 1
                // New rows follow the current layout toggle: type 2 when ivStyle is selected, type
                // 3 otherwise.
                val type = if (ivStyle.isSelected) 2 else 3
                adapter.addData(HeaderFooterItem(type, bean))
            }
            refreshLayout.finishLoadMore()
            if (pageIndex == 1) {
                insertRankSection()
            }
            // This runs before searchShopOrGoods stores the new page fields, so rdid carries
            // searchTotalCount from the previous response.
            AnalysisLogFileUtils.logSearchExposure(
                AnalysisPageHelper.getPageName(this),
                AnalysisPageHelper.getPageCode(this),
                AnalysisPageHelper.getSourcePage(this),
                AnalysisPageHelper.getSourceCode(this),
                JumpExtraBean().apply {
                    kw = queryParams["itemTitle"]
                    rdid = searchTotalCount.toString()
                    otherId = loadedPageCount.toString()
                }
            )
        }
    }

    /**
     * 应用分类品牌数据到筛选Fragment
     */
    private fun applyClassifyBrandData(bean: ClassifyBrandBean?) {
        val categoryList = bean?.categoryNameList
        val brandList = bean?.brandList
        val shopCategoryList = bean?.storeTypeList
        val placeList = bean?.placeShipmentData
        val marketTag = bean?.marketingTags

        // Each filter section is shown only when its list is non-empty, and hidden otherwise, so
        // sections from an earlier response do not linger.
        if (categoryList.isNullOrEmpty().not()) {
            filterFragment.setCategoryData(categoryList!!)
            filterFragment.setClassifyVisible(true)
        } else {
            filterFragment.setClassifyVisible(false)
        }
        if (brandList.isNullOrEmpty().not()) {
            filterFragment.setBrandData(brandList!!)
            filterFragment.setBrandVisible(true)
        } else {
            filterFragment.setBrandVisible(false)
        }
        if (shopCategoryList.isNullOrEmpty().not()) {
            filterFragment.setStoreTypeData(shopCategoryList!!)
            filterFragment.setStoreVisible(true)
        } else {
            filterFragment.setStoreVisible(false)
        }
        if (placeList.isNullOrEmpty().not()) {
            filterFragment.setPlaceData(placeList!!)
            filterFragment.setPlaceVisible(true)
        } else {
            filterFragment.setPlaceVisible(false)
        }
        // Attribute data is passed even when null, so the fragment's attribute section follows
        // this response.
        filterFragment.setAttrData(bean?.notAttData)

        // 营销标签：typeTag 为 103 的单独展示，其余放入标签列表
        if (marketTag.isNullOrEmpty() || isGoodsListMode) {
            rvTag?.visibility = View.GONE
            cslTag?.visibility = View.GONE
        } else {
            // The first "103" entry becomes the standalone tag; every other entry goes to the
            // horizontal list.
            val list = marketTag.filter { it.typeTag != "103" }.toMutableList()
            val tagInfo = marketTag.firstOrNull { it.typeTag == "103" }
            tagAdapter?.setNewInstance(list)
            tvTag?.text = tagInfo?.txtWebTitle ?: ""
            if (tagInfo?.marketingIcon.isNullOrBlank().not()) {
                ImageLoader.loadUrl(
                    this,
                    ImageLoader.resolveImageUrl(tagInfo?.marketingIcon, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                    ivTag
                )
                ivTag?.visibility = View.VISIBLE
            }
            // A list tap first puts the standalone tag back in its unselected look, then toggles
            // the tapped entry. marketingTagId takes the selected entry's id, or "" when
            // toggleSelect returns a position with no item, and the page refreshes with the
            // current sort.
            tagAdapter?.setOnItemClickListener { _, _, position ->
                cslTag?.setBackgroundResource(R.drawable.shape_solid_f7f7f7_corners_19dp)
                tvTag?.text = tagInfo?.txtWebTitle ?: ""
                tvTag?.tag = ""
                val pos = tagAdapter?.toggleSelect(position) ?: -1
                val info = tagAdapter?.getItemOrNull(pos)
                // 设置运营位标签id
                if (info != null) {
                    queryParams["marketingTagId"] = info.marketingTagId ?: ""
                } else {
                    queryParams["marketingTagId"] = ""
                }
                applySortOption(sortTab, sortOrder)
            }
            // The standalone tag keeps its on/off state in tvTag.tag: blank means off, so a tap
            // sets "tag", uses the extended title when present and filters by its id; a tap while
            // on restores the plain look and clears the id. It passes -1 to toggleSelect before
            // switching.
            cslTag?.setOnClickListener {
                tagAdapter?.toggleSelect(-1)
                if (tvTag?.tag?.toString().isNullOrBlank()) {
                    cslTag?.setBackgroundResource(R.drawable.shape_stroke_f34602_0_5dp_corners_24dp)
                    if (tagInfo?.txtWebExtenTitle.isNullOrBlank().not()) {
                        tvTag?.text = tagInfo?.txtWebExtenTitle ?: ""
                    }
                    tvTag?.tag = "tag"
                    queryParams["marketingTagId"] = tagInfo?.marketingTagId ?: ""
                } else {
                    cslTag?.setBackgroundResource(R.drawable.shape_solid_f7f7f7_corners_19dp)
                    tvTag?.text = tagInfo?.txtWebTitle ?: ""
                    tvTag?.tag = ""
                    queryParams["marketingTagId"] = ""
                }
                applySortOption(sortTab, sortOrder)
            }
            // Each part is shown only if it has content: the list when other tags exist, the
            // standalone container when a "103" entry exists.
            rvTag?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            cslTag?.visibility = if (tagInfo == null) View.GONE else View.VISIBLE
        }
    }

    /**
     * 显示筛选提示（仅一次）
     */
    private fun showFilterGuide() {
        // Shown at most once: the stored flag is cleared before the popup opens, and the popup is
        // skipped while the activity is finishing.
        if (SettingsStore.getInstance().isFilterGuide()) {
            SettingsStore.getInstance().setFilterGuide(false)
            vFilterGuide?.visibility = View.VISIBLE
            if (!isFinishing) {
                val window: PopupWindow = FilterGuidePopupWindow(this)
                window.showAsDropDown(cslTitleBar, 0, 0, Gravity.RIGHT)
                window.setOnDismissListener {
                    vFilterGuide?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 搜索商品列表，isRefresh 为 true 时从第一页开始
     */
    private fun searchShopOrGoods(
        param: HashMap<String, String>?,
        isRefresh: Boolean
    ) {
        // With isRefresh true the page number goes back to 1 and search mode is restored; with
        // false the caller has already advanced searchPageNum.
        if (param == null) return
        if (isRefresh) {
            searchPageNum = 1
            isGoodsListMode = false
        }
        // Negative price bounds are sent as empty strings; min 100 and max -1 send itemPriceMin
        // "100" and itemPriceMax "".
        param["itemPriceMax"] = if (maxPrice >= 0L) maxPrice.toString() else ""
        param["itemPriceMin"] = if (minPrice >= 0L) minPrice.toString() else ""
        // brandIds is overwritten from brandNo on every request, so a brand choice made in the
        // drawer replaces the id that came with the intent.
        param["brandIds"] = param["brandNo"] ?: ""
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.searchItems(
                    param, searchPageNum, "",
                    AnalysisLogFileUtils.buildLogParams(
                        "se", getPageName(), getPageId(),
                        sourcePage = AnalysisPageHelper.getSourcePage(this),
                        sourceCode = AnalysisPageHelper.getSourceCode(this)
                    )
                ),
                object : ResultListener<ResultData<NewProductListBean>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        // A failed load-more rolls the page back so the next pull retries it; page
                        // 1 stays at 1.
                        if (searchPageNum > 1) {
                            searchPageNum -= 1
                        }
                        refreshLayout.finishLoadMore(false)
                        showNetFailure(e)
                        filterFragment.finishLoading()
                        dismissProgressDialog()
                        lavLoading?.cancelAnimation()
                        nsvLoading?.visibility = View.GONE
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResultData<NewProductListBean>) {
                        if (resultData.status.isSuccess) {
                            loadedPageCount += 1
                            productListBean = resultData.data
                            val list = productListBean?.dataList
                            // Page 1 is recognised from the response's page block rather than from
                            // isRefresh, and it clears every row before the header and new items
                            // go in.
                            if (resultData.page.pageNum == 1) {
                                refreshLayout.setNoMoreData(false)
                                adapter.setNewInstance(null)
                                addHeaderView()
                                productListBean?.let { bean ->
                                    val activity = this@ProductListActivity
                                    if (bean.imageUrl.isNullOrBlank().not()) {
                                        val url = ImageLoader.resolveImageUrl(
                                            bean.imageUrl,
                                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80",
                                            true
                                        )
                                        ImageLoader.loadUrl(activity, url, ivImg)
                                        ivImg.visibility = View.VISIBLE
                                    } else {
                                        ivImg.visibility = View.GONE
                                    }
                                    // 配置了跳转链接时直接跳转并关闭本页
                                    if (bean.bolJump == "y") {
                                        // bolJump "y" with a link opens it and closes this page;
                                        // hasJumped keeps that to once per activity even if later
                                        // page-1 responses carry the same flag.
                                        if (bean.linkAddress.isNullOrBlank().not() && !hasJumped) {
                                            hasJumped = true
                                            PageUtils.openActivityUrl(activity, bean.linkAddress)
                                            activity.finish()
                                        }
                                    }
                                }
                            }
                            // The page fields are updated only after handleGoodsResult, which
                            // therefore still sees the previous values while handling this
                            // response.
                            handleGoodsResult(list, resultData.page.pageNum)
                            searchPageNum = resultData.page.pageNum
                            searchTotalCount = resultData.page.count
                            searchPageLimit = resultData.page.limit
                        } else {
                            // A non-success status rolls back the page the same way a network
                            // failure does.
                            if (searchPageNum > 1) {
                                searchPageNum -= 1
                            }
                            refreshLayout.finishLoadMore(false)
                        }
                        // The loading overlay, drawer spinner and progress dialog are cleared
                        // after every response.
                        filterFragment.finishLoading()
                        dismissProgressDialog()
                        lavLoading?.cancelAnimation()
                        nsvLoading?.visibility = View.GONE
                    }
                })
        )
    }

    /**
     * 请求推荐商品列表数据
     */
    private fun requestGoods(pageNum: Int?) {
        // Shop-scoped recommendations are used only on type 1 pages that carry a codShopId; all
        // other cases fall back to the general recommendation call.
        val api = if (pageType != null) {
            if (pageType == 1) {
                if (queryParams["codShopId"].isNullOrBlank().not()) {
                    ShopApiRequests.getMerchantRecommendGoods(queryParams["codShopId"], pageNum, null)
                } else {
                    ShopApiRequests.getRecommendGoods(pageNum, null, null, null, null, null)
                }
            } else {
                ShopApiRequests.getRecommendGoods(pageNum, null, null, null, null, null)
            }
        } else {
            ShopApiRequests.getRecommendGoods(pageNum, null, null, null, null, null)
        }

        addHttpHandler(
            HttpManager.getInstance().post(
                api, object : ResultListener<ResultData<List<GoodsDataListBean>>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        // The page is rolled back on failure because load-more incremented
                        // goodsPageNum before this call.
                        if (goodsPageNum > 1) {
                            goodsPageNum -= 1
                        }
                        refreshLayout.finishLoadMore(false)
                        showNetFailure(e)
                        filterFragment.finishLoading()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo, resultData: ResultData<List<GoodsDataListBean>>
                    ) {
                        if (resultData.status.isSuccess) {
                            // The first recommended page adds a type 1 row ahead of the type 4
                            // items and resets the no-more-data footer.
                            if (resultData.page.pageNum == 1) {
                                refreshLayout.setNoMoreData(false)
                                adapter.addData(HeaderFooterItem(1, null))
                            }
                            appendGoodsItems(resultData.data)
                            // The page number is taken from the response, so the next load-more
                            // asks for the page after the one actually returned.
                            goodsPageNum = resultData.page.pageNum
                            goodsTotalCount = resultData.page.count
                            goodsPageLimit = resultData.page.limit
                        } else {
                            refreshLayout.finishLoadMore(false)
                            // 恢复之前的页码
                            if (goodsPageNum > 1) {
                                goodsPageNum -= 1
                            }
                        }
                        filterFragment.finishLoading()
                    }
                }))
    }
}
