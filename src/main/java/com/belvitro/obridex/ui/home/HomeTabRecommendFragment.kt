/*
 * Shows recommended goods and ad cards in a two-column staggered list and loads them page by page
 * from a recommendation request. loadData() clears the history ids and posts requestData after a
 * one-second delay. On success, page 1 clears the list, each goods entry becomes a
 * RecommendItemBean of type 0, 1 or 2, and the server's page number replaces the local one.
 * Reaching the list bottom, or an upward swipe on an empty list, asks for the next page only while
 * hasMore is set; hasMore is cleared before each such load and set again in both callbacks, so
 * scroll-triggered loads don't overlap. A HomePageFragment or UserCenterFragment parent gets its
 * refresh state toggled around each load and decides touch interception, and exposure records are
 * keyed by recordId and deleted in releaseResources.
 */
package com.belvitro.obridex.ui.home

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.RecommendRvAdapter
import com.belvitro.obridex.bean.AdCardBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.RecommendItemBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.interfaces.ChildListTouchInterceptor
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.mine.UserCenterFragment
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.VpChildRecyclerView
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import com.alibaba.android.arouter.launcher.ARouter as Router

/**
 * Subclasses can override shouldUseDefaultRecommend, onGoodsItemClicked, reportExposure and
 * logError to change the request source, click handling and exposure reporting.
 */
open class HomeTabRecommendFragment : BaseFragment(), ChildListTouchInterceptor {

    private var recyclerView: VpChildRecyclerView? = null
    private var adapter: RecommendRvAdapter? = null

    /**
     * count and limit are copied from the page info of each successful response.
     */
    private var count: Int = 0
    private var limit: Int = 0

    /**
     * Ids from the last successful response, sent back with the next queryRecommendList request;
     * loadData() resets them to null so a fresh load starts without them.
     */
    private var historyCardItemIds: List<String>? = null
    /**
     * Starts false, so scrolling can't trigger a load until the first request has answered.
     */
    private var hasMore = false
    /**
     * One-based page counter; the server's value overwrites it after each successful response.
     */
    private var pageNum = 1

    /**
     * 推荐类型，取自参数 recommendSysDictType，作为请求参数传给推荐接口
     */
    private var sysDictType = ""

    /**
     * Set once per fragment instance, so every exposure record written by this fragment shares it
     * and releaseResources can remove them together.
     */
    private var recordId = System.currentTimeMillis().toString()

    /**
     * Returns true only when the parent is a HomePageFragment or UserCenterFragment that reports
     * isAtBottom(); any other parent, or none, gives false.
     */
    override fun shouldIntercept(): Boolean {

        val parentFragment = parentFragment
        if(parentFragment is HomePageFragment) {
            return parentFragment.isAtBottom()
        }else if(parentFragment is UserCenterFragment){
            return parentFragment.isAtBottom()
        }
        return false
    }

    /**
     * 是否拉取默认的推荐商品数据。
     *
     * @return true 是，false 否。
     */
    open fun shouldUseDefaultRecommend(): Boolean {
        return false
    }

