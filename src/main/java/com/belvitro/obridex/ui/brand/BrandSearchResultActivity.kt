/*
 * Shows a two-column grid of products for a brand search, loaded page by page from a search
 * endpoint, with sort tabs and a locked side drawer that holds a FilterFragment. initViews reads
 * the brandId, categoryId and keyword extras and wires the views, and initListeners hooks up
 * clicks, load-more and the filter callbacks. initData builds the request map, snapshots it as the
 * defaults, then asks for products and for the filter's category and attribute data. The one
 * mutable params map is the request state for everything: sort tabs, filter callbacks and reset
 * all edit it in place, and loadProducts rewrites its price and brandIds keys before each post.
 * Paging moves through pageNum, limit and count, which each response overwrites.
 */
package com.belvitro.obridex.ui.brand

import com.alibaba.android.arouter.launcher.ARouter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.http.client.HttpManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.BrandCommonAdapter
import com.belvitro.obridex.bean.ClassifyBrandBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.products.FilterFragment
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
@description 品牌-搜索结果页
 */
class BrandSearchResultActivity : BaseActivity() {

    /**
     * View references are filled in initViews and are nullable, so every use goes through safe
     * calls.
     */
    private var drawerLayout: DrawerLayout? = null
    private var backIcon: ImageView? = null
    private var searchText: TextView? = null
    private var filterIcon: ImageView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var popularTab: TextView? = null
    private var priceTab: TextView? = null
    private var priceLayout: FrameLayout? = null
    private var saleTab:TextView? = null
    private var latestTab: TextView? = null
    private var filterLayout: LinearLayout? = null
    private var filterFragment: FilterFragment? = null
    private var rootLayout: LinearLayout? = null
    private var emptyLayout: LinearLayout? = null
    private var emptyText: TextView? = null

