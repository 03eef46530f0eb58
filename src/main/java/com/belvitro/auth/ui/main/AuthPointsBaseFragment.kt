/*
 * Shows a two-column staggered list made of an optional header item from getHeaderItem, one
 * hot-spot or banner block (type 1008) built from block-management data, a product-section marker
 * (1009) and recommended products (1010) fetched page by page. initViews builds the adapter and
 * puts the header at position 0. loadData sizes the status-bar spacer. Callers then feed block
 * data to dealHotBlockAndBanner and start products with reloadProductList. Load-more asks for
 * currentPage + 1, and showProductPage either rebuilds the list (page 1) or appends to it. Clicks,
 * and exposure records for the 1008 block, are wired in initListeners.
 */
package com.belvitro.auth.ui.main

import lib.statusbar.util.StatusBarUtils
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.auth.adapters.AuthPointsCenterAdapter
import com.belvitro.auth.adapters.AuthPointsCenterBannerAdapter
import com.belvitro.auth.model.AuthPointsEntity
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.BlockManage
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.HotSpotBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.ProductJumpInfo
import com.belvitro.obridex.model.ProductSpec
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.request

/**
 * Item types used in the list: 1008 hot-spot / banner block, 1009 start of the
 * product section, 1010 product.
 */
abstract class AuthPointsBaseFragment : BaseFragment() {
    /**
     * Spacer view whose height loadData sets to the status-bar height; like the next two views,
     * only initViews assigns it.
     */
    protected var statusView: View? = null
        private set
    protected var refreshLayout: SmartRefreshLayout? = null
        private set
    protected var recyclerView: RecyclerView? = null
        private set
    protected var adapter: AuthPointsCenterAdapter? = null
    /**
     * Last page number that came back with items; 0 until then, so a load-more before any reload
     * asks for page 1.
     */
    private var currentPage = 0
    /**
     * Read from the "mainFlag" argument in onAttach, defaulting to true; nothing in this class
     * reads it.
     */
    protected var mainFlag = true
    /**
     * Fixed when the fragment is constructed and stamped on every exposure record it inserts, so
     * the records of one fragment instance share the same id.
     */
    private var recordId = System.currentTimeMillis().toString()

    /**
     * The adapter and list are set up only when a context is available; the header is added first
     * so it sits at position 0, which checkHotBlockPosition and resetProductList rely on.
     */
    override fun initViews(v: View) {
        statusView = v.findViewById(R.id.v_status)
        refreshLayout = v.findViewById(R.id.refresh_layout)
        recyclerView = v.findViewById(R.id.rv_list)
        recyclerView?.itemAnimator = null
        context?.apply {
            adapter = AuthPointsCenterAdapter(this@AuthPointsBaseFragment, null)
            getHeaderItem()?.let {
                adapter?.addData(it)
            }
            recyclerView?.layoutManager =
                CustomStaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            // Spacing of 10dp and 7dp is handed to the decoration for items of type 1010, the
            // product cells.
            recyclerView?.addItemDecoration(
                SpacingItemDecoration(
                    1, 1010, DensityUtils2.dp2px(10), DensityUtils2.dp2px(7)
                )
            )
            recyclerView?.adapter = adapter
        }
    }