    override fun getReferrer(): String {
        return "home"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val arguments = arguments
        if (arguments != null) {
            // A missing key leaves the empty string, which makes getOrderListParams send "y"
            // instead of "n".
            sysDictType = arguments.getString("recommendSysDictType", "")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_home_tab_recommend_layout
    }

    override fun onViewClicked(v: View) {

    }

    override fun initViews(view: View) {
        recyclerView = view.findViewById<VpChildRecyclerView>(R.id.rv)

        recyclerView?.apply {
            layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }
        // The spacing decoration is added only while the fragment has a context.
        context?.run {
            //设置间隔
            recyclerView?.addItemDecoration(
                SpacingItemDecoration(
                    56,
                    0,
                    DensityUtils2.dpToPx(10),
                    DensityUtils2.dpToPx(7)
                )
            )
        }


        // Starts with no data; rows arrive through addGoodsList.
        adapter = RecommendRvAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners(view: View) {
        recyclerView?.apply {
            // Lets the recycler view ask shouldIntercept before it handles touches.
            setOnIsAllowOperateListener(this@HomeTabRecommendFragment)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                    // Checks run only once scrolling settles, so one fling leads to at most one
                    // load.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){

                        this@HomeTabRecommendFragment.recyclerView?.run {

                            // Gestures the recycler view reports as horizontal swipes never start
                            // a load.
                            if(!isHorizontalSwipe() ){

                                if(this@HomeTabRecommendFragment.adapter?.data == null || this@HomeTabRecommendFragment.adapter?.data?.isEmpty() == true) {

                                    // 列表为空时，向上滑动即加载下一页
                                    val verticalDirection = getVerticalDirection()

                                    if (verticalDirection == -1) {

                                        if(!hasMore){
                                            return
                                        }

                                        // The parent's refresh is re-enabled before loading; both
                                        // request callbacks pause or reset it again.
                                        when (val parentFragment = parentFragment) {
                                            is HomePageFragment -> parentFragment.resumeRefresh()
                                            is UserCenterFragment -> parentFragment.enableRefresh()
                                        }

                                        // With an empty list still on page 1, dropping to 0 makes
                                        // the increment below request page 1 again. For example, a
                                        // failed first page leaves pageNum at 1, and a retry asks
                                        // for page 1, not 2.
                                        if (pageNum == 1 && this@HomeTabRecommendFragment.adapter?.data?.isEmpty() == true) {
                                            pageNum = 0
                                        }

                                        // Clearing hasMore blocks further idle events from
                                        // starting another load until a callback sets it back.
                                        pageNum++
                                        hasMore = false

                                        loadData(pageNum)
                                    }

                                } else if (!canScrollVertically(1))  {
                                    // 已滑到底部，加载下一页
                                    if(hasMore){

                                        // Same parent refresh handling as in the empty-list
                                        // branch.
                                        when (val parentFragment = parentFragment) {
                                            is HomePageFragment -> parentFragment.resumeRefresh()
                                            is UserCenterFragment -> parentFragment.enableRefresh()
                                        }

                                        // Same page 1 reset as in the empty-list branch; it only
                                        // applies when the adapter data is an empty list.
                                        if (pageNum == 1 && this@HomeTabRecommendFragment.adapter?.data?.isEmpty() == true) {
                                            pageNum = 0
                                        }

                                        pageNum++
                                        hasMore = false

                                        loadData(pageNum)

                                    }
                                }
                            }
                        }
                    }
                }
            })
        }

        adapter?.setOnItemClickListener { adapter, view, position ->
            handleItemClick(
                adapter,
                view,
                position
            )
        }

        // The tracker reports a position as visible with a task id. Only visible rows with a
        // non-empty task id that wrap a GoodsDataListBean are reported, so ad cards are skipped.
        recyclerView?.run {
            val tracker = RecyclerViewExposureTracker()
            tracker.setup(this,{visibility, position, taskId ->
                if (visibility && !TextUtils.isEmpty(taskId)) {
                    this@HomeTabRecommendFragment.adapter?.run {
                        data?.run {
                            getOrNull(position)?.run {
                                when(val item = any){
                                    is GoodsDataListBean -> {
                                        reportExposure(item, recordId, taskId)
                                    }
                                }
                            }
                        }
                    }
                }
            }, {
                // Tracker errors go to logError.
                logError(it)
            })
        }
    }

    override fun initData(view: View) {
    }

    /**
     * Public entry point; it loads whatever page pageNum currently holds.
     */
    override fun loadData() {
        historyCardItemIds = null
        loadData(pageNum)
    }

    /**
     * Each call posts its own delayed request, so several calls within one second produce several
     * requests.
     */
    private fun loadData(pageNum: Int?) {
        Handler(Looper.getMainLooper()).postDelayed({
            requestData(pageNum)
        }, 1000)

    }

    private fun requestData(pageNum: Int?) {
        val params = getOrderListParams(pageNum)
        addHttpHandler(HttpClient.getInstance().post(params,
            object : ResultListener<ResponseHandler<NewProductListBean>> {
                override fun onFailure(e: HttpException, msg: String?) {

                    // hasMore is restored even on failure, so a later scroll can retry.
                    // rollbackPageNum makes that retry ask for the same page, for example 3 fails,
                    // the counter goes to 2, and the next scroll asks for 3 again.
                    this@HomeTabRecommendFragment.hasMore = true

                    dismissProgressDialog()
                    rollbackPageNum()
                    showNetFailure(e)
                    // Only a first-page failure replaces the list with the error view; failures on
                    // later pages keep the loaded items.
                    if (pageNum != null && pageNum == 1) {
                        showErrorView()
                    }
                    when (val parentFragment = parentFragment) {
                        is HomePageFragment -> parentFragment.pauseRefresh()
                        is UserCenterFragment -> parentFragment.resetRefresh()
                    }
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<NewProductListBean>
                ) {

                    // hasMore is set on every answer without checking the page count, so each
                    // later bottom-reached scroll sends another request.
                    this@HomeTabRecommendFragment.hasMore = true

                    dismissProgressDialog()

                    // A true result takes the data path; false is handled like a failure, with
                    // rollback and an error view on page 1.
                    if (resultData.handleServerError()) {

                        historyCardItemIds = resultData.data?.historyCardItemIdList

                        if (pageNum != null && pageNum == 1) {
                            // Clearing on page 1 makes a reload replace the list instead of
                            // appending to it.
                            adapter?.setNewInstance(null)
                        }
                        addGoodsList(resultData.data?.dataList)

                        // The server's page number replaces the local counter, so the next
                        // increment follows the server.
                        this@HomeTabRecommendFragment.pageNum = resultData.page.pageNum
                        this@HomeTabRecommendFragment.count = resultData.page.count
                        this@HomeTabRecommendFragment.limit = resultData.page.limit
                    } else {
                        rollbackPageNum()
                        if (pageNum != null && pageNum == 1) {
                            showErrorView()
                        }
                    }
                    // The parent's refresh is paused or reset after every server answer, whichever
                    // path ran.
                    when (val parentFragment = parentFragment) {
                        is HomePageFragment -> parentFragment.pauseRefresh()
                        is UserCenterFragment -> parentFragment.resetRefresh()
                    }
                }
            }))
    }

    /**
     * The default path sends pageNum or 1 and omits sysDictType and the history ids. The other
     * path passes pageNum as given, including null, with sysDictType, a "y"/"n" flag chosen by
     * whether sysDictType is empty, and historyCardItemIds.
     */
    private fun getOrderListParams(pageNum: Int?): RequestParams {
        return if(shouldUseDefaultRecommend()) {
            ShopApiRequests.queryRecommendItems(
                null,
                pageNum ?: 1,
                null,
                true
            )
        } else {
            ShopApiRequests.queryRecommendList(
                pageNum,
                null, null,
                sysDictType,
                null, null,
                if(sysDictType.isNullOrEmpty()) "y" else "n",
                historyCardItemIds
            )
        }
    }

    /**
     * The counter never drops below 1, so a failed page 1 stays at 1.
     */
    private fun rollbackPageNum() {
        if (pageNum > 1) {
            pageNum--
        }
    }

    /**
     * Empties the list so the adapter shows the empty layout, then fills its texts through
     * getLanguageString and makes the reload text start a new load.
     */
    private fun showErrorView() {
        adapter?.setList(null)
        adapter?.setEmptyView(R.layout.empty_recommend_layout)
        val emptyLayout = adapter?.emptyLayout
        val title = emptyLayout?.findViewById<TextView>(R.id.tv_title)
        val reload = adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_reload)
        title?.text = getLanguageString(R.string.network_error_tips, "live_detail_network_error_tips")
        reload?.text = getLanguageString(R.string.reload, "live_detail_network_error_action")
        reload?.setOnClickListener { onReloadClick(it) }
    }

    /**
     * Restarts from page 1 and shows a progress dialog, which either callback dismisses. Unlike
     * loadData(), it keeps historyCardItemIds.
     */
    private fun onReloadClick(view: View) {
        pageNum = 1
        showProgressDialog()
        loadData(pageNum)
    }

    /**
     * Entries with goodType "2" are ads: cardType 1 or 2 becomes item type 1 or 2 wrapping
     * advirtisCardInfo, and other card types or a null info are dropped. All other entries become
     * type 0 wrapping the goods bean. A null list appends nothing.
     */
    private fun addGoodsList(dataList: List<GoodsDataListBean>?) {
        val data = mutableListOf<RecommendItemBean>()
        dataList?.run {
            for (item in this) {
                if (item.goodType == "2") {
                    item.advirtisCardInfo?.run {
                        when (cardType) {
                            1 -> data.add(RecommendItemBean(1, this))
                            2 -> data.add(RecommendItemBean(2, this))
                            else -> {}
                        }
                    }
                } else {
                    data.add(RecommendItemBean(0, item))
                }
            }
        }
        adapter?.addData(data)
    }

    private fun handleItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Repeat taps on the same view are ignored.
        if (ClickUtil.getInstance().isRepeatClick(view)) {
            return
        }
        this.adapter?.run {
            getItemOrNull(position)?.run {
                val item = this
                val any = item.any
                // Type 0 rows open the product details route with the item id, image and tracing
                // extras; any other type opens the AdCardBean's linkUrl.
                when (item.itemType) {
                    0 -> {
                        if (any is GoodsDataListBean) {
                            onGoodsItemClicked(any)
                            // The extra bean carries the tracing fields plus the SKU price for the
                            // details page.
                            val extraBean = JumpExtraBean()
                            with(extraBean) {
                                itemId = any.itemId
                                spuId = any.spuId
                                traceId = any.traceId
                                traceInfo = any.traceInfo
                                sceneId = any.sceneId
                                price = any.skuPrice
                            }
                            val routeRequest =
                                Router.getInstance().build("/home/products/details/new")
                            routeRequest.withString("itemId",any.itemId)
                            routeRequest.withString("item_pic", any.mobileImgUrl)
                            routeRequest.withParcelable("extra_key_jump_extra_bean", extraBean)
                            routeRequest.navigation()
                        }
                    }

                    else -> {
                        if (any is AdCardBean) {
                            PageUtils.openFragmentUrl(this@HomeTabRecommendFragment, any.linkUrl)
                        }
                    }
                }
            }
        }
    }

    open fun onGoodsItemClicked(goodsDataListBean: GoodsDataListBean) {}

    /**
     * Skips beans without a spuId and calls without a task id. The stored value is the
     * JumpExtraBean as a JSON string, so it holds the tracing fields but no price, and the record
     * is tagged with the fragment's recordId field.
     */
    open fun reportExposure(bean: GoodsDataListBean, recordId: String, taskId: String?) {
        if (!bean.spuId.isNullOrEmpty() && !taskId.isNullOrEmpty()) {
            val extraJump = JumpExtraBean()
            extraJump.itemId = bean.itemId
            extraJump.spuId = bean.spuId
            extraJump.traceId = bean.traceId
            extraJump.traceInfo = bean.traceInfo
            extraJump.sceneId = bean.sceneId
            val item = AnalysisExpEntity()
            item.recordId = this.recordId
            item.expId = bean.spuId
            item.taskId = taskId
            item.time = System.currentTimeMillis()
            item.value = JSON.toJSONString(extraJump)
            AnalysisExpManager.getInstance().insertIfAbsent(item)
        }
    }

    /**
     * Writes the message to the exposure log under this fragment's page id, with the tag "iex".
     */
    open fun logError(message: String?) {
        val pageId = PageAnalyzer.getFragmentPageId(this)
        AnalysisLogFileUtils.logExposureDefault("iex", pageId, message)
    }

    /**
     * Removes every exposure record written with this instance's recordId.
     */
    override fun releaseResources() {
        AnalysisExpManager.getInstance().deleteByRecordId(recordId)
    }
}
