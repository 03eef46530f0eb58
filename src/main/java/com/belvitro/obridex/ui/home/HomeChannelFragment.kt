/*
 * Shows one home channel page: block content is fetched through the base class, then a paged
 * product list from the search API is appended below it. loadData shows the loading overlay and
 * calls loadChannel, which clears the adapter and requests blocks. The base class then reports the
 * search key and value through onBlockDataLoaded, which starts page 1. Later pages are requested
 * by the SmartRefreshLayout load-more callback. pageNum, totalCount and pageLimit are shared
 * between loadProductList, onRefreshLoad and decrementPageNum.
 */
package com.belvitro.obridex.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout as j_2
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.GeneralBlockRvAdapter
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.interfaces.RefreshListener
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseGeneralBlockFragment
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.utils.getScrollOffset
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.request

class HomeChannelFragment : BaseGeneralBlockFragment() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var toTopView: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var loadingView: LottieAnimationView? = null
    private var loadingScrollView: NestedScrollView? = null
    private var adapter: GeneralBlockRvAdapter? = null
    private var listener: RefreshListener? = null
    private var totalCount: Int = 0 // 总条数
    private var pageLimit: Int = 0 // 每页条数
    private var searchKey: String? = ""
    private var searchValue: String? = ""
    private var pageNum = 1
    /**
     * Starts true and only changes in onHiddenChanged, so onOtherEventMsg ignores every event
     * until the fragment has been shown at least once.
     */
    private var hidden = true
    private var currentPageType: String? = ""
    // 曝光数据
    private var trackPageType: String = ""
    private fun loadProductList(pageNum: Int) {
        // A null key or value is sent as an empty string, so the query map always holds exactly
        // one entry.
        val observable = ShopApiRequests.searchItems(
            hashMapOf((searchKey ?: "") to (searchValue ?: "")), pageNum, null
        )
        // Appends items only when handleServerError() returns true; any other result, or a request
        // error, ends load-more and steps pageNum back.
        addHttpHandler(observable.request(ResponseHandler<NewProductListBean>(), { status, it ->
            val httpError = it?.handleServerError() == true
            if (httpError) {
                // 第一页时先添加一项
                if (it.page.pageNum == 1) {
                    adapter?.addData(
                        TypedWrapper(
                            6,
                            ItemCardState().apply {
                                label = getBlockPageName() ?: ""
                            }
                        )
                    )
                }
                val datas = it.data?.dataList
                addGoodsData(datas)
                // 页码加1
                this.pageNum = it.page.pageNum
                totalCount = it?.page?.count ?: 0 // 总条数
                pageLimit = it?.page?.limit ?: 0 // 每页条数
                this.pageNum++
            } else {
                onLoadMoreFinished(false)
                decrementPageNum()
            }
        }) { errorCode, errormsg ->
            decrementPageNum()
            onLoadMoreFinished(false)
            showNetFailure(errorCode)
        })
    }

    /**
     * Page 1 always loads. Later pages load only while pageLimit < totalCount: for example, limit
     * 20 and count 45 loads the page, while limit 20 and count 15 finishes with no more data.
     */
    private fun onRefreshLoad(refreshLayout: j_2) {
        if (pageNum == 1) {
            loadProductList(pageNum)
        }
        else if (pageLimit < totalCount) {
            loadProductList(pageNum)
        } else {
            this.refreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    private fun onToTopClick(v: View) {
        scrollToTop()
        // After jumping to the top, it also asks the registered listener to load more.
        listener?.onLoadMore()
    }

    fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
        toTopView?.let { ViewAnimator.slideOut(it) }
    }

    fun setListener(listener: RefreshListener) {
        this.listener = listener
    }

    private fun loadChannel(typeStr: String?) {
        currentPageType = typeStr
        // Clears the current items so blocks from the previous channel are not mixed with the new
        // ones.
        adapter?.setNewInstance(null)
        if (NetConfig.debugMode) {
            // In debug mode a suffix is added to the page name, for example "_food" for type
            // "food", or none when the type is blank.
            loadBlockPage("Home_Channel_Page", if (typeStr.isNullOrBlank()) "" else "_$typeStr")
        } else {
            queryGeneralBlockData("Home_Channel_Page", typeStr)
        }
    }

    /**
     * Never goes below 1, so a failed first page retries page 1.
     */
    private fun decrementPageNum() {
        if (pageNum > 1) {
            pageNum -= 1
        }
    }

    fun onBlockFailed(errorCode: String?) {
        AnalysisLogFileUtils.logExposurePublic(
            "rex",
            PageAnalyzer.getFragmentPageId(this),
            errorCode,
            trackPageType
        )
    }

    override fun getContentView(): View? {
        return null
    }

    override fun onBlockJump(blockId: String?, blockModelId: String?, blockOriginIndex: String?) {
        AnalysisLogFileUtils.logFlowLabelDefault(
            PageAnalyzer.getFragmentPageId(this),
            PageAnalyzer.getFragmentRoute(this),
            blockId,
            blockModelId,
            blockOriginIndex,
            trackPageType
        )
    }

    override fun getReferrer(): String {
        return "home_channel"
    }

    /**
     * Called by the load paths here with false on failure and by the base class, and it forwards
     * the flag to the refresh layout.
     */
    override fun onLoadMoreFinished(hasMoreData: Boolean) {
        refreshLayout?.finishLoadMore(hasMoreData)
    }

    override fun onRefreshFinished(isSuccess: Boolean) {
        // The overlay is hidden whether or not the refresh succeeded.
        loadingView?.clearAnimation()
        loadingScrollView?.visibility = View.GONE
    }

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    override fun getBlockAdapter(): GeneralBlockRvAdapter? {
        return adapter
    }

    /**
     * Stores the search parameters for later pages. With both parameters blank, load-more is
     * closed for good. Otherwise page 1 is loaded only when fewer than 6 blocks arrived.
     */
    override fun onBlockDataLoaded(blockCount: Int, searchKey: String?, searchValue: String?) {
        this.searchKey = searchKey
        this.searchValue = searchValue
        if (searchKey.isNullOrBlank() && searchValue.isNullOrBlank()) {
            // 没有搜索参数，不加载商品
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            pageNum = 1
            if (blockCount < 6) {
                loadProductList(pageNum)
            }
        }
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        if (hidden) return
        // Event 1138 reloads the channel, using queryDynamicBlock in debug mode.
        if (eventMsg.what == 1138) {
            if (NetConfig.debugMode) {
                queryDynamicBlock()
            } else {
                loadChannel(currentPageType)
            }
        }
    }

    override fun getPageId(): String {
        return trackPageType
    }

    override fun addGeneralBlockData(
        data: List<BlockManageDataBean?>?,
        blockEndTime: Long,
        isBlockFinished: Boolean,
        isApiFailed: Boolean
    ) {
        // Drops block entries whose modelId is "1178". Null entries are kept, and null data stays
        // null.
        val newData = data?.let{ it ->
            it.filterNot {
                it?.modelId == "1178"
            }
        }
        super.addGeneralBlockData(newData, blockEndTime, isBlockFinished, isApiFailed)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The channel type comes from the "dataValue" argument, defaulting to an empty string.
        arguments?.let { currentPageType = it.getString("dataValue", "") }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_home_channel_layout
    }

    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.rv)
        toTopView = view.findViewById(R.id.iv_to_top)
        loadingView = view.findViewById(R.id.lav_loading)
        loadingScrollView = view.findViewById(R.id.nsv_loading)

        // Two-column vertical staggered grid. The two decorations add spacing of 43dp and 10dp,
        // keyed by 29 and 37.
        val staggeredGridLayoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView?.layoutManager = staggeredGridLayoutManager
        recyclerView?.addItemDecoration(
            SpacingItemDecoration(
                29,
                DensityUtils2.dpToPx(43)
            )
        )
        recyclerView?.addItemDecoration(SpacingItemDecoration(37, DensityUtils2.dpToPx(10)))
        adapter = GeneralBlockRvAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(view: View) {
        // Touches on the loading overlay are consumed so they do not reach the list underneath it.
        loadingScrollView?.setOnTouchListener { v, event ->
            return@setOnTouchListener consumeTouch(v, event)
        }
        refreshLayout?.setOnLoadMoreListener { onRefreshLoad(it) }
        recyclerView?.addOnScrollListener(
            AutoHideScrollListener(
                this,
                toTopView,
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val offset = recyclerView.getScrollOffset()
                        // The scroll offset is negated and forwarded only when the parent is a
                        // HomeFragment.
                        parentFragment?.takeIf { it is HomeFragment }?.let {
                            val fragment = it as HomeFragment
                            fragment.onScrollChanged(true, -offset, false)
                        }
                    }
                }
            )
        )
        toTopView?.setOnClickListener { onToTopClick(it) }
    }

    /**
     * Returns true for every event, whether or not loading is in progress.
     */
    private fun consumeTouch(v: View?, event: MotionEvent) : Boolean{
        // 如果正在loading就消耗点击事件
        return true
    }

    override fun loadData() {
        // 加载中的动画
        loadingView?.playAnimation()
        loadingScrollView?.visibility = View.VISIBLE
        // Hides the to-top button while a fresh channel load starts.
        ViewAnimator.slideOut(toTopView)
        loadChannel(currentPageType)
        // The tracking id is set after loadChannel, for example "Home_Channel_Page_food", and is
        // then pushed as the block page name.
        trackPageType = "Home_Channel_Page_$currentPageType"
        // 需要更新的参数
        setBlockPageName(trackPageType)
    }

    override fun initData(view: View) {
    }

    override fun releaseResources() {
    }

    override fun onViewClicked(v: View) {
    }
}
