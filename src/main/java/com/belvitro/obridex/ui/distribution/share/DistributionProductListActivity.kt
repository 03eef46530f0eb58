/*
 * Shows a paged, sortable list of distribution products loaded from the server, either for one
 * query type or, when channelType is 0, for a title search. The four sort tabs each rewrite the
 * shared queryParams map and call loadData, which restarts at page one. Pull-to-refresh returns to
 * default order, and load-more asks for the next page with the same params. loadData's response
 * handler fills or appends to the adapter, highlights the tab that started the request, and stores
 * the paging numbers that onLoadMore checks. initViews must run before the other hooks, since it
 * assigns the lateinit views they all use.
 */
package com.belvitro.obridex.ui.distribution.share

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.DistributionProductAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils

/**
 * 商品列表
 */
class DistributionProductListActivity : BaseActivity() {

    private lateinit var ivReturn: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvSearch: TextView
    private lateinit var cslTab: ConstraintLayout
    private lateinit var tvDefault: TextView
    private lateinit var tvCashBack: TextView
    private lateinit var tvPrice: TextView
    private lateinit var flPrice: FrameLayout
    private lateinit var tvSales: TextView
    private lateinit var rvList: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private var productAdapter: DistributionProductAdapter? = null

    /**
     * Total item count and page limit from the last successful response's page info; onLoadMore
     * compares them to decide whether to ask for another page.
     */
    private var totalCount = 0
    private var pageSize = 0
    /**
     * Shared request parameters: each sort method overwrites all three sort keys so at most one is
     * non-empty, and loadData adds itemTitle or typQuery. Load-more reuses the map as it stands,
     * so the next page keeps the current sort.
     */
    private val queryParams: HashMap<String, String> = HashMap()
    /**
     * One-based page to request: bumped by onLoadMore before the call, reset to 1 by a refreshing
     * load, stepped back by one when a later page fails, and overwritten by the server's pageNum
     * on success.
     */
    private var pageNum: Int = 1
    private var queryType: Int? = 2     // 查询商品类型 1 品牌代卖  2 爆品组货
    private var channelType: Int? = 1   // channelType是0，现在仅用于商品列表搜索
    private var searchTitle: String = ""
    /**
     * Toggled in widgetClick before the price request and reset to 0 when another tab's request
     * succeeds, so the next price click then starts at 1.
     */
    private var priceSortState: Int = 0 // 价格排序状态; 0：未选中，1：正序，2：倒序

    override fun getLayoutId(): Int = R.layout.module_activity_distribution_product_list_layout

    override fun initViews() {
        // When extras are present, missing keys give queryType 2 and channelType 2, not the field
        // default of 1 for channelType.
        intent?.extras?.let {
            queryType = it.getInt("typQuery", 2)    // 1 品牌代卖  2 爆品组货
            channelType = it.getInt("channelType", 2)   // channelType是0，现在仅用于商品列表搜索
            searchTitle = it.getString("searchTitle", "")
        }
        ivReturn = findViewById(R.id.iv_return)
        tvTitle = findViewById(R.id.tv_title)
        tvSearch = findViewById(R.id.tv_search)
        cslTab = findViewById(R.id.csl_tab)
        tvDefault = findViewById(R.id.tv_default)
        tvCashBack = findViewById(R.id.tv_cash_back)
        tvPrice = findViewById(R.id.tv_price)
        flPrice = findViewById(R.id.fl_price)
        tvSales = findViewById(R.id.tv_sales)
        rvList = findViewById(R.id.rv)
        refreshLayout = findViewById(R.id.refresh_layout)

        rvList.layoutManager = LinearLayoutManager(this)
        rvList.addItemDecoration(SpacingItemDecoration(30, DensityUtils.dpToPx(this, 10.0f)))
        // Starts with no data; loadData later fills it with setNewData or appends with addData.
        productAdapter = DistributionProductAdapter(this, null)
        rvList.adapter = productAdapter
    }

