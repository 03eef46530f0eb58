/*
 * Shows one paged list inside an IM screen (orders, browse records, favorites or cart items),
 * chosen by the "type" argument read in onAttach. That type decides both which adapter initViews
 * creates and which loader loadData7 calls, so each loader's safe cast to ImBrowseCommonAdapter or
 * ImBrowseOrderAdapter matches the adapter in place. Pull-to-refresh resets pageNum to 1 and
 * load-more advances it. Each loader posts a request, applies the returned rows and page fields to
 * the shared state, and finishes the refresh layout's indicators. An empty first page shows a
 * type-specific empty view, and tapping a row posts its bean through EventPoster.
 */
package com.belvitro.obridex.ui.im

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.ImBrowseCommonAdapter
import com.belvitro.obridex.adapters.ImBrowseOrderAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.BrowseRecordBean
import com.belvitro.obridex.bean.FavoritesBean
import com.belvitro.obridex.bean.ImCartItemBean
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.obridex.baselib.utils.ClickUtil
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * Expects "type", "shopId" and "userType" in its arguments; with no arguments it falls back to
 * type 1 (the order list) and userType 1.
 */
class ImBrowseFragment : BaseFragment() {

    /**
     * Sent with each request only when userType is 2, and read by the empty view's shop button;
     * stays null when the argument is missing.
     */
    private var shopId: String? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Created in initViews and never replaced; it stays null if there is no context then, which
     * turns every later adapter call into a no-op.
     */
    private var adapter: BaseQuickAdapter<*, *>? = null
    /**
     * Page being requested, starting at 1. Load-more raises it before the request, a rejected or
     * failed reply lowers it again, and an accepted reply overwrites it with the server's page
     * number.
     */
    private var pageNum: Int = 1
    /**
     * Total and page limit from the last accepted reply. Both start at 0, so a load-more before
     * any accepted reply sees 0 < 0 as false and ends with no more data.
     */
    private var totalCount: Int = 0
    private var pageSize: Int = 0
    /**
     * Values other than 2, 4 and 8 are all treated as the order list, in adapter choice, loading
     * and empty view alike.
     */
    private var browseType: Int = 1 // 浏览记录类型，1：订单，2：浏览记录，4：感兴趣，8：购物车
    /**
     * When 2, requests are scoped to shopId. The empty view's button goes home for 1 and to the
     * shop page otherwise.
     */
    private var userType: Int = 1

    /**
     * Orders post code 1147, while browse records, favorites and cart items all post 1148, so
     * receivers must tell those three apart by the object's class.
     */
    private fun onItemClick(view: View, position: Int) {
        // Repeated taps on the same view, as judged by ClickUtil, are dropped before any lookup.
        if (ClickUtil.instance.isRepeatClick(view)) return
        // getOrNull guards a position outside the current data, such as after a refresh cleared
        // the list; nothing is posted then.
        val data = adapter?.data?.getOrNull(position) ?: return
        when (data) {
            is OrderListBean -> EventPoster.postWhatWithObj(1147, data)
            is BrowseRecordBean -> EventPoster.postWhatWithObj(1148, data)
            is FavoritesBean -> EventPoster.postWhatWithObj(1148, data)
            is ImCartItemBean -> EventPoster.postWhatWithObj(1148, data)
        }
    }

