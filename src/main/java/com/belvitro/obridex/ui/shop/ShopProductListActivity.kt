/*
 * Shows a shop's product search results in a two-column staggered grid and appends recommended
 * goods when the first search page is empty or short. Query parameters arrive as a serialized map
 * in the intent extras. initData uses them to fetch the category title and passes the map to the
 * sort tabs, and onDataReady starts a fresh search with whatever map it receives. Search pages and
 * recommendation pages keep separate counters, and isLoadMoreRecommond decides which one a pull-up
 * load-more advances. Every response appends wrapped items to the one shared adapter, and failed
 * page loads roll their counter back.
 */
package com.belvitro.obridex.ui.shop

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.ProductListRvAdapter
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.bean.ShopCategoryBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.UrlParser as TextFormat
import com.belvitro.obridex.interfaces.MapCallback
import com.belvitro.obridex.model.HeaderFooterItem as ProductsMultipleItem
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.tab.CommoditySortTabs
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient

class ShopProductListActivity : BaseActivity(), MapCallback {
    private var titleBar: CommonTitleBar? = null
    private var emptyLayout: LinearLayout? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var rv: RecyclerView? = null

    private var tabHelper: CommoditySortTabs? = null

    /**
     * Holds the current search query; on a fresh search loadDatas replaces it with the map it was
     * given, so later load-more pages reuse that same map.
     */
    private var paramMap: HashMap<String, String>? = null
    private var mAdapter: ProductListRvAdapter? = null

    /**
     * Search paging state: page number sent with each search request, plus the count and limit
     * last reported by the server, which the load-more listener compares.
     */
    private var searchPageNum: Int = 1
    private var searchTotal = 0
    private var searchPageSize = 0
    /**
     * Recommendation paging state, kept apart from the search counters so the two sequences can be
     * paged independently once recommendations are appended.
     */
    private var requestNum: Int = 1
    private var totalCount: Int = 0
    private var mPageSize: Int = 0
    private var codShopId: String? = null
    private var codMerchantName: String? = null
    private var codImgUrl: String? = null
    private var shopName: String? = null
    /**
     * When true, load-more pages through recommendations; set once a first search page comes back
     * empty or with fewer than 10 items, and cleared by every fresh search.
     */
    private var isLoadMoreRecommond: Boolean = false

    override fun getLayoutId() = R.layout.module_activity_shop_product_list_layout

    /**
     * Reads paramMap, which is only filled in initViews, so it relies on initViews having run
     * first; a null map leaves categoryId empty and skips the title request.
     */
    override fun initData() {
        var categoryId = ""
        paramMap?.run {
            this@ShopProductListActivity.codShopId = this["codShopId"]
            // A shop-internal category id takes priority over a general categoryId; if both are
            // present only shopCategoryId is used for the title lookup.
            if (!TextUtils.isEmpty(this["shopCategoryId"])) {
                /** 店铺内商品分类id */
                categoryId = this["shopCategoryId"]!!
            } else if (!TextUtils.isEmpty(this["categoryId"])) {
                categoryId = this["categoryId"]!!
            }
        }
        loadShopCategory(categoryId)

        //设置商品排序规则
        tabHelper = CommoditySortTabs(paramMap, this)
        tabHelper?.bindPrimaryView(emptyLayout)
        tabHelper?.setSelectedTab()
    }

    override fun initParams() {
    }

    override fun initViews() {
        intent.extras?.also {
            // A missing or wrongly typed "map" extra leaves paramMap null, and loadDatas then
            // returns without any request.
            paramMap = it.getSerializable("map") as? HashMap<String, String>
            codMerchantName = it.getString("codMerchantName", null)
            codImgUrl = it.getString("codImgUrl", null)
            shopName = it.getString("shopName", null)
        }

        titleBar = findViewById(R.id.title_bar)
        emptyLayout = findViewById(R.id.ll_layout)

        refreshLayout = findViewById(R.id.smart_refresh_layout)
        rv = findViewById(R.id.rv)
        rv?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        mAdapter = ProductListRvAdapter(this, null)
        rv?.addItemDecoration(
            SpacingItemDecoration(
                35,
                0,
                DensityUtils.dpToPx(this, 10f),
                DensityUtils.dpToPx(this, 7f)
            )
        )
        // Turning off item animations means rows appended page by page are shown directly, with no
        // animation.
        rv?.itemAnimator = null
        rv?.adapter = mAdapter
    }

