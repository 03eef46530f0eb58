/*
 * Shows a two-column staggered grid of one customer's hot-selling goods, fetched page by page with
 * a shop request keyed by the customerId argument. loadData resets to page 1 and load-more calls
 * nextPage to advance; both paths end in loadData3. Each response replaces the list on page 1,
 * appends on later pages, or swaps in an empty view when page 1 has no items. pageNum is shared
 * state that success overwrites and failure rolls back. Tapping an item opens the product details
 * route with its itemId.
 */
package com.belvitro.obridex.ui.community.user.tabs

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityShopHotSaleAdapter
import com.belvitro.obridex.bean.CommunityShopHotSaleBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class CommunityShopHotSaleFragment : BaseFragment() {

    /**
     * Read from the arguments in onAttach. When it is null or empty, loadData3 returns before any
     * request, so the grid stays empty.
     */
    private var customerId: String? = null

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyScrollView: NestedScrollView? = null
    private var emptyTextView: TextView? = null

    private var adapter: CommunityShopHotSaleAdapter? = null
    /**
     * One-based page number. nextPage raises it before the request, failures lower it again, and
     * success sets it to the page number the server reports.
     */
    private var pageNum = 1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        customerId = arguments?.getString("customerId", null)
        if (arguments != null){
            arguments?.getString("isBindUserStore", "n")
        }
    }

    override fun getLayoutId(): Int = R.layout.module_fragment_community_shop_hot_sale_layout

    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        recyclerView = view.findViewById(R.id.rv)
        emptyScrollView = view.findViewById(R.id.sv_empty)
        emptyTextView = view.findViewById(R.id.tv_empty)

        // Two spans laid out vertically give the two-column grid.
        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        context?.let { recyclerView?.addItemDecoration(SpacingItemDecoration(1, DensityUtils.dp2px(it, 10f))) }
        // The adapter starts with no data; items only arrive in loadData3's success callback.
        adapter = CommunityShopHotSaleAdapter(this, null)
        recyclerView?.adapter = adapter
        // Only load-more stays enabled. The first page comes from loadData, not from pulling down.
        refreshLayout?.setEnableRefresh(false)
    }

    override fun initListeners(view: View) {
        refreshLayout?.setOnLoadMoreListener { nextPage() }

        adapter?.setOnItemClickListener{ adapter, _, position ->
            val bean = adapter.data[position] as GoodsDataListBean
            // Passes the tapped item's itemId to the details route.
            ARouter.getInstance().build("/home/products/details/new").let {
                it.withString("itemId", bean.itemId)
                it.navigation()
            }
        }
    }

    override fun onViewClicked(view: View) {

    }

    override fun initData(view: View) {
        emptyTextView?.text = getLanguageString(R.string.no_commodity, "community_empty_hotGoodsTips")

    }

    override fun loadData() {
        // Starting over at page 1 makes the reply clear the current list before its items are
        // added, so a reload replaces items rather than appending them.
        pageNum = 1
        loadData3()
    }

    private fun loadData3(){
        if (customerId.isNullOrEmpty()) return
        addHttpHandler(HttpManager.getInstance()
            .post(
                ShopApiRequests.requestShopHotSales(
                    customerId!!,
                    pageNum,
                    // every page loads 20 items, so page offsets stay aligned
                    20
                )!!,object : ResultListener<ResponseHandler<CommunityShopHotSaleBean>>{
                    override fun onFailure(e: HttpException, s: String?) {
                        // Undoes nextPage's increment, for example from 3 back to 2, so the next
                        // pull-up asks for page 3 again. Page 1 is never lowered to 0.
                        if (pageNum > 1) {
                            pageNum -= 1
                        }
                        // Called on every outcome so the load-more indicator stops.
                        refreshLayout?.finishLoadMore()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityShopHotSaleBean>) {
                        if (resultData.handleServerError()){
                            // Keys off the page number in the response rather than the local
                            // counter.
                            if (resultData.page.pageNum == 1){
                                adapter?.setNewData(null)
                            }
                            resultData.data?.let {
                                if (!it.itemList.isNullOrEmpty()) {
                                    adapter?.addData(it.itemList!!)
                                    refreshLayout?.visibility = View.VISIBLE
                                    emptyScrollView?.visibility = View.GONE
                                }else{
                                    // An empty later page keeps the items already shown. Only an
                                    // empty first page switches to the empty view.
                                    if (resultData.page.pageNum == 1){
                                        emptyScrollView?.visibility = View.VISIBLE
                                        refreshLayout?.visibility = View.GONE
                                    }
                                }

                            }
                            pageNum = resultData.page.pageNum
                            refreshLayout?.finishLoadMore()
                        }else{
                            // A server-reported error rolls the page back the same way a network
                            // failure does.
                            if (pageNum > 1) {
                                pageNum -= 1
                            }
                            refreshLayout?.finishLoadMore()
                        }
                    }
                }))
    }

    private fun nextPage(){
        // Incremented before the request so loadData3 asks for the following page.
        pageNum += 1
        loadData3()
    }

    override fun releaseResources() {
    }
}