    private var adapter: BrandCommonAdapter? = null
    /**
     * Page to request: a reset load sets it to 1, load-more increments it, a failed or rejected
     * response steps it back, and a successful one overwrites it with the server's page.pageNum.
     */
    private var pageNum: Int = 1
    /**
     * Request parameters shared by every handler; loadProducts also writes itemPriceMax,
     * itemPriceMin and brandIds into it, so those values carry over to later requests.
     */
    private var params: HashMap<String, String> = HashMap()
    /**
     * Copy of params taken in initData before the derived classifyNo and brandNo keys are added;
     * onResetClicked rebuilds params from it.
     */
    private var defaultParams: HashMap<String, String> = HashMap()
    /**
     * Read from the "brandId" extra; it is also put into the analysis bean on every navigation and
     * passed back to the search page.
     */
    private var brandId: String? = null
    private var categoryId: String? = null
    /**
     * 搜索框搜索的关键字
     */
    private var keyword: String? = null
    /**
     * 记录价格排序状态
     */
    private var priceSortState: Int = 0
    /**
     * 每页显示数量
     */
    private var limit: Int = 0
    /**
     * 总记录数
     */
    private var count: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.module_activity_brand_search_result_layout
    }

    override fun initViews() {
        intent?.extras?.let {
            brandId = it.getString("brandId", null)
            categoryId = it.getString("categoryId", null)
            keyword = it.getString("extra_key_log_search_keyword", null)
        }
        drawerLayout = findViewById(R.id.drawer_root)
        backIcon = findViewById(R.id.iv_back)
        searchText = findViewById(R.id.tv_search)
        filterIcon = findViewById(R.id.iv_filter)
        refreshLayout = findViewById(R.id.smart_layout)
        recyclerView = findViewById(R.id.rv)
        popularTab = findViewById(R.id.tv_popular)
        priceTab = findViewById(R.id.tv_price)
        priceLayout = findViewById(R.id.fl_price)
        saleTab = findViewById(R.id.tv_sale)
        latestTab = findViewById(R.id.tv_latest)
        filterLayout = findViewById(R.id.ll_filter)
        // The cast is non-nullable, so the layout must hold a FilterFragment under fragment_filter
        // or this line throws.
        filterFragment = supportFragmentManager.findFragmentById(R.id.fragment_filter) as FilterFragment
        rootLayout = findViewById(R.id.ll_root)
        emptyLayout = findViewById(R.id.ll_empty)
        emptyText = findViewById(R.id.tv_empty)

        // Two columns, scrolling vertically.
        recyclerView?.layoutManager =
            CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The adapter starts with no rows; loadProducts fills it through setNewInstance and
        // addData.
        adapter = BrandCommonAdapter(this, null)
        recyclerView?.addItemDecoration(
            SpacingItemDecoration(
                1,
                0,
                DensityUtils.dpToPx(this, 10F),
                DensityUtils.dpToPx(this, 7F)
            )
        )
        recyclerView?.itemAnimator = null
        recyclerView?.adapter = adapter

        // Starting on the popular tab also sets the price icon to its neutral state 0 through
        // selectSortTab.
        selectSortTab(popularTab)

        // Locked closed means the user cannot swipe the filter drawer open; it opens only through
        // openDrawer in the iv_filter click.
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun initListeners() {
        // The activity is the click listener for all of these; their ids are matched in
        // widgetClick.
        backIcon?.setOnClickListener(this)
        searchText?.setOnClickListener(this)
        filterIcon?.setOnClickListener(this)
        popularTab?.setOnClickListener(this)
        priceLayout?.setOnClickListener(this)
        saleTab?.setOnClickListener(this)
        latestTab?.setOnClickListener(this)

        // Opens the product details route with the item id, its image URL and an analysis bean
        // holding brandId, then tells the adapter which item was clicked.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as GoodsDataListBean
            val router = ARouter.getInstance().build("/home/products/details/new")
            router.withString("itemId", data.itemId)
            router.withString("item_pic", data.mobileImgUrl)
            router.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, brandId))
            router.navigation()
            // The lambda's own adapter parameter shadows the field, so the field is reached
            // through the qualified this.
            this@BrandSearchResultActivity.adapter?.markItemClicked(data.itemId)
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean: GoodsDataListBean = adapter.data[position] as GoodsDataListBean
            // Only the tv_shop child view reacts, opening the item's merchantUrl.
            if (view.id == R.id.tv_shop) {
                PageUtils.openActivityUrl(this, bean.merchantUrl)
            }
        }
        refreshLayout?.setOnLoadMoreListener {
            // Compares the page size and total from the last response: with limit 20 and count 45
            // pageNum goes from 1 to 2 and rows are appended, since reset stays false; with count
            // 15 the footer is told there is no more data.
            if (limit < count) {
                pageNum++
                loadProducts(params)
            } else {
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
        filterFragment?.setListener(object : FilterFragment.FilterListener {
            override fun onMoreClicked() {
                // Closing the drawer is the only thing this callback does.
                filterLayout?.let {
                    drawerLayout?.closeDrawer(it)
                }
            }

            // Joins the selected brand ids with commas, so ["12","34"] becomes "12,34"; a null or
            // empty selection leaves an empty string, which clears the brand filter because
            // loadProducts copies brandNo into brandIds.
            override fun onBrandChanged(selectedBrands: java.util.ArrayList<String>?) {
                var brandIds = ""
                if (selectedBrands == null || selectedBrands.isEmpty()) {
                    // 清空当前品牌ID到条件中
                } else {
                    for (i in selectedBrands.indices) {
                        var id = selectedBrands[i]
                        brandIds += if (i == 0) id else ",$id"
                    }
                }
                params.put("brandNo", brandIds)
                loadProducts(params, true)
            }

            override fun onClassifyChanged(selectedClassify: String?) {
                // A null or empty classification is ignored; otherwise both categoryId and
                // classifyNo get the same value and the list reloads from page 1.
                if (!TextUtils.isEmpty(selectedClassify)) {
                    params["categoryId"] = selectedClassify!!
                    params["classifyNo"] = selectedClassify
                    loadProducts(params, true)
                }
            }

            override fun onPriceChanged(priceMin: Long, priceMax: Long) {
                // The bounds live on the activity rather than in params; loadProducts turns them
                // into itemPriceMin and itemPriceMax, and the fragment gets the same range back.
                this@BrandSearchResultActivity.priceMin = priceMin
                this@BrandSearchResultActivity.priceMax = priceMax
                filterFragment?.setPriceRange(this@BrandSearchResultActivity.priceMin, this@BrandSearchResultActivity.priceMax)
                loadProducts(params, true)
            }

            override fun onStageChanged(type: FilterFragment.FilterType, data: Any?) {
                super.onStageChanged(type, data)
            }

            override fun onResetClicked() {
                // Minus one marks a price bound as unset.
                priceMin = -1
                priceMax = -1
                // Params go back to the initData snapshot, then the derived keys and the
                // fragment's selections are rebuilt the same way initData does it.
                params.clear()
                defaultParams.forEach {
                    params[it.key] = it.value
                }
                params.get("categoryId")?.let {
                    params["classifyNo"] = it
                    filterFragment?.setSelectedClassifies(arrayListOf(it))
                }
                params.get("brandIds")?.let {
                    params["brandNo"] = it
                    filterFragment?.setSelectedBrands(ArrayList(it.split(",")))
                }
                params.get("itemPriceMin")?.let {
                    priceMin = it.toLong()
                }
                params.get("itemPriceMax")?.let {
                    priceMax = it.toLong()
                }
                filterFragment?.setPriceRange(priceMin, priceMax)
                loadProducts(params, true)
            }
        })
    }

    override fun initParams() {
        searchText?.text = keyword
        // Each label comes from getLanguageString, given a string resource and a key; the ${'$'}
        // templates put literal dollar signs into those keys.
        searchText?.hint = getLanguageString(R.string.brand_search_hint, "brand_home_search_hint")
        popularTab?.text = getLanguageString(R.string.synthesis, "commodity${'$'}commodity_list${'$'}synthesis_label")
        priceTab?.text = getLanguageString(R.string.price, "commodity${'$'}commodity_list${'$'}price_label")
        saleTab?.text = getLanguageString(R.string.top_sale, "commodity${'$'}commodity_list${'$'}top_sales")
        latestTab?.text = getLanguageString(R.string.latest, "commodity${'$'}commodity_list${'$'}latest")
        emptyText?.text = getLanguageString(R.string.empty_search_nothing, "commodity${'$'}search${'$'}no_result_label")
    }

    override fun initData() {
        // Brand-scoped search needs a category or a keyword as well, and the category wins when
        // both are present; with a brandId but neither of them, the method returns and nothing
        // loads, while with no brandId the params stay empty and the unfiltered load still runs.
        if (!TextUtils.isEmpty(brandId)) {
            params["brandIds"] = brandId!!
            if (!TextUtils.isEmpty(categoryId)) {
                params["categoryId"] = categoryId!!
            } else if (!TextUtils.isEmpty(keyword)) {
                params["itemTitle"] = keyword!!
            } else {
                return
            }
        }
        // Snapshot taken before classifyNo and brandNo are added, so a reset can derive them
        // again.
        params.forEach {
            defaultParams[it.key] = it.value
        }
        // The filter keys mirror the initial category and brands, and the fragment is told to show
        // them as selected.
        params.get("categoryId")?.let {
            params["classifyNo"] = it
            filterFragment?.setSelectedClassifies(arrayListOf(it))
        }
        params.get("brandIds")?.let {
            params["brandNo"] = it
            filterFragment?.setSelectedBrands(ArrayList(it.split(",")))
        }
        // loadProducts writes its price and brandIds keys into params synchronously, so the
        // category and brand request that follows also carries them.
        loadProducts(params, true)
        loadClassifyBrands(params)
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_search -> {
                // Goes back to the brand search page with the same brandId and closes this result
                // page.
                val router = ARouter.getInstance().build("/home/product/brand/main/search")
                router.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, brandId))
                router.withString("brandId", brandId)
                router.navigation()
                finish()
            }
            R.id.iv_back -> {
                finish()
            }
            R.id.iv_filter -> {
                if (filterLayout != null && drawerLayout != null) {
                    // Opening the drawer through code still works while it is locked closed.
                    drawerLayout?.openDrawer(filterLayout!!)
                }
            }
            R.id.tv_popular -> {
                selectSortTab(popularTab)
                // The popular tab clears all three sort keys, so the request carries no explicit
                // ordering.
                params["orders"] = ""
                params["hotSort"] = ""
                params["newSort"] = ""
                loadProducts(params, true)
            }
            R.id.fl_price -> {
                // selectSortTab runs first and flips priceSortState, so orders follows the new
                // state: the first click from state 0 gives state 1 and "1", the next gives state
                // 2 and "2", then back to 1.
                selectSortTab(priceTab)
                if (priceSortState != 2) {
                    params["orders"] = "1"
                } else {
                    params["orders"] = "2"
                }
                params["hotSort"] = ""
                params["newSort"] = ""
                loadProducts(params, true)
            }
            R.id.tv_sale -> {
                selectSortTab(saleTab)
                params["orders"] = ""
                // Sales and latest each set only their own key to "2" and clear the others, so
                // only one sort key is ever non-empty.
                params["hotSort"] = "2"
                params["newSort"] = ""
                loadProducts(params, true)
            }
            R.id.tv_latest -> {
                selectSortTab(latestTab)
                params["orders"] = ""
                params["hotSort"] = ""
                params["newSort"] = "2"
                loadProducts(params, true)
            }
        }
    }

    override fun releaseResources() {

    }

    /**
     * 根据价格更新头部导航Tab状态
     */
    private fun selectSortTab(view: TextView?) {
        // All tabs are cleared first so that exactly one stays selected, plus priceLayout when the
        // price tab is the one chosen.
        popularTab?.isSelected = false
        priceTab?.isSelected = false
        priceLayout?.isSelected = false
        saleTab?.isSelected = false
        latestTab?.isSelected = false

        view?.isSelected = true
        if (view?.id == R.id.tv_price) {
            priceLayout?.isSelected = true
            // reset to default after switch tab, and second click to reverse order
            val targetSortState = if (priceSortState == 0 || priceSortState == 2) 1 else 2
            updatePriceSortIcon(targetSortState)
        } else {
            updatePriceSortIcon(0)
        }
    }

    /**
     * State 0 shows the neutral price icon, 1 the up arrow and 2 the down arrow; any other value
     * changes neither the icon nor priceSortState.
     */
    private fun updatePriceSortIcon(newSortState: Int) {
        when (newSortState) {
            0 -> {
                priceTab?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this, R.drawable.ic_price),
                    null
                )
                priceSortState = 0
            }
            1 -> {
                priceTab?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this, R.drawable.ic_price_up),
                    null
                )
                priceSortState = 1
            }
            2 -> {
                priceTab?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(this, R.drawable.ic_price_down),
                    null
                )
                priceSortState = 2
            }
        }
    }

    /**
     *--------------------------------------------服务器请求相关-------------------------------------------
     */
    private var priceMin: Long = -1
    /**
     * A negative bound is sent as an empty string, so -1 means no limit on that side.
     */
    private var priceMax: Long = -1

    private fun loadProducts(params: HashMap<String, String>, reset: Boolean = false) {
        // Only reset loads return to page 1 and show the progress dialog; load-more appends
        // without a dialog.
        if (reset) {
            pageNum = 1
            showProgressDialog()
        }

        // With priceMin 100 and priceMax -1 this sends itemPriceMin "100" and itemPriceMax "".
        params["itemPriceMax"] = if (priceMax >= 0) priceMax.toString() else ""
        params["itemPriceMin"] = if (priceMin >= 0) priceMin.toString() else ""
        // brandIds is always recomputed from brandNo, which is why initData and the brand callback
        // set brandNo; an empty brandNo clears brandIds.
        params["brandIds"] = if (!TextUtils.isEmpty(params["brandNo"])) params["brandNo"].toString() else ""
        // The call is registered through addHttpHandler and gets the params, the page number, an
        // empty string and analysis log fields built from this page's name, id and referrer.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.searchItems(
                    params,
                    pageNum,
                    "",
                    AnalysisLogFileUtils.buildLogParams(
                        "se",
                        getPageName(),
                        getPageId(),
                        route = getPageReferrer()
                    )
                ),
                object : ResultListener<ResponseHandler<NewProductListBean>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        // The page counter steps back so that the next load-more asks for the same
                        // page again; both loading indicators and the filter's loading state are
                        // stopped.
                        if (pageNum > 1)
                            pageNum--
                        filterFragment?.finishLoading()
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                    }
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewProductListBean>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            resultData.data?.let {
                                // A first-page response replaces the list and switches between the
                                // empty view and the list; later pages only append.
                                if (resultData.page.pageNum == 1) {
                                    adapter?.setNewInstance(null)
                                    if (it.dataList.isNullOrEmpty()) {
                                        emptyLayout?.visibility = View.VISIBLE
                                        rootLayout?.visibility = View.GONE
                                    } else {
                                        emptyLayout?.visibility = View.GONE
                                        rootLayout?.visibility = View.VISIBLE
                                    }
                                }
                                if (!it.dataList.isNullOrEmpty()) {
                                    adapter?.addData(it.dataList)
                                }
                                // Paging fields come from the server's page info, which feeds the
                                // limit < count check in the load-more listener.
                                pageNum = resultData.page.pageNum
                                limit = resultData.page.limit
                                count = resultData.page.count
                            }
                        } else {
                            // A response that handleServerError rejects also steps the page back.
                            if (pageNum > 1) pageNum--
                        }
                        filterFragment?.finishLoading()
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                    }
                }
            )
        )
    }

    private fun handleClassifyBrand(classifyBrandBean: ClassifyBrandBean?) {
        val classifies = classifyBrandBean?.categoryNameList
        // The category section shows only when the list is non-empty, the brand section is always
        // hidden, and the attribute data is passed through even when it is null.
        if (classifies != null && classifies.size != 0) {
            filterFragment?.setCategoryData(classifies)
            filterFragment?.setClassifyVisible(true)
        } else {
            filterFragment?.setClassifyVisible(false)
        }
        filterFragment?.setBrandVisible(false)
        filterFragment?.setAttrData(classifyBrandBean?.notAttData)
    }

    private fun loadClassifyBrands(params: HashMap<String, String>?) {
        if (params == null) {
            return
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.searchCategoryBrands(HashMap<String?, String?>(params)),
                object : ResultListener<ResponseHandler<ClassifyBrandBean>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                    }
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<ClassifyBrandBean>) {
                        if (resultData.handleError(null)) {
                            var bean: ClassifyBrandBean? = resultData.data
                            handleClassifyBrand(bean)
                        }
                    }
                })
        )
    }
}