    override fun initListeners() {
        titleBar?.run {
            this.leftImageButton?.setOnClickListener {
                finish()
            }

            // With no merchant name, shop name or image, the dialog opens without share content;
            // otherwise it is given a share bean built from those extras.
            this.rightImageButton?.setOnClickListener {
                if (TextUtils.isEmpty(codMerchantName)
                    && TextUtils.isEmpty(shopName)
                    && TextUtils.isEmpty(codImgUrl)
                ) {
                    QuickNavDialog.newInstance(this@ShopProductListActivity)
                } else {
                    val mShareBean = ShareBean()
                    // The share link is built from the shop id and the current language tag; a
                    // null codShopId is written into the path as the text "null".
                    mShareBean.link = "${NetConfig.mUrl}/m/mall/$codShopId?lang=${LocalizedStrings.getLanguageTag()}"
                    mShareBean.linkTitle = getLanguageString(R.string.view_detail, "common_share_viewDetail")
                    mShareBean.subtitle =
                        getLanguageString(
                            R.string.share_shop_detail_sub_title,
                            "shop_share_subtitle"
                        )
                    mShareBean.title = TextFormat.nullToEmpty(codMerchantName)

                    val sharePhotoBean =
                        SharePhotoBean().apply {
                            setTitle(shopName)
                            setQrCode(getString(R.string.share_download_url))
                            setShareType(1)
                        }

                    // The image is attached only when present, so share content for a shop with no
                    // image keeps the bean's default image fields.
                    if (!TextUtils.isEmpty(codImgUrl)) {
                        mShareBean.imageStr = codImgUrl
                        mShareBean.imageUrlStr = codImgUrl
                        sharePhotoBean.setImgPath(codImgUrl)
                    }
                    mShareBean.sharePhotoBean = sharePhotoBean
                    QuickNavDialog.newInstance(this@ShopProductListActivity, mShareBean)
                }
            }
        }

        // 加载更多：推荐商品或下一页搜索结果
        refreshLayout?.setOnLoadMoreListener {
            // Chooses which paging sequence to advance. The counter is incremented before the
            // request, and the failure handlers undo the step.
            if (isLoadMoreRecommond) {
                if (mPageSize < totalCount) {
                    requestNum++
                    loadRecommendDatas(requestNum)
                } else {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            } else {
                // Compares the server's page limit with its total count, not the page number. For
                // example, limit 10 and count 25 pass the check, so searchPageNum goes from 1 to 2
                // and the next page is requested.
                if (searchPageSize < searchTotal) {
                    searchPageNum++
                    loadDatas(paramMap, false)
                } else {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }
        }

        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val productsMultipleItem = adapter.data[position] as ProductsMultipleItem
            // Only type 2 items are opened, because only they are built around a
            // GoodsDataListBean; the other item types ignore clicks.
            when (productsMultipleItem.itemType) {
                2 -> {
                    val itemBean = productsMultipleItem.any
                    if (itemBean is GoodsDataListBean) {
                        val request = ARouter.getInstance().build("/home/products/details/new")
                        request.withString("itemId", itemBean.itemId)
                        request.withParcelable(
                            "extra_key_analysis_bean",
                            JumpAnalysisBean(null, codShopId))
                        request.navigation()
                    }
                }
                else -> {
                }
            }
        }

        // A tap on the shop label opens the merchant URL of that product.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val productsMultipleItem = adapter.data[position] as ProductsMultipleItem
            when (view.id) {
                R.id.tv_shop -> {
                    val itemBean: Any? = productsMultipleItem.any
                    if (itemBean is GoodsDataListBean) {
                        PageUtils.openActivityUrl(this, itemBean.merchantUrl)
                    }
                }
            }
        }
    }

    /**
     * Any map delivered here starts a fresh search from page 1 and replaces paramMap.
     */
    override fun onDataReady(map: HashMap<String, String>?) {
        loadDatas(map, true)
    }

    override fun widgetClick(v: View) {
    }

