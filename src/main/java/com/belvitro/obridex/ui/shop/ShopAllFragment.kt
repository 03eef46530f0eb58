/*
 * Shows a merchant's search results in a two-column staggered grid. When the first result page is
 * empty or has fewer than ten items, it appends recommended goods from a second endpoint.
 * onDataReady starts a refresh through loadProducts, and onLoadMore then pages either the search
 * or the recommendation source, depending on fallbackMode. Both loaders append rows to the shared
 * productAdapter and record the server's page number, count and limit, which the next load-more
 * uses to decide whether to fetch or stop. Tapping a type 2 row opens the product-details route,
 * and tapping its tv_shop child opens the merchant URL.
 */
package com.belvitro.obridex.ui.shop

import com.alibaba.android.arouter.launcher.ARouter

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout as j_2
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.ProductListRvAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.MapCallback
import com.belvitro.obridex.model.HeaderFooterItem as ProductsMultipleItem
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class ShopAllFragment : ShopBaseFragment(), MapCallback {

    private var productAdapter: ProductListRvAdapter? = null
    /**
     * Paging state for the search request, overwritten from the server's page info after each
     * successful response.
     */
    private var totalCount = 0
    private var pageNum = 1
    private var pageSize = 0
    // Set once the first search page is short or empty; later pages then come from loadFallbackPage
    private var fallbackMode = false
    /**
     * Paging state for the recommendation request, kept apart from the search state so both
     * sources can be paged independently.
     */
    private var fallbackTotalCount = 0
    private var fallbackPageNum = 1
    private var fallbackPageSize = 0

    override fun setupRecyclerView(recyclerView: RecyclerView?) {
        val activity = activity ?: return
        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The last two spacings are converted from 10dp and 7dp to pixels for the current screen.
        recyclerView?.addItemDecoration(SpacingItemDecoration(35, 0, DensityUtils.dpToPx(activity, 10f), DensityUtils.dpToPx(activity, 7f)))
        productAdapter = ProductListRvAdapter(activity as ShopMainActivity, null)
        // With no animator, appended rows appear without insert animations.
        recyclerView?.itemAnimator = null
        recyclerView?.adapter = productAdapter
        productAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ProductsMultipleItem
            if (item.itemType == 2) { // itemType 2
                val data = item.any
                if (data is GoodsDataListBean) {
                    // Only type 2 rows carry a GoodsDataListBean, so other row types never
                    // navigate.
                    val builder = ARouter.getInstance().build("/home/products/details/new")
                    builder.withString("itemId", data.itemId)
                    builder.withString("item_pic", data.mobileImgUrl)
                    builder.withParcelable(
                        "extra_key_analysis_bean",
                        JumpAnalysisBean(null, pgId)
                    )
                    builder.navigation()
                }
            }
        }
        productAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ProductsMultipleItem
            if (view.id == R.id.tv_shop) {
                val data = item.any
                if (data is GoodsDataListBean) {
                    PageUtils.openFragmentUrl(this, data.merchantUrl)
                }
            }
        }
    }

    override fun onDataReady(params: HashMap<String, String>?) {
        loadProducts(params, true)
    }

    override fun onLoadMore(refreshLayout: j_2) {
        // The branch follows whichever source is currently paging, and each has its own page
        // number, limit and count.
        if (fallbackMode) {
            if (fallbackPageSize < fallbackTotalCount) {
                fallbackPageNum++
                loadFallbackPage(fallbackPageNum)
            } else {
                this.refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        } else {
            if (pageSize < totalCount) {
                // Incremented before the request; the failure and server-error paths decrement it
                // again so a failed page can be retried.
                pageNum++
                loadProducts(params, false)
            } else {
                this.refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun releaseResources() {

    }

    override fun isFlexLayout(): Boolean =
        true

    private fun loadProducts(params: HashMap<String, String>?, isRefresh: Boolean) {
        // With null params nothing is requested, and the load-more indicator is not finished here.
        val requestParams = params ?: return
        // A refresh restarts at page 1, stores the params for later load-more calls, and leaves
        // fallback mode so paging returns to the search source.
        if (isRefresh) {
            pageNum = 1
            this.params = requestParams
            fallbackMode = false
            showProgressDialog()
        }

        // brandIds is written into the same map that is stored as params, so later pages reuse it.
        // It becomes an empty string when brandNo is missing or empty.
        val brandIds = if (!TextUtils.isEmpty(requestParams["brandNo"])) requestParams["brandNo"].toString() else ""
        requestParams["brandIds"] = brandIds
        val call = ShopApiRequests.searchItems(requestParams, pageNum, "")
        addHttpHandler(
            HttpManager.getInstance().post(call, object : ResultListener<ResponseHandler<NewProductListBean>> {
            override fun onFailure(e: HttpException, errorMessage: String?) {
                // Rolls back the increment made in onLoadMore, keeping page 1 as the floor.
                if (pageNum > 1) pageNum--
                refreshLayout?.finishLoadMore()
                showNetFailure(e)
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewProductListBean>) {
                if (resultData.handleServerError()) {
                    val bean = resultData.data
                    val list = bean?.dataList
                    if (list.isNullOrEmpty()) {
                        // An empty first page clears the grid and adds the 7 and 6 marker rows
                        // before switching to recommendations. An empty later page appends
                        // nothing.
                        if (resultData.page.pageNum == 1) {
                            setSortLayoutVisible(false)
                            productAdapter?.setList(null)
                            if (merchantInfo?.flgStatus == "4") {
                                productAdapter?.addData(ProductsMultipleItem(7, null))
                            }
                            productAdapter?.addData(ProductsMultipleItem(6, null))
                            fallbackPageNum = 1
                            fallbackMode = true
                            loadFallbackPage(fallbackPageNum)
                        }
                    } else {
                        // Page 1 replaces the list, and later pages are appended after existing
                        // rows.
                        if (resultData.page.pageNum == 1) {
                            productAdapter?.setList(null)
                            if (merchantInfo?.flgStatus == "4") {
                                productAdapter?.addData(ProductsMultipleItem(7, null))
                            }
                        }
                        list.forEach {
                            it.setShowShop(false)
                            productAdapter?.addData(ProductsMultipleItem(2, it))
                        }
                        // For example, a first page of 6 items appends a type 1 row, loads
                        // recommendation page 1, and routes every following load-more to
                        // loadFallbackPage.
                        if (resultData.page.pageNum == 1 && list.size < 10) {
                            productAdapter?.addData(ProductsMultipleItem(1, null))
                            fallbackPageNum = 1
                            fallbackMode = true
                            loadFallbackPage(fallbackPageNum)
                        }
                    }
                    // Takes the server's page info as the source of truth, overriding the locally
                    // incremented value.
                    pageNum = resultData.page.pageNum
                    totalCount = resultData.page.count
                    pageSize = resultData.page.limit
                } else {
                    if (pageNum > 1) pageNum--
                }
                refreshLayout?.finishLoadMore()
                dismissProgressDialog()
            }
        })
        )
    }

    /**
     * The pageNum parameter shadows the search field. Only the request uses it, while the failure
     * paths adjust fallbackPageNum.
     */
    private fun loadFallbackPage(pageNum: Int) {
        val call = ShopApiRequests.getMerchantRecommendGoods(pgId, pageNum, null)
        addHttpHandler(
            HttpManager.getInstance().post(call, object : ResultListener<ResponseHandler<List<GoodsDataListBean>>> {
            override fun onFailure(e: HttpException, errorMessage: String?) {
                // Rolls back the fallbackPageNum increment from onLoadMore, so the same
                // recommendation page is requested again next time.
                if (fallbackPageNum > 1) fallbackPageNum--
                refreshLayout?.finishLoadMore(false)
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<GoodsDataListBean>>) {
                if (resultData.handleServerError()) {
                    // Recommendations are always appended after the search rows as type 2 items,
                    // with the shop link turned off just like search results.
                    resultData.data?.forEach {
                        it.setShowShop(false)
                        productAdapter?.addData(ProductsMultipleItem(2, it))
                    }
                    fallbackPageNum = resultData.page.pageNum
                    fallbackTotalCount = resultData.page.count
                    fallbackPageSize = resultData.page.limit
                } else {
                    if (fallbackPageNum > 1) fallbackPageNum--
                }
                refreshLayout?.finishLoadMore()
            }
        })
        )
    }

}