    override fun initListeners(v: View) {
        // Asks for the page after the last one shown; because a failed or empty page leaves
        // currentPage unchanged, a retried load-more asks for the same page number.
        refreshLayout?.setOnLoadMoreListener {
            queryProductList(currentPage + 1)
        }
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItemOrNull(position)
            item?.apply {
                when (itemType) {
                    // Logs a flow label with the brand, category and unit of pointsInfo and then
                    // opens its main jump URL; pointsInfo is filled only by a "2023" block in
                    // dealHotBlockAndBanner, and otherwise these values are null.
                    1008 -> {
                        val pageId = PageAnalyzer.getFragmentPageId(this@AuthPointsBaseFragment)
                        val fragmentRoute =
                            PageAnalyzer.getFragmentRoute(this@AuthPointsBaseFragment)
                        val brand = pointsInfo?.brand
                        val category = pointsInfo?.category
                        val unit = pointsInfo?.unit
                        AnalysisLogFileUtils.logFlowLabelDefault(
                            pageId, fragmentRoute, brand, category, unit
                        )
                        PageUtils.openFragmentUrl(this@AuthPointsBaseFragment, pointsInfo?.jumpMain?.url)
                    }
                    // Opens the product detail route with the item id and mobile image; a payload
                    // that is not a GoodsDataListBean is ignored.
                    1010 -> {
                        (any as? GoodsDataListBean)?.apply {
                            ARouter.getInstance().build("/home/products/details/new").apply {
                                withString("itemId", itemId)
                                withString("item_pic", mobileImgUrl)
                            }.navigation()
                        }
                    }
                }
            }
        }
        // The first callback handles the first visible tagged item: when it has a non-empty
        // taskId, is a 1008 block and has a non-empty brand, an exposure entity is passed to
        // insertIfAbsent. The second callback logs a "rex" exposure with the page title for each
        // taskId. Views are matched by the "expose_block" tag.
        recyclerView?.let { recyclerView ->
            RecyclerViewExposureTracker().apply {
                setupWithTags(
                    recyclerView, false, { hasFirstVisible, firstPos, _, taskId ->
                        if (hasFirstVisible && !TextUtils.isEmpty(taskId)) {
                            val item = this@AuthPointsBaseFragment.adapter?.data?.getOrNull(firstPos)
                            if (
                                item?.itemType == 1008
                                &&
                                !TextUtils.isEmpty(taskId)
                            ) {
                                val link = item.pointsInfo
                                if (!TextUtils.isEmpty(link?.brand)) {
                                    // The brand goes in as itemId and the unit as navName, and the
                                    // whole object is stored as JSON in the entity's value.
                                    val extra = JumpExtraBean()
                                    extra.itemId = link?.brand
                                    extra.navName = link?.unit
                                    AnalysisExpManager.getInstance().insertIfAbsent(
                                        AnalysisExpEntity().apply {
                                            this.recordId = this@AuthPointsBaseFragment.recordId
                                            expId = link?.brand
                                            this.taskId = taskId
                                            time = System.currentTimeMillis()
                                            value = JSON.toJSONString(extra)
                                        }
                                    )
                                }
                            }
                        }
                    },
                    { taskId ->
                        AnalysisLogFileUtils.logExposureDefault(
                            "rex",
                            PageAnalyzer.getPageTitle(this@AuthPointsBaseFragment),
                            taskId
                        )
                    },
                    "expose_block"
                )
            }
        }
    }

    /**
     * Subclasses override this to add an item at position 0. It is also called again in
     * checkHotBlockPosition, so it must keep returning null or non-null the same way each time, or
     * the block position will be off by one.
     */
    open fun getHeaderItem(): AuthPointsEntity? {
        return null
    }

    /**
     * Loads products from page 1; showProductPage then rebuilds the list and keeps whatever sits
     * above the 1009 marker.
     */
    fun reloadProductList() {
        // Turns load-more back on before fetching page 1, because resetProductList may have turned
        // it off, and clears a no-more-data left by the last page of the list before.
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setNoMoreData(false)
        queryProductList(1)
    }

    override fun loadData() {
        statusView?.layoutParams = statusView?.layoutParams?.apply {
            height = StatusBarUtils.getStatusBarHeight(activity)
        }
        // Pull-to-refresh is off (no refresh listener); the products page by load-more only.
        refreshLayout?.setEnableRefresh(false)
    }

    /**
     * Requests recommended goods for the "recommended_for_cart" scene and registers the call with
     * addHttpHandler. On success the flag comes from handleError(null) and the page number from
     * the response. On failure the flag is false and the page is -1, which is never stored because
     * that branch leaves currentPage alone.
     */
    private fun queryProductList(page: Int) {
        addHttpHandler(
            ShopApiRequests.getRecommendGoods(page, null, null,
                    "recommended_for_cart", null, null).request(
                ResponseHandler<List<GoodsDataListBean>>(),
                { _, data ->
                    showProductPage(
                        data.handleError(null),
                        data.data,
                        data.page.pageNum
                    )
                }, { _, _ ->
                    showProductPage(
                        false,
                        null,
                        -1
                    )
                })
        )
    }

    /**
     * Builds at most one 1008 entity by walking the blocks in order and switching on modelId. A
     * "1148" block with banner items, or a "2004" block whose first item has dataType "16",
     * creates the entity. A "2023" block only fills pointsInfo on an entity that an earlier block
     * already created, so for the order [2023, 2004] no pointsInfo is set.
     */
    fun dealHotBlockAndBanner(
        list: List<BlockManageDataBean>?,
        isBannerShow: Boolean,
        isHotBlockShow: Boolean
    ) {
        var topPointsInfo: AuthPointsEntity? = null
        list?.forEach { block ->
            when (block.modelId) {
                "1148" -> {
                    if (isBannerShow) {
                        // Only BlockManage items whose dataResult is a String become banners; if
                        // none qualify, no entity is created for this block.
                        val bannerList = ArrayList<BlockManage>()
                        bannerList?.clear()
                        block.dataList?.forEach { d ->
                            if (d is BlockManage && d?.dataResult is String) {
                                bannerList?.add(d)
                            }
                        }
                        bannerList?.apply {
                            if (isNotEmpty()) {
                                topPointsInfo?:let {
                                    topPointsInfo = AuthPointsEntity(1008)
                                }
                                val bannerAdapter = AuthPointsCenterBannerAdapter(
                                    this@AuthPointsBaseFragment, bannerList
                                )
                                bannerAdapter?.setOnItemClickListener { _, _, position ->
                                    val item = bannerAdapter.getItemOrNull(position)
                                    if (item != null) {
                                        PageUtils.openFragmentUrl(
                                            this@AuthPointsBaseFragment, item.jump?.url
                                        )
                                    }
                                }
                                topPointsInfo?.apply {
                                    // sectionPosition holds the banner count, for example 3 when
                                    // three banners qualified.
                                    sectionPosition = bannerList.size
                                    this.adapter = bannerAdapter
                                }
                            }
                        }
                    }
                }
                "2004" -> {
                    // blockHigh is split on "*": "750*400" gives width "750" and height "400",
                    // while "750" gives width "750" and an empty height. Both values stay strings
                    // on the HotSpotBean.
                    var width = ""
                    var height = ""
                    if (!TextUtils.isEmpty(block.blockHigh)) {
                        val size = block.blockHigh.split("*")
                        if (size?.isNotEmpty() == true) {
                            width = size.get(0)
                            height = size.getOrNull(1) ?: ""
                        }
                    }
                    val hotBlock = block.dataList?.firstOrNull()
                    if (hotBlock?.dataType == "16") {
                        val hotSpotData = hotBlock.dataResult as? HotSpotBean
                        hotSpotData?.apply {
                            this.width = width
                            this.height = height
                            val list = mutableListOf<ProductSpec>()
                            areaList?.forEach {
                                // Each hot-spot area becomes a ProductSpec that carries the area's
                                // card id, link and type together with the block's id, English
                                // name and order.
                                list.add(ProductSpec().apply {
                                    setIgnoredText(it.cardId)
                                    imageUrl = it.linkUrl
                                    setIgnoredLabel(it.type)
                                    sizeName = block.blockId
                                    skuCode = block.blockName?.enUS
                                    colorName = block.codOrder
                                    // The "%" is stripped before parsing, so "12.5%" reaches
                                    // parseFloat as "12.5". The values map as x to width, y to
                                    // height, x1 to depth and y1 to weight.
                                    this.width = DecimalUtils.parseFloat(it.position?.x?.replace("%", ""))
                                    this.height = DecimalUtils.parseFloat(it.position?.y?.replace("%", ""))
                                    depth = DecimalUtils.parseFloat(it.position?.x1?.replace("%", ""))
                                    weight = DecimalUtils.parseFloat(it.position?.y1?.replace("%", ""))
                                })
                            }
                            customAreaList = list
                            topPointsInfo?:let {
                                topPointsInfo = AuthPointsEntity(1008)
                            }
                            topPointsInfo?.hotSpot = this
                        }
                    }
                }
                "2023" -> {
                    if (isHotBlockShow) {
                        val hotBlock = block.dataList?.firstOrNull()
                        if (hotBlock != null) {
                            topPointsInfo?.apply {
                                pointsInfo = ProductJumpInfo(
                                    hotBlock.dataResult?.toString(),
                                    hotBlock.jump,
                                    block.blockId,
                                    block.blockName?.enUS,
                                    block.codOrder
                                )
                            }
                        }
                    }
                }
            }
        }
        // When no block produced an entity, the adapter is left untouched.
        topPointsInfo?.apply {
            // Replacing an existing 1008 item below the header instead of inserting keeps repeated
            // calls from stacking several hot-spot blocks above the products.
            checkHotBlockPosition { position, isBanner ->
                if (isBanner) {
                    this@AuthPointsBaseFragment.adapter?.setData(position, this)
                } else {
                    this@AuthPointsBaseFragment.adapter?.addData(position, this)
                }
            }
        }
    }

    // The block goes right below the header (position 1, or 0 without one): replaced if a block
    // (type 1008) is already there, inserted otherwise
    private fun checkHotBlockPosition(callback: (Int, Boolean) -> Unit) {
        // Position 0 holds the item from getHeaderItem() when one is supplied.
        val position = if (getHeaderItem() != null) 1 else 0
        val second = adapter?.data?.getOrNull(position)
        second.let {
            when (it?.itemType) {
                1008 -> {
                    callback(position, true)
                }
                else -> callback(position, false)
            }
        }
    }

    private fun showProductPage(
        isSuccess: Boolean,
        list: List<GoodsDataListBean>?,
        pageNum: Int
    ) {
        // A successful but empty page counts as no more data; a failed request finishes the
        // load-more as failed, so the next one asks the same page. Neither changes currentPage.
        if (isSuccess && !list.isNullOrEmpty()) {
            // The page number comes from the response rather than from the request, and a value of
            // 1 selects a full rebuild over an append.
            currentPage = pageNum
            val dataList = mutableListOf<AuthPointsEntity>()
            if (currentPage == 1) {
                // keep the items above the product section
                adapter?.data?.let { items ->
                    for (it in items) {
                        // Example: the list [header, 1008, 1009, 1010, 1010] keeps the header and
                        // 1008 items, then a fresh marker and the new products follow.
                        if (it.itemType == 1009) break
                        dataList.add(it)
                    }
                }
                dataList.add(
                    AuthPointsEntity(1009)
                )
                for (it in list) {
                    dataList.add(
                        AuthPointsEntity(
                            1010, it
                        )
                    )
                }
                // Replaces the whole adapter list, so products from earlier pages are dropped.
                adapter?.setNewInstance(dataList)
            } else {
                for (it in list) {
                    dataList.add(
                        AuthPointsEntity(
                            1010, it
                        )
                    )
                }
                // Later pages are appended after the existing products, with no second marker.
                adapter?.addData(dataList)
            }
            refreshLayout?.finishLoadMore()
        } else if (isSuccess) {
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout?.finishLoadMore(false)
        }
    }

    /**
     * Turns load-more off and trims the list to its position-0 item, which is the header when one
     * is supplied and otherwise the first item of any type. An empty adapter stays as it is.
     * currentPage is not reset here; reloadProductList asks for page 1 explicitly.
     */
    fun resetProductList() {
        refreshLayout?.setEnableLoadMore(false)
        val list = ArrayList<AuthPointsEntity>()
        adapter?.data?.getOrNull(0)?.apply {
            list.add(this)
        }
        if (list.isNotEmpty()) {
            adapter?.setNewInstance(list)
        }
    }

    fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When there are no arguments, mainFlag keeps its default of true.
        arguments?.let {
            mainFlag = it.getBoolean("mainFlag", true)
        }
    }
}
