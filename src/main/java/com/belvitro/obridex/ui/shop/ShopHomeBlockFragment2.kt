/*
 * Shows a shop's modular home page in a two-column staggered grid and appends paged goods below
 * the blocks. In loadData the base block fragment receives the shop id as its block page name.
 * When the base reports the filter for the goods section through onBlockDataLoaded, paging
 * restarts at page 1. Each load-more then adds a header row once and requests the next page,
 * appending goods rows of type 5 to both the adapter and blockList. A running scroll offset drives
 * the parent's back-to-top button, and the parent calls onScrollToTop to jump back and reset it.
 */
package com.belvitro.obridex.ui.shop

import app.http.client.HttpManager

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout as j
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.adapters.GeneralBlockRvAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseGeneralBlockFragment
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.decoration.StickyHeaderDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 店铺-Home模块化
 */
class ShopHomeBlockFragment2: BaseGeneralBlockFragment(), ShopHomeFragment.ScrollToTopListener {
    private var shopId: String? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var bgLayout: ConstraintLayout? = null
    private var bgDecoration: StickyHeaderDecoration? = null
    private var blockAdapter: GeneralBlockRvAdapter? = null
    /**
     * Rows added through addBlock, kept alongside the adapter; the list is created on first use.
     */
    private var blockList: MutableList<TypedWrapper>? = null
    private var pageNum = 1
    /**
     * Sent as the single key of the search map, with filterValue as its value; a null in either
     * becomes an empty string.
     */
    private var filterKey: String? = ""
    private var filterValue: String? = ""

    // 记录 RecyclerView 的滚动距离
    private var scrollOffset = 0

    override fun initViews(v: View) {
        refreshLayout = v.findViewById(R.id.smart_refresh_layout)
        recyclerView = v.findViewById(R.id.rv_list)
        bgLayout = v.findViewById(R.id.csl_bg)
        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        context?.run {
            recyclerView?.addItemDecoration(SpacingItemDecoration(37, DensityUtils.dpToPx(this, 10f)))
        }
        bgDecoration = StickyHeaderDecoration(bgLayout, false)
        recyclerView?.addItemDecoration(bgDecoration!!)
        blockAdapter = GeneralBlockRvAdapter(this, null)
        recyclerView?.adapter = blockAdapter
        // Pull-to-refresh stays off, so load-more at the bottom is the only path in this class
        // that starts a page request.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableRefresh(false)
    }

    override fun initListeners(v: View) {
        super.initListeners(v)
        val parentFragment = this.parentFragment
        (parentFragment as? ShopHomeFragment)?.setScrollToTopListener(this@ShopHomeBlockFragment2)
        refreshLayout?.setOnLoadMoreListener { onRefreshTriggered(it) }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This is a running sum of every dy rather than a position read from the layout
                // manager, so it has to be zeroed whenever the list jumps to the top.
                scrollOffset += dy
                if (activity is ShopMainActivity) {
                    val parentFragment = this@ShopHomeBlockFragment2.parentFragment as? ShopHomeFragment
                    // Example: with a device height of 2000, the button stays hidden while the
                    // offset is 2000 or less and slides in once the offset reaches 2001.
                    if (DeviceInfo.getInstance().height >= scrollOffset) {
                        parentFragment?.toTopImage?.let { ViewAnimator.slideOut(it) }
                    }else{
                        parentFragment?.toTopImage?.let { ViewAnimator.slideIn(it) }
                    }
                }
                // dy > 0 tells the tab sync that the list is moving toward later items.
                syncTabSelection(recyclerView.layoutManager, dy > 0)
            }
        })
    }

    /**
     * Each row goes to the adapter and to blockList in the same order; null input adds nothing.
     */
    private fun addBlock(data: TypedWrapper?){
        data?.run {
            blockAdapter?.addData(this)
            if (blockList == null){
                blockList = mutableListOf()
            }
            blockList?.add(this)
        }

    }

    private fun onRefreshTriggered(refreshLayout: j) {
        // The header row of type 6 carrying blockPageName is added only before the first page, so
        // later loads append goods rows only; a retry after a failed first page finds its header
        // still last and adds no other.
        if (pageNum == 1 && blockAdapter?.data?.lastOrNull()?.itemType != 6){
            val itemCardState = ItemCardState()
            itemCardState.label = getBlockPageName() ?: ""
            addBlock(TypedWrapper(6, itemCardState))
        }
        requestGoodsList()
    }

    private fun requestGoodsList(){
        // The search map has one entry, built from filterKey and filterValue, and the request asks
        // for page pageNum; the handle is registered with the base through addHttpHandler.
        val requestHandler = HttpManager.getInstance().post(ShopApiRequests.searchItems(hashMapOf((filterKey ?: "") to (filterValue ?: "")), pageNum, null), object : ResultListener<ResponseHandler<NewProductListBean>> {
            override fun onFailure(error: HttpException, info: String?) {
                showNetFailure(error)
                // pageNum is only advanced on success, so it still names the failed page and a
                // retry asks for it again.
                // The load-more indicator is finished on every outcome so the layout does not stay
                // in its loading state.
                refreshLayout?.finishLoadMore()
            }
            override fun onSuccess(info: ResponseInfo, data: ResponseHandler<NewProductListBean>) {
                if (data.handleServerError()) {
                    data.data?.dataList?.forEach {
                        addBlock(TypedWrapper(5, it))
                    }
                    // The next page follows the page the server reports, not the one requested: a
                    // reply naming page 3 sets pageNum to 4. When handleServerError returns false,
                    // nothing is added and pageNum is kept.
                    val pd = data.page
                    pageNum = pd.pageNum
                    pageNum++
                }
                refreshLayout?.finishLoadMore()
            }
        })
        addHttpHandler(requestHandler)
    }

    override fun getContentView(): View? {
        return bgLayout
    }
    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }
    override fun getBlockAdapter(): GeneralBlockRvAdapter? {
        return blockAdapter
    }
    /**
     * The label argument becomes filterKey and the filterKey argument becomes filterValue. With
     * both empty there is no goods section, so load-more is closed with no more data and the
     * paging state is left unchanged.
     */
    override fun onBlockDataLoaded(previousBlockIndex: Int, label: String?, filterKey: String?) {
        if (TextUtils.isEmpty(label) && TextUtils.isEmpty(filterKey)){
            refreshLayout?.finishLoadMoreWithNoMoreData()
            return
        }
        this.filterKey = label
        this.filterValue = filterKey
        // Resetting here makes the next load-more start at page 1 and, per onRefreshTriggered, add
        // its header row first.
        pageNum = 1
    }
    override fun getLayoutId(): Int {
        return R.layout.module_fragment_shop_home_block_layout
    }

    override fun initData(v: View) {
    }

    override fun onViewClicked(v: View) {
    }

    override fun releaseResources() {
    }

    override fun loadData() {
        // The shop id read in onAttach serves as the block page name; the back-to-top button
        // starts hidden.
        setBlockPageName(shopId)
        val parentFragment = this.parentFragment
        (parentFragment as? ShopHomeFragment)?.toTopImage?.let { ViewAnimator.slideOut(it) }
    }

    override fun onScrollToTop(button: View) {
        // The jump is not reported as a negative dy, so the running sum is zeroed here by hand.
        recyclerView?.scrollToPosition(0)
        scrollOffset = 0
        val parentFragment = this.parentFragment
        (parentFragment as? ShopHomeFragment)?.expandAppBar()
        ViewAnimator.slideOut(button)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            // Read in onAttach, before the view exists, so loadData can use it; missing arguments
            // leave shopId null.
            shopId = getString("shopId", null)
        }
    }
}
