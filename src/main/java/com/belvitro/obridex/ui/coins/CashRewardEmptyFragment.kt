/*
 * Shows an empty-state header, with a no-activity message and two buttons, above a two-column
 * staggered grid of recommended goods that loads page by page. loadData shows a progress dialog
 * and requests the current page. Each successful response replaces the list when it is page 1,
 * appends to it otherwise, and stores the paging numbers the server returns. A pull-up load-more
 * increments pageNum before requesting, and a failed or rejected request decrements it again so
 * the next load-more retries the same page. Tapping a product routes to its detail page with its
 * itemId.
 */
package com.belvitro.obridex.ui.coins

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CashRewardProductAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager

class CashRewardEmptyFragment : BaseFragment() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var productAdapter: CashRewardProductAdapter? = null

    /**
     * Page to request next; it is advanced before a load-more request and rolled back when that
     * request fails.
     */
    private var pageNum = 1
    private var totalCount = 0
    /**
     * Page limit reported by the server; it stays 0 until the first successful response.
     */
    private var pageSize = 0

    private fun appendProducts(list: List<GoodsDataListBean>?) {
        if (list == null) return
        productAdapter?.addData(list)
    }

    private fun requestProducts() {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getRecommendGoods(pageNum, null, null, null, null, null),
                object :
                    ResultListener<ResponseHandler<List<GoodsDataListBean>>> {
                    override fun onSuccess(
                        info: ResponseInfo,
                        resultData: ResponseHandler<List<GoodsDataListBean>>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            // Page 1 replaces any existing items; later pages are appended after
                            // them.
                            if (pageNum == 1) {
                                productAdapter?.setNewInstance(null)
                            }
                            appendProducts(resultData.data)
                            // Server paging overwrites local state: a page of {pageNum 2, count
                            // 45, limit 20} leaves pageNum 2, totalCount 45 and pageSize 20.
                            pageNum = resultData.page.pageNum
                            totalCount = resultData.page.count
                            pageSize = resultData.page.limit
                        } else {
                            // A rejected response undoes the increment made by the load-more
                            // listener.
                            pageNum--
                        }
                        // Load-more is finished on both the success and failure paths, so the
                        // footer never stays in its loading state.
                        refreshLayout?.finishLoadMore()
                    }

                    override fun onFailure(error: HttpException, s: String?) {
                        dismissProgressDialog()
                        pageNum--
                        showNetFailure(error)
                        refreshLayout?.finishLoadMore()
                    }

                })
        )
    }

    private fun addEmptyHeader() {
        getContext()?.let { ctx ->
            val headerView =
                LayoutInflater.from(ctx).inflate(R.layout.module_header_cash_reward_empty_layout, null)
            val emptyTvEmpty = headerView.findViewById<TextView>(R.id.tv_empty)
            val emptyTvLeft = headerView.findViewById<TextView>(R.id.tv_left_btn)
            val emptyTvRight = headerView.findViewById<TextView>(R.id.tv_right_btn)
            emptyTvEmpty?.text = getLanguageString(
                R.string.no_activity,
                "cash_reward_noActivity"
            )
            // ${'$'} inserts a literal dollar sign, so the key passed is
            // CheckStand$PaymentResult$ReturnHome.
            emptyTvLeft?.text = getLanguageString(R.string.return_home, "CheckStand${'$'}PaymentResult${'$'}ReturnHome")
            emptyTvRight?.text = getLanguageString(R.string.return_last_page, "cash_reward_returnLastPage")
            // The left button only posts event 1025 through EventPoster, while the right button
            // finishes the hosting activity.
            emptyTvLeft?.setOnClickListener {
                EventPoster.postWhat(1025)
            }
            emptyTvRight?.setOnClickListener {
                activity?.finish()
            }
            // This needs productAdapter to exist, which is why initViews calls it only after
            // creating the adapter.
            productAdapter?.setHeaderView(headerView)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cash_reward_empty
    }

    override fun initViews(v: View) {
        refreshLayout = v.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        recyclerView = v.findViewById<RecyclerView>(R.id.rv)
        recyclerView?.layoutManager =
            CustomStaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        productAdapter = CashRewardProductAdapter(this, null)
        // Keeps the header visible even while the adapter holds no products.
        productAdapter?.headerWithEmptyEnable = true
        getContext()?.let { ctx ->
            recyclerView?.addItemDecoration(
                SpacingItemDecoration(
                    1, 0, DensityUtils.dpToPx(ctx, 10f), DensityUtils.dpToPx(ctx, 7f)
                )
            )
        }
        // With no item animator, appended products appear without animation.
        recyclerView?.itemAnimator = null
        recyclerView?.adapter = productAdapter

        addEmptyHeader()
    }

    override fun onViewClicked(v: View) {

    }

    override fun initListeners(v: View) {
        refreshLayout?.setOnLoadMoreListener {
            // More is requested while the server's page limit is below its total count. With limit
            // 20 and count 45, pageNum is incremented and a request is sent; with limit 20 and
            // count 15, no more data is shown. Before any response both values are 0, so load-more
            // ends with no more data.
            if (pageSize < totalCount) {
                pageNum++
                requestProducts()
            } else {
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }

        productAdapter?.let { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                val data = adapter.getItemOrNull(position)
                data?.let {
                    // Opens the product detail route, passing the tapped item's itemId.
                    val request = ARouter.getInstance().build("/home/products/details/new")
                    request.withString("itemId", it.itemId)
                    request.navigation()
                }
            }
        }
    }

    override fun initData(v: View) {
        
    }

    override fun loadData() {
        // The dialog is dismissed in both response callbacks.
        showProgressDialog()
        requestProducts()
    }

    override fun releaseResources() {
        
    }
}