    /**
     * @param codShopCategoryId 店铺商品分类id
     */
    private fun loadShopCategory(codShopCategoryId: String) {
        // An empty id means no title request, so the title bar keeps whatever text the layout
        // gives it.
        if (TextUtils.isEmpty(codShopCategoryId)) {
            return
        }
        showProgressDialog()
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopApiRequests.getShopCategoryInfo(codShopCategoryId),
                object : ResultListener<ResponseHandler<ShopCategoryBean>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<ShopCategoryBean>,
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            val data = resultData.data
                            titleBar?.centerTextView?.run {
                                // English UI shows the English category name and every other
                                // language shows the local name; a null field becomes an empty
                                // title.
                                text = if (LocalizedStrings.getLanguage() == "en") {
                                    TextFormat.nullToEmpty(data?.txtNameEn)
                                } else {
                                    TextFormat.nullToEmpty(data?.txtNameLocal)
                                }
                            }

                        }

                    }

                }
            )

        )

    }

    /**
     * @param isFirst true: 重置搜索条件，false: 加载下一页
     */
    private fun loadDatas(map: HashMap<String, String>?, isFirst: Boolean) {
        // Without a map there is nothing to search, and load-more stays unanswered for this call.
        if (map == null) {
            return
        }

        // A fresh search resets the page to 1, leaves recommendation mode and re-enables load-more
        // after an earlier finishLoadMoreWithNoMoreData.
        if (isFirst) {
            paramMap = map
            searchPageNum = 1
            isLoadMoreRecommond = false
            refreshLayout?.setNoMoreData(false)
        }

        // Copies brandNo into brandIds, or an empty string when brandNo is missing; this writes
        // into the caller's map, which after a fresh search is paramMap itself.
        map.put("brandIds",
            if (!TextUtils.isEmpty(map["brandNo"])) map["brandNo"].toString() else "")

        addHttpHandler(
            HttpClient.getInstance().post(
                ShopApiRequests.searchItems(map, searchPageNum, ""),
                object :
                    ResultListener<ResponseHandler<NewProductListBean>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        // Steps the page back so the next load-more asks for the same page again.
                        // For example, a failed page 3 drops the counter to 2, and the next pull
                        // increments it back to 3.
                        if (searchPageNum > 1) {
                            searchPageNum--
                        }
                        refreshLayout?.finishLoadMore()
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<NewProductListBean>,
                    ) {
                        if (resultData.handleServerError()) {
                            val replyData: List<GoodsDataListBean>? =
                                resultData.data?.dataList
                            if (replyData.isNullOrEmpty()) {
                                // An empty first page clears the list, adds a type 6 item with no
                                // product and switches to recommendation paging from page 1; an
                                // empty later page changes nothing.
                                if (resultData.page.pageNum == 1) {
                                    emptyLayout?.visibility = View.GONE
                                    mAdapter?.setNewData(null)
                                    mAdapter?.addData(
                                        ProductsMultipleItem(
                                            6,
                                            null
                                        )
                                    )
                                    /** 推荐商品 */
                                    requestNum = 1
                                    isLoadMoreRecommond = true
                                    loadRecommendDatas(requestNum)
                                }
                            } else {
                                // Page 1 replaces the list contents, and later pages are appended
                                // after the existing items.
                                if (resultData.page.pageNum == 1) {
                                    mAdapter?.setNewData(null)
                                }

                                replyData.forEach { bean ->
                                    bean.setShowShop(true)
                                    val item = ProductsMultipleItem(2, bean)
                                    mAdapter?.addData(item)
                                }

                                //仅第一页请求，返回商品小于设定个数时，追加推荐商品
                                if (resultData.page.pageNum == 1 && replyData.size < 10) {
                                    mAdapter?.addData(ProductsMultipleItem(1, null))
                                    /**添加推荐商品 */
                                    requestNum = 1
                                    isLoadMoreRecommond = true
                                    loadRecommendDatas(requestNum)
                                }
                            }
                            // The server's page info overwrites the local counters, so the next
                            // load-more works from what the server reported rather than from the
                            // incremented value.
                            searchPageNum = resultData.page.pageNum
                            searchTotal = resultData.page.count
                            searchPageSize = resultData.page.limit
                        } else if (searchPageNum > 1) {
                            searchPageNum--
                        }
                        // Ends the load-more spinner whatever the outcome, so the list can take
                        // another pull-up.
                        refreshLayout?.finishLoadMore()
                        dismissProgressDialog()

                    }

                }

            )

        )
    }

    //推荐商品
    private fun loadRecommendDatas(pageNum: Int) {
        // Recommendations are requested for the current codShopId and the given page. Results are
        // always appended to the existing list, never replacing it.
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopApiRequests.getMerchantRecommendGoods(codShopId, pageNum, null),
                object :
                    ResultListener<ResponseHandler<List<GoodsDataListBean>>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        // Same rollback as the search failure: requestNum drops by one if above 1,
                        // so the next load-more asks for the failed page again.
                        if (requestNum > 1) {
                            requestNum--
                        }
                        // Passing false tells the refresh layout that this load did not succeed.
                        refreshLayout?.finishLoadMore(false)
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<GoodsDataListBean>>,
                    ) {
                        if (resultData.handleServerError()) {
                            // Recommended products are marked not to show their shop and wrapped
                            // as type 2 items, so item clicks open them like search results.
                            resultData.data?.forEach { bean ->
                                bean.setShowShop(false)
                                val item = ProductsMultipleItem(2, bean)
                                mAdapter?.addData(item)
                            }
                            // These values drive the mPageSize < totalCount check in the load-more
                            // listener while recommendation mode is active.
                            requestNum = resultData.page.pageNum
                            totalCount = resultData.page.count
                            mPageSize = resultData.page.limit
                        } else if (requestNum > 1) {
                            requestNum--
                        }

                        refreshLayout?.finishLoadMore()
                    }

                }

            )
        )
    }

    override fun releaseResources() {}
}