    override fun initListeners() {
        tvDefault.setOnClickListener(this)
        tvCashBack.setOnClickListener(this)
        flPrice.setOnClickListener(this)
        tvSales.setOnClickListener(this)

        ivReturn.setOnClickListener { finish() }
        tvSearch.setOnClickListener { finish() }

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: after a response with limit 10 and count 25, 10 < 25, so pageNum goes
                // up and the same query runs without resetting to page one; tv is null, so the
                // highlighted tab stays as it is.
                if (pageSize < totalCount) {
                    pageNum ++
                    loadData(null, false)
                } else{
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears every sort key and reloads page one without the progress dialog, so on
                // success the default tab is highlighted again.
                sortByDefault(true, show = false)
            }
        })

        productAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as GoodsDataListBean
            ARouter.getInstance().build("/home/main/distribution/detail").withString("itemId", item.itemId).navigation()
        }
        productAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_earn) {
                // Sharing needs a stored user token; without one the login page opens instead.
                if (SettingsStore.getInstance().hasUserToken()) {
                    val item = adapter.data[position] as GoodsDataListBean

                    ARouter.getInstance().build("/home/main/distribution/detail/share/product").withString("itemId", item.itemId).navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    override fun initParams() {
        // Search mode shows the search text in place of a title; the title depends on queryType
        // only in the other mode.
        if (channelType == 0) {
            tvSearch.text = searchTitle
            tvTitle.visibility = View.GONE
            tvSearch.visibility = View.VISIBLE
        } else {
            if (queryType == 2) {
                tvTitle.text = getLanguageString( R.string.platform_goods_title, "distribution_platformGoods_title")
            } else {
                tvTitle.text = getLanguageString( R.string.brand_goods_title, "distribution_bandGoods_title")
            }
            tvTitle.visibility = View.VISIBLE
            tvSearch.visibility = View.GONE
        }

        tvDefault.text = getLanguageString(R.string.sort_default, "distribution_sort_default")
        tvCashBack.text = getLanguageString(R.string.cash_back, "distribution_sort_cashBack")
        tvPrice.text = getLanguageString(R.string.price, "commodity\$commodity_list\$price_label")
        tvSales.text = getLanguageString(R.string.sort_sales, "distribution_sort_sales")
    }

    override fun setStatusBar(color: Int, alpha: Int) {
        StatusBarUtils.setColor(this, color, alpha)
    }

    override fun initData() {
        sortByDefault()
    }

    /**
     * isMore is passed on as loadData's isRefresh, so the default true restarts at page one.
     */
    private fun sortByDefault(isMore: Boolean = true, show: Boolean = true) {
        queryParams["cashbackAmountSort"] = ""
        queryParams["priceSort"] = ""
        queryParams["hotSort"] = ""
        loadData(tvDefault, isMore, show)
    }

    private fun sortByCashBack() {
        queryParams["cashbackAmountSort"] = "2"
        queryParams["priceSort"] = ""
        queryParams["hotSort"] = ""
        loadData(tvCashBack)
    }

    private fun sortByPrice(sort: String) {
        queryParams["cashbackAmountSort"] = ""
        queryParams["priceSort"] = sort
        queryParams["hotSort"] = ""
        loadData(tvPrice)
    }

    private fun sortBySales() {
        queryParams["cashbackAmountSort"] = ""
        queryParams["priceSort"] = ""
        queryParams["hotSort"] = "2"
        loadData(tvSales)
    }

    /**
     * Called only after a successful response, so a failed sort request leaves the previous tab
     * highlighted. It clears every tab, then marks tv. For the price tab the icon follows
     * priceSortState: 1 gives the up drawable, 0 or 2 the down drawable. Any other tab resets the
     * state to 0 and restores the neutral icon.
     */
    private fun updateSortSelection(tv: TextView?) {
        tvDefault.isSelected = false
        tvCashBack.isSelected = false
        tvPrice.isSelected = false
        flPrice.isSelected = false
        tvSales.isSelected = false

        tv?.isSelected = true

        if (tv?.id == R.id.tv_price) {
            tvPrice.isSelected = true
            if (priceSortState == 0 || priceSortState == 2) {
                updatePriceIcon(2)
            } else {
                updatePriceIcon(1)
            }
        } else {
            priceSortState = 0
            updatePriceIcon(0)
        }
    }

    /**
     * 0, 1 and 2 pick the neutral, up and down drawables drawn at the right of the price label;
     * any other value leaves the icon unchanged.
     */
    private fun updatePriceIcon(status: Int) {
        when(status) {
            0 -> tvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_price), null)
            1 -> tvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_price_up), null)
            2 -> tvPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_price_down), null)
        }
    }

    /**
     * tv is the tab to highlight on success; it is null for load-more, which keeps the current
     * highlight. isRefresh restarts at page one and clears the no-more-data flag, and show only
     * decides whether a refresh opens the progress dialog.
     */
    private fun loadData(tv: TextView? = null, isRefresh: Boolean = true, show: Boolean = true) {
        if (isRefresh) {
            refreshLayout.setNoMoreData(false)
            pageNum = 1
            if (show) {
                showProgressDialog()
            }
        }
        // Only one of itemTitle or typQuery is written, depending on the mode; channelType does
        // not change after initViews, so the other key is never added.
        if (channelType == 0) {
            queryParams["itemTitle"] = searchTitle
        } else {
            queryParams["typQuery"] = queryType.toString()
        }
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.queryDistItemList(queryParams, pageNum, null, null),
            object : ResultListener<ResponseHandler<NewProductListBean>>{
                override fun onSuccess(t: ResponseInfo, result: ResponseHandler<NewProductListBean>) {
                    dismissProgressDialog()
                    // The page is used only when handleServerError() returns true; otherwise the
                    // else branch ends the load as failed.
                    if (result.handleServerError()) {
                        tv?.let { updateSortSelection(it) }
                        val dataList = result.data?.dataList

                        // pageNum 1 means a refresh, so the list is replaced. An empty first page
                        // hides the sort bar and shows the empty view.
                        if (pageNum == 1) {
                            if (dataList == null || dataList.isEmpty()) {
                                showEmptyState()
                            } else {
                                cslTab.visibility = View.VISIBLE
                                productAdapter?.setNewData(dataList)
                            }
                            refreshLayout.finishRefresh()
                        } else {
                            // An empty later page ends paging with no-more-data instead of
                            // appending.
                            if (dataList == null || dataList.isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                productAdapter?.addData(dataList)
                                refreshLayout.finishLoadMore()
                            }
                        }
                        pageNum = result.page.pageNum
                        totalCount = result.page.count
                        pageSize = result.page.limit
                    } else {
                        // Undoes the increment made in onLoadMore so the next pull-up asks for the
                        // same page again; page 1 is never lowered.
                        if (pageNum > 1) {
                            pageNum--
                        }
                        refreshLayout.finishLoadMore(false)
                        refreshLayout.finishRefresh()
                    }
                }

                override fun onFailure(error: HttpException, message: String?) {
                    // As on a server error, the page number is stepped back and both indicators
                    // are stopped before the network error is shown.
                    if (pageNum > 1) {
                        pageNum--
                    }
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore(false)
                    showNetFailure(error)
                    dismissProgressDialog()
                }
            }))
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_default ->
                sortByDefault()
            R.id.tv_cash_back -> sortByCashBack()

            // Each tap flips the order: 0 or 2 become 1 and 1 becomes 2, so taps run 1, 2, 1 and
            // so on. The new state is sent as priceSort.
            R.id.fl_price -> {
                if (priceSortState == 0 || priceSortState == 2) {
                    priceSortState = 1
                } else {
                    priceSortState = 2
                }
                sortByPrice(priceSortState.toString())
            }

            R.id.tv_sales -> sortBySales()
        }
    }

    /**
     * Clears the adapter, blocks further load-more and swaps in the empty layout. Its image
     * depends on search mode, and the sort bar stays hidden until a non-empty first page arrives.
     */
    private fun showEmptyState() {
        cslTab.visibility = View.GONE
        productAdapter?.setNewInstance(null)
        refreshLayout.finishLoadMoreWithNoMoreData()
        productAdapter?.setEmptyView(R.layout.empty_distribution_shop_and_product_list_layout)
        val iv: ImageView? = productAdapter?.emptyLayout?.findViewById(R.id.iv_img)
        val tv: TextView? = productAdapter?.emptyLayout?.findViewById(R.id.tv_title)

        if (channelType == 0) {
            iv?.setImageResource(R.drawable.ic_no_search)
        } else {
            iv?.setImageResource(R.drawable.ic_distribution_nolike_2)
        }
        tv?.text = getLanguageString(R.string.no_join_distribution, "distribution_goodsList_nilTips")
    }

    override fun releaseResources() {
    }
}
