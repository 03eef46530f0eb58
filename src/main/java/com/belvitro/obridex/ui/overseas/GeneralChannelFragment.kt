/*
 * Shows one shopping channel as a two-column staggered list: block content is requested by page
 * name, and once a block reports a filter key and value, pages of goods are fetched and appended
 * below it. The flow runs from loadData or a pull-to-refresh through reportPageView to the base
 * class's block queries; onBlockDataLoaded then starts paging, and load-more continues it through
 * loadPage. pageNum, pageLimit and totalCount are shared between the load-more listener and the
 * response handler. The list's scroll offset is tracked only while the fragment is resumed and is
 * pushed to the host activity.
 */
package com.belvitro.obridex.ui.overseas

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout as j_2
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener as e_2
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.GeneralBlockRvAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseGeneralBlockFragment
import com.belvitro.obridex.utils.getScrollOffset
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.decoration.StickyHeaderDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class GeneralChannelFragment : BaseGeneralBlockFragment() {
    /**
     * Read from the "channelType" argument in onAttach and defaults to 0; values 1, 2 and 3 pick
     * named pages, and any other value falls back to "Channel_Page".
     */
    private var channelType = 0
    private var recyclerView: RecyclerView? = null
    private var bgLayout: ConstraintLayout? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var loadingView: LottieAnimationView? = null
    private var loadingScroll: NestedScrollView? = null
    private var adapter: GeneralBlockRvAdapter? = null
    private var bgDecoration: StickyHeaderDecoration? = null
    /**
     * Kept in pixels; reset to 0 whenever the list is at its top, and otherwise built up from
     * scroll deltas.
     */
    @JvmField var scrollOffset = 0

    private var pageLimit = 0
    private var totalCount = 0

    private var filterKey: String? = ""
    private var filterValue: String? = ""

    /**
     * The page the next load-more will request; it is set to one past the page the server last
     * returned.
     */
    private var pageNum = 1

    /**
     * Starts true, so no scroll offset is tracked or pushed to the host until the first onResume.
     */
    private var isPaused = true

    private var dataValue: String? = ""
    private var isTemp: String? = ""
    private var pageTag: String? = ""


    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = arguments
        // With no arguments, channelType stays 0 and dataValue and isTemp stay empty strings.
        if (args != null) {
            channelType = args.getInt("channelType", 0)
            dataValue = args.getString("dataValue", "")
            isTemp = args.getString("isTemp", "")
        }
    }

    override fun loadData() {
        // The loading overlay shown here is hidden again in onRefreshFinished.
        loadingView?.playAnimation()
        loadingScroll?.visibility = View.VISIBLE
        val pageName = when (channelType) {
            1 -> "Global_page"
            2 -> "ThisMall_Home_Page"
            3 -> "Home_Channel_Page"
            else -> "Channel_Page"
        }
        // For example, channelType 3 with dataValue "abc" gives "Home_Channel_Page_abc", and an
        // empty dataValue gives just "Home_Channel_Page".
        pageTag = "$pageName${if (dataValue.isNullOrEmpty()) "" else "_${dataValue}"}"
        setBlockPageName(pageTag)
        reportPageView()

    }

    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.rv)
        bgLayout = view.findViewById(R.id.csl_bg)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        loadingView = view.findViewById(R.id.lav_loading)
        loadingScroll = view.findViewById(R.id.nsv_loading)
        // Two columns laid out vertically.
        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val interval = DensityUtils2.dp2px(10)
        recyclerView?.addItemDecoration(SpacingItemDecoration(37, interval))
        // Attaches bgLayout to the list as a sticky header decoration.
        bgDecoration = StickyHeaderDecoration(bgLayout, false)
        recyclerView?.addItemDecoration(bgDecoration!!)
        adapter = GeneralBlockRvAdapter(this@GeneralChannelFragment, null)
        recyclerView?.adapter = adapter
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(view: View) {
        super.initListeners(view)

        //防止滑透明层，会导致滑动列表穿透
        loadingScroll?.setOnTouchListener { v, event -> consumeTouch(v, event) }

        val hostActivity = activity
        // The auto-hide of the host's float layer is only wired up when the host is a
        // GeneralChannelActivity.
        if (hostActivity is GeneralChannelActivity) {
            recyclerView?.addOnScrollListener(AutoHideScrollListener(this, hostActivity.getFloatLayer()))
        }

        refreshLayout?.setOnRefreshLoadMoreListener(object : e_2 {
            override fun onLoadMore(refreshLayout: j_2) {
                // The first page is always requested; later pages only while pageLimit is below
                // totalCount, e.g. limit 20 with count 55 loads again, while limit 20 with count
                // 15 ends paging with the no-more-data footer.
                if (pageNum == 1) {
                    loadPage(pageNum);
                } else {
                    if (pageLimit < totalCount) {
                        loadPage(pageNum);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            }

            override fun onRefresh(refreshLayout: j_2) {
                // Pull-to-refresh only asks again for the block content; goods paging starts again
                // once onBlockDataLoaded is called.
                reportPageView()
            }
        })
        //记录滚动距离并同步到宿主页面
        recyclerView?.addOnScrollListener(AutoHideScrollListener(this, object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isPaused) {
                    // At the top of the list the offset is set to 0 instead of summed, so rounding
                    // drift from many small deltas cannot build up.
                    if (!recyclerView.canScrollVertically(-1)) {
                        scrollOffset = 0
                    } else {
                        scrollOffset += dy
                        // A zero delta means a layout change rather than a user scroll, so the
                        // offset is measured again from the view itself.
                        if (dy == 0) {
                            scrollOffset = recyclerView.getScrollOffset()
                        }
                    }
                    (activity as? GeneralChannelActivity)?.setScrollState(true, -scrollOffset, true)
                    // dy greater than 0 tells the tab sync that the user is scrolling down.
                    syncTabSelection(recyclerView.layoutManager, dy > 0)
                }
            }
        }))
    }

    private fun consumeTouch(v: View, event: MotionEvent): Boolean {
        return true
    }


    override fun getLayoutId(): Int {
        return R.layout.module_fragment_global_layout
    }

    override fun onViewClicked(v: View) {

    }

    /**
     * Fetches one page of goods for the current filterKey and filterValue. A server error or a
     * network failure leaves pageNum on the failed page, so that the next load-more asks for the
     * same page again.
     */
    private fun loadPage(page: Int) {
        addHttpHandler(HttpManager.getInstance().post(
                ShopApiRequests.searchItems(hashMapOf((filterKey ?: "") to (filterValue ?: "")), page, null),
                object : ResultListener<ResponseHandler<NewProductListBean>> {
                    public override fun onFailure(e: HttpException, msg: String?) {
                        rollbackPage()
                        onLoadMoreFinished(false)
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewProductListBean>) {
                        if (resultData.handleServerError()) {
                            if (resultData.page.pageNum == 1) {
                                // Only the response for page 1 adds a type-6 card labelled with
                                // the block page name before the goods, so the card appears once
                                // per filter.
                                val typeWrapper = TypedWrapper(6, ItemCardState().apply {
                                    label = getBlockPageName() ?: ""
                                })
                                adapter?.addData(typeWrapper)
                            }
                            addGoodsData(resultData.data?.dataList)

                            // The server's page number, not the requested one, decides what comes
                            // next: a response for page 2 sets pageNum to 3.
                            pageNum = resultData.page.pageNum
                            totalCount = resultData.page.count
                            pageLimit = resultData.page.limit
                            pageNum += 1
                        } else {
                            onLoadMoreFinished(false)
                            rollbackPage()
                        }
                    }
                }))
    }

    private fun rollbackPage() {
        // Only clamps pageNum to at least 1; a page that failed is not advanced past, because
        // pageNum is raised only on success.
        if (pageNum < 1) {
            pageNum = 1
        }
    }

    private fun reportPageView() {
        val pageName = when (channelType) {
            1 -> "Global_page"
            2 -> "ThisMall_Home_Page"
            3 -> "Home_Channel_Page"
            else -> "Channel_Page"
        }
        // channelTypes 1 to 3 always query, and any other type only when dataValue is not empty,
        // so a default channel with no dataValue sends no request.
        if ((channelType == 1
                        || channelType == 2
                        || channelType == 3
                        || !TextUtils.isEmpty(dataValue))) {
            // In debug mode, and unless isTemp is "y", the block page is loaded with a suffix; the
            // suffix is empty only when dataValue is blank and the page is not "Channel_Page".
            if (NetConfig.debugMode && isTemp != "y") {
                loadBlockPage(pageName, "${if (dataValue.isNullOrBlank() && pageName != "Channel_Page") "" else "_${dataValue}"}")
            } else {
                queryGeneralBlockData(pageName, dataValue)
            }
        }
    }

    override fun onLoadMoreFinished(resultPositive: Boolean) {
        refreshLayout?.finishLoadMore(resultPositive)
    }

    override fun onRefreshFinished(resultPositive: Boolean) {
        // Ends the refresh and removes the loading overlay that loadData showed.
        refreshLayout?.finishRefresh()
        loadingView?.clearAnimation()
        loadingScroll?.visibility = View.GONE
    }

    override fun getContentView(): View? {
        return bgLayout
    }

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    override fun getBlockAdapter(): GeneralBlockRvAdapter? {
        return adapter
    }

    override fun onBlockDataLoaded(type: Int, key: String?, value: String?) {
        filterKey = key
        filterValue = value
        // When both key and value are blank, no goods will follow, so the footer switches to
        // no-more-data straight away.
        if (key.isNullOrBlank() && value.isNullOrBlank()) {
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            // A new filter always restarts from page 1, but goods are only fetched for block types
            // below 6.
            pageNum = 1
            if (type < 6) {
                loadPage(pageNum)
            }
        }
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        when (eventMsg.what) {
            // On message 1138 the block content is loaded again: by queryDynamicBlock in debug
            // mode and by reportPageView otherwise.
            1138 -> {
                if (NetConfig.debugMode) {
                    queryDynamicBlock()
                } else {
                    reportPageView()
                }
            }
        }
    }

    override fun onItemExposed(itemBean: TypedWrapper, recordId: String, taskId: String?) {
        val any = itemBean.any
        if (any is ItemCardState) {
            val cardItem = any
            // Only card items that have both a label and a task id are recorded; all other wrapped
            // types are ignored.
            if (!TextUtils.isEmpty(cardItem.label) && !TextUtils.isEmpty(taskId)) {
                val jumpExtraBean = JumpExtraBean().apply {
                    itemId = cardItem.label
                    navName = cardItem.hint
                }
                //插入曝光队列
                val entity = AnalysisExpEntity()
                entity.recordId = recordId
                entity.expId = cardItem.label
                entity.taskId = taskId
                entity.time = System.currentTimeMillis()
                // The label and hint travel as the entity's value, serialized to a JSON string.
                entity.value = JSON.toJSONString(jumpExtraBean)
                // insertIfAbsent is used, so the same exposure is not queued twice.
                AnalysisExpManager.getInstance().insertIfAbsent(entity)
            }
        }
    }

    override fun onBlockExposed(blockId: String?) {
        // Logged under this fragment's page id, tagged with the pageTag built in loadData.
        AnalysisLogFileUtils.logExposurePublic("rex", PageAnalyzer.getFragmentPageId(this),
                blockId, pageTag)
    }

    override fun onBlockJump(pageName: String?, position: String?, clickName: String?) {
        AnalysisLogFileUtils.logFlowLabelDefault(PageAnalyzer.getFragmentPageId(this),
                PageAnalyzer.getFragmentRoute(this), pageName, position, clickName,
                pageTag)
    }

    /**
     * 获取滚动距离
     */
    fun getScrollOffset(): Int {
        return scrollOffset
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        // Turns scroll tracking back on; onPause turns it off, so scrolls are not pushed to the
        // host while the fragment is in the background.
        isPaused = false
    }

    override fun initData(inflate: View) {
    }

    override fun releaseResources() {
    }
}