    /**
     * browseType must already hold its argument value here, because it fixes the adapter for the
     * fragment's life; onAttach sets it.
     */
    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        recyclerView = view.findViewById(R.id.rv)
        // Without a context, neither the layout manager nor the adapter is set.
        context?.let {
            recyclerView?.layoutManager = LinearLayoutManager(it)
            adapter = if (browseType == 2 || browseType == 4 || browseType == 8) {
                ImBrowseCommonAdapter(this, null)
            }else {
                ImBrowseOrderAdapter(this, null)
            }
            recyclerView?.adapter = adapter
        }
    }

    override fun initData(view: View) {
    }

    /**
     * The item click listener is attached to the adapter, so it is skipped if the adapter is still
     * null at this point.
     */
    override fun initListeners(view: View) {
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Compares the last page limit with the total count. For example, limit 10 and
                // count 35 asks for the next page, while limit 200 and count 150 ends load-more.
                if (pageSize < totalCount) {
                    pageNum += 1
                    loadData7()
                }else{
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears any no-more-data state left by load-more, so paging works again after the
                // reload from page 1.
                refreshLayout.setNoMoreData(false)
                pageNum = 1
                loadData7()
            }

        })
        adapter?.setOnItemClickListener { _, curView, position ->
            onItemClick(curView, position)
        }
    }

    override fun onViewClicked(view: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_im_browse_layout
    }

    /**
     * Reads the arguments before the views are built. A missing type or userType defaults to 1,
     * and a missing shopId to null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            browseType = it.getInt("type", 1)
            shopId = it.getString("shopId", null)
            it.getString("from", null)
            userType = it.getInt("userType", 1)
        }
    }

    /**
     * Uses the same dispatch as refresh and load-more.
     */
    override fun loadData() {
        loadData7()
    }

    /**
     * Uses the same type mapping as initViews, which keeps each loader's adapter cast valid.
     */
    private fun loadData7(){
        when(browseType){
            2 -> loadBrowseRecords()
            4 -> loadFavorites()
            8 -> loadCartList()
            else -> loadOrderList()
        }
    }

    /**
     * Requests cart items for pageNum with page size "200", passing shopId only for userType 2.
     */
    private fun loadCartList() {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopRequests.queryCustomerCartItems(pageNum, "200",
                    if (userType == 2) shopId else null),
                object : ResultListener<ResponseHandler<List<ImCartItemBean>>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<ImCartItemBean>>
                    ) {
                        // Becomes true when handleServerError() returns true. Only then is the
                        // page applied and both indicators finished as success; otherwise the page
                        // step is undone.
                        var hasServerError = false
                        if (resultData.handleServerError()) {
                            hasServerError = true
                            val list = resultData.data
                            // A first page replaces the list: the adapter is cleared, and a null
                            // or empty result shows the empty view instead of rows.
                            if (resultData.page.pageNum == 1) {
                                adapter?.setList(null)
                                if (list == null || list.isEmpty()) {
                                    updateEmptyView()
                                }
                            }
                            // Rows are appended after those already shown, so later pages extend
                            // the list. The safe cast adds nothing if the adapter is of the other
                            // kind.
                            if (list != null) {
                                (adapter as? ImBrowseCommonAdapter)?.addData(list)
                            }
                            // The server's page fields replace the local ones. For example, asking
                            // for page 3 and receiving pageNum 3, count 450 and limit 200 leaves
                            // pageNum at 3 and lets load-more continue.
                            pageNum = resultData.page.pageNum
                            totalCount = resultData.page.count
                            pageSize = resultData.page.limit
                        }
                        if (hasServerError) {
                            // 关闭刷新
                            refreshLayout?.finishRefresh()
                            refreshLayout?.finishLoadMore()
                        } else {
                            // Undoes the load-more increment so the same page is asked for again.
                            // For example, load-more moved pageNum from 1 to 2; a rejected reply
                            // returns it to 1, and the next load-more requests 2 again. Page 1 is
                            // never lowered.
                            if (pageNum > 1) {
                                pageNum -= 1
                            }
                            refreshLayout?.finishRefresh(false)
                            refreshLayout?.finishLoadMore(false)
                        }
                    }

                    // Shows the failure through showNetFailure, then rolls back pageNum as for a
                    // rejected reply and ends both indicators as failed.
                    override fun onFailure(error: HttpException, msg: String?) {
                        showNetFailure(error)
                        if (pageNum > 1) {
                            pageNum -= 1
                        }
                        refreshLayout?.finishRefresh(false)
                        refreshLayout?.finishLoadMore(false)
                    }
                }))
    }

    /**
     * Follows the same flow as loadCartList, but passes page size 10 as a number plus two null
     * arguments, and appends rows to ImBrowseOrderAdapter.
     */
    private fun loadOrderList() {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getOrderList(null, pageNum, 10,
                    null, if (userType == 2) shopId else null),
                object : ResultListener<ResponseHandler<List<OrderListBean>>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<OrderListBean>>
                    ) {
                        var hasServerError = false
                        if (resultData.handleServerError()) {
                            hasServerError = true
                            val list = resultData.data
                            if (resultData.page.pageNum == 1) {
                                adapter?.setList(null)
                                if (list == null || list.isEmpty()) {
                                    updateEmptyView()
                                }
                            }
                            if (list != null) {
                                (adapter as? ImBrowseOrderAdapter)?.addData(list)
                            }
                            pageNum = resultData.page.pageNum
                            totalCount = resultData.page.count
                            pageSize = resultData.page.limit
                        }
                        if (hasServerError) {
                            // 关闭刷新
                            refreshLayout?.finishRefresh()
                            refreshLayout?.finishLoadMore()
                        } else {
                            if (pageNum > 1) {
                                pageNum -= 1
                            }
                            refreshLayout?.finishRefresh(false)
                            refreshLayout?.finishLoadMore(false)
                        }
                    }

                    // Rolls pageNum back and stops the indicators before showing the failure.
                    override fun onFailure(error: HttpException, msg: String?) {
                        if (pageNum > 1) {
                            pageNum -= 1
                        }
                        refreshLayout?.finishRefresh(false)
                        refreshLayout?.finishLoadMore(false)
                        showNetFailure(error)
                    }
                }))
    }

    /**
     * Uses the same page handling as loadCartList, for browse records with page size "200".
     */
    private fun loadBrowseRecords() {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getBrowseRecords(pageNum, "200",
                    if (userType == 2) shopId else null),
                object : ResultListener<ResponseHandler<List<BrowseRecordBean>>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<BrowseRecordBean>>
                    ) {
                        var hasServerError = false
                        if (resultData.handleServerError()) {
                            hasServerError = true
                            val list = resultData.data
                            if (resultData.page.pageNum == 1) {
                                adapter?.setList(null)
                                if (list == null || list.isEmpty()) {
                                    updateEmptyView()
                                }
                            }
                            if (list != null) {
                                (adapter as? ImBrowseCommonAdapter)?.addData(list)
                            }
                            pageNum = resultData.page.pageNum
                            totalCount = resultData.page.count
                            pageSize = resultData.page.limit
                        }
                        if (hasServerError) {
                            // 关闭刷新
                            refreshLayout?.finishRefresh()
                            refreshLayout?.finishLoadMore()
                        } else {
                            if (pageNum > 1) {
                                pageNum -= 1
                            }
                            refreshLayout?.finishRefresh(false)
                            refreshLayout?.finishLoadMore(false)
                        }
                    }

                    override fun onFailure(error: HttpException, msg: String?) {
                        showNetFailure(error)
                        if (pageNum > 1) {
                            pageNum -= 1
                        }
                        refreshLayout?.finishRefresh(false)
                        refreshLayout?.finishLoadMore(false)
                    }
                }))
    }

    /**
     * Uses the same page handling as loadCartList, for favorites with page size "200".
     */
    private fun loadFavorites() {
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.queryFavorites(pageNum, "200",
                    if (userType == 2) shopId else null),
                object : ResultListener<ResponseHandler<List<FavoritesBean>>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<FavoritesBean>>
                    ) {
                        var hasServerError = false
                        if (resultData.handleServerError()) {
                            hasServerError = true
                            val list = resultData.data
                            if (resultData.page.pageNum == 1) {
                                adapter?.setList(null)
                                if (list == null || list.isEmpty()) {
                                    updateEmptyView()
                                }
                            }
                            if (list != null) {
                                (adapter as? ImBrowseCommonAdapter)?.addData(list)
                            }
                            pageNum = resultData.page.pageNum
                            totalCount = resultData.page.count
                            pageSize = resultData.page.limit
                        }
                        if (hasServerError) {
                            // 关闭刷新
                            refreshLayout?.finishRefresh()
                            refreshLayout?.finishLoadMore()
                        } else {
                            if (pageNum > 1) {
                                pageNum -= 1
                            }
                            refreshLayout?.finishRefresh(false)
                            refreshLayout?.finishLoadMore(false)
                        }
                    }

                    override fun onFailure(error: HttpException, msg: String?) {
                        showNetFailure(error)
                        if (pageNum > 1) {
                            pageNum -= 1
                        }
                        refreshLayout?.finishRefresh(false)
                        refreshLayout?.finishLoadMore(false)
                    }
                }))
    }

    /**
     * Called only when a first page comes back empty. The empty layout is set on the adapter
     * first, so the lookups below find its image, tip and button views.
     */
    private fun updateEmptyView(){
        adapter?.setEmptyView(R.layout.module_empty_im_browse_layout)
        val image = adapter?.emptyLayout?.findViewById<ImageView>(R.id.iv_empty_pic)
        val tips = adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_empty_tips)
        val text = adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_empty_btn)
        // Image and tip follow browseType. The order case also picks its tip by userType: platform
        // text for 1 and shop text otherwise.
        when(browseType){
            2 -> {
                image?.setImageResource(R.drawable.pic_im_no_stores)
                tips?.setText(getLanguageString(R.string.im_browse_empty, "im_browse_empty_tips "))
            }
            4 -> {
                image?.setImageResource(R.drawable.pic_im_no_stores)
                tips?.setText(getLanguageString(R.string.im_wishlist_empty, "im_wishlist_empty_tips "))
            }
            8 -> {
                image?.setImageResource(R.drawable.pic_im_nolike)
                tips?.setText(getLanguageString(R.string.im_cart_empty, "im_cart_empty_tips "))
            }
            else -> {
                image?.setImageResource(R.drawable.pic_im_no_order)
                tips?.setText(if (userType == 1) getLanguageString(R.string.im_order_platform_empty, "im_order_platform_empty_tips ")
                else getLanguageString(R.string.im_order_shop_empty, "im_order_shop_empty_tips "))
            }
        }
        // The button depends only on userType: for 1 it posts code 1025, and otherwise it opens
        // the shop page.
        if (userType == 1) {
            text?.setText(getLanguageString(R.string.go_home, "im_browse_button_go_home "))
            text?.setOnClickListener { EventPoster.postWhat(1025) }
        }else{
            text?.setText(getLanguageString(R.string.go_shop, "im_browse_button_go_shop "))
            text?.setOnClickListener { v ->
                if (!TextUtils.isEmpty(shopId)){
                    val map = HashMap<String, String>()
                    map["codShopId"] = shopId!!
                    // Opens the "/home/shop/detail" route through ARouter, passing the shop id as
                    // codShopId in a HashMap stored under the "map" key.
                    val bundle = ARouter.getInstance().build("/home/shop/detail")
                    bundle.withSerializable("map", map)
                    bundle.navigation()
                }
            }
        }
    }

    override fun releaseResources() {
    }
}
