/*
 * Loads a page of content blocks into a staggered-grid list and keeps that list in step with
 * elevator tabs, video playback and exposure logging. loadBlockPage is the entry point. It uses
 * the token and auth checks to choose a static page request, which falls back to the live
 * queryGeneralBlockData request when the request fails or the data has expired.
 * addGeneralBlockData rebuilds the adapter rows through blockUtils, and static loads then call
 * queryDynamicBlock to refresh selected cards in place. onCreate must run before initListeners and
 * any load: it creates scrollHelper, tabHelper and blockUtils, and every later step reaches those
 * through null-safe calls. Shared state includes isLoaded and isSmoothScrolling, which gate tab
 * syncing, and recordId, which ties stored exposures to this fragment instance until onDestroy
 * deletes them.
 */
package com.belvitro.obridex.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LoginGuard
import com.belvitro.obridex.adapters.GeneralBlockRvAdapter
import com.belvitro.obridex.adapters.GeneralCouponAdapter
import com.belvitro.obridex.adapters.GeneralReserveAdapter
import com.belvitro.obridex.adapters.GeneralReserveProductAdapter
import com.belvitro.obridex.adapters.GeneralTabFlashGoodsTwoAdapter
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.DataValueBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.ShopCouponBean
import com.belvitro.obridex.interfaces.ModelCallback
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.model.ContentInfo
import com.belvitro.obridex.model.TypedWrapper as GeneralItemBean
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.JumpCell
import com.belvitro.obridex.model.ProductJumpInfo
import com.belvitro.obridex.model.SelectionState
import com.belvitro.obridex.api2.ShopRequests as BlockApi
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.utils.ActReserveUtils
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.utils.GeneralBlockUtils
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.VideoAutoPlayHelper
import com.belvitro.obridex.utils.tab.ElevatorTabHelper
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import kotlin.concurrent.thread

/**
 * 通用block流页面基类
 */
abstract class BaseGeneralBlockFragment : BaseFragment(), ModelCallback {
    /**
     * Created in onCreate from tabHelper. It turns block beans into adapter rows and holds the
     * page name and the dynamic block ids. While it is still null, every call through it is
     * skipped.
     */
    private var blockUtils: GeneralBlockUtils? = null
    /**
     * The JvmName overrides rename the generated accessors so they do not clash with the explicit
     * getTabHelper() below, which would otherwise produce the same JVM signature.
     */
    @get:JvmName("tabHelperValue") @set:JvmName("tabHelperUpdate") var tabHelper: ElevatorTabHelper? = null
    /**
     * Created in onCreate. It is asked to play visible videos after data loads and when scrolling
     * goes idle, and to release off-screen videos on every scroll.
     */
    private var scrollHelper: VideoAutoPlayHelper? = null
    //是否加载完成
    private var isLoaded = false
    // 点击电梯Tab滚动期间为true，此时跳过Tab联动
    private var isSmoothScrolling = false
    /**
     * Filled from the "skuId" argument in onAttach or through setSkuId. Within this class it is
     * only stored and returned.
     */
    private var skuId: String? = null
    /*** 生成这次浏览的标识 ***/
    private var recordId = System.currentTimeMillis().toString()

    /**
     * 辅助函数：计算数组范围
     * @param mins 各列第一个可见位置
     * @param maxes 各列最后一个可见位置
     * @return 数组，其中 [0] 为索引范围的最小值，[1] 为索引范围的最大值
     */
    private fun findRange(mins: IntArray, maxes: IntArray): IntArray {
        // 初始化最小值和最大值，假设第一个元素为初始最小值和最大值
        var minOfMins = mins[0]
        // Both arrays must be non-empty, because index 0 is read unconditionally. getSpanPositions
        // sizes them by spanCount, which keeps that true.
        var maxOfMaxes = maxes[0]

        // 遍历 mins 和 maxes 数组，找到所有索引中的最小和最大值
        for (i in 1 until mins.size) {
            // Example: mins [4, 2, 6] gives 2. The loop starts at 1 because index 0 already seeded
            // the value.
            if (minOfMins > mins[i]) {
                minOfMins = mins[i]
            }
        }
        // A separate loop is used so that each array is scanned over its own length. Example:
        // maxes [9, 11, 7] gives 11.
        for (i in 1 until maxes.size) {
            if (maxOfMaxes < maxes[i]) {
                maxOfMaxes = maxes[i]
            }
        }
        // 返回包含最小值和最大值的数组
        return intArrayOf(minOfMins, maxOfMaxes)
    }
    /**
     * 获取瀑布流当前可见的 Item 索引范围
     *
     * @param manager 瀑布流布局管理器
     * @return 数组，[0] 为第一个可见Item索引，[1] 为最后一个可见Item索引
     */
    private fun getSpanPositions(manager: StaggeredGridLayoutManager): IntArray {
        // One slot per column. Each column reports its own first and last visible adapter
        // position. A column with nothing visible reports RecyclerView.NO_POSITION (-1), which the
        // targetPos > 0 check in syncTabSelection filters out.
        val firsts = IntArray(manager.spanCount)
        val lasts = IntArray(manager.spanCount)
        manager.findFirstVisibleItemPositions(firsts)
        manager.findLastVisibleItemPositions(lasts)
        // Example: two columns with firsts [4, 5] and lasts [9, 8] collapse to [4, 9], the span of
        // rows on screen across all columns.
        return findRange(firsts,lasts)
    }

    /**
     * Rebuilds the whole list from block beans. The blockUtils callback is moved onto the UI
     * thread before the adapter is touched. jsonExpireTime and isStatic pass straight through to
     * blockUtils; the live query path uses the defaults 0 and false.
     */
    open fun addGeneralBlockData(
        datas: List<BlockManageDataBean?>?,
        jsonExpireTime: Long = 0,
        isStatic: Boolean = false,
        isVacation: Boolean = false,
    ) {
        // A null list leaves the current rows untouched. An empty list still runs and ends with no
        // block rows.
        if (datas == null) return
        // The adapter's channel cache is cleared before the new rows are built, so nothing cached
        // from the previous page's cards is reused.
        getBlockAdapter()?.clearChannelCache()
        // Null entries are dropped here, so blockUtils only ever sees real beans.
        blockUtils?.getData(datas.filterNotNull(), jsonExpireTime, isStatic) { items, firstBlockCardBusId, firstBlockCardPageName ->
            activity?.runOnUiThread {
                // The adapter list is reset before adding, so a reload replaces the old page
                // instead of following it.
                getBlockAdapter()?.setNewInstance(null)
                // The vacation row (type 1024, no payload) goes to position 0, ahead of the
                // blocks. This shifts every block row down by one.
                if (isVacation) {
                    getBlockAdapter()?.addData(0, GeneralItemBean(1024, null))
                }
                getBlockAdapter()?.addData(items)
                // itemSize counts only the built block items, not the vacation row.
                onBlockDataLoaded(items.size,firstBlockCardBusId,firstBlockCardPageName)
                // The dynamic query must run after the static rows are in the adapter, because
                // queryDynamicBlock finds its target cards by label among those rows. Run earlier,
                // it would match nothing.
                if (isStatic) {
                    // 静态数据加载后再请求动态Block
                    queryDynamicBlock()
                }
                //绑定视频控制
                activity?.let { activity ->
                    //延时500ms后检测视频播放
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The 500 ms delay lets the new rows lay out before the visible-video
                        // check runs. The activity captured when the rows were added is the one
                        // passed in.
                        scrollHelper?.autoPlayVisibleVideos(
                            activity,
                            getRecyclerView()?.layoutManager as? StaggeredGridLayoutManager
                        )
                    }, 500)
                }
            }
        }
    }

    /**
     * Each bean becomes a type 5 row appended after the existing rows. A null list adds nothing
     * but still reports load-more success.
     */
    fun addGoodsData(list: List<GoodsDataListBean>?) {
        list?.forEach { bean ->
            getBlockAdapter()?.addData(GeneralItemBean(5, bean))
        }
        onLoadMoreFinished(true)
    }

    /**
     * Empty hooks that subclasses override. queryGeneralBlockData and queryStaticGeneralBlockData
     * report through these: page 1 goes to onRefreshFinished, later pages to onLoadMoreFinished.
     */
    open fun onRefreshFinished(success: Boolean) {}
    open fun onLoadMoreFinished(success: Boolean) {}

    /**
     * The height of this view is used as the scroll offset in onModelLoaded, so it needs to be
     * laid out before a tab is clicked.
     */
    abstract fun getContentView(): View?
    abstract fun getRecyclerView(): RecyclerView?
    abstract fun getBlockAdapter(): GeneralBlockRvAdapter?
    abstract fun onBlockDataLoaded(
        itemSize: Int,
        firstBlockCardBusId: String?,
        firstBlockCardPageName: String?
    )

    /**
     * Handles a tab click. It finds the first row whose ItemCardState label equals the tab's id. A
     * null adapter or no match gives -1, and then nothing scrolls and no jump is reported.
     */
    override fun onModelLoaded(elevatorBean: ContentInfo) {
        val index = getBlockAdapter()?.data?.indexOfFirst {
            (it.any as? ItemCardState)?.label == elevatorBean.id
        } ?: -1

        // The flag is raised before scrolling, so the scroll events this jump causes do not make
        // syncTabSelection reselect a different tab partway through.
        if (index != -1) {
            //用于防抖
            isSmoothScrolling = true
            // 点击跳转回调
            onBlockJump(elevatorBean.content, elevatorBean.remark, elevatorBean.url)
            // 滚动到目标 Block，以内容视图高度作为偏移量
            (getRecyclerView()?.layoutManager as? StaggeredGridLayoutManager)?.let { layoutManager ->
                val offset = getContentView()?.height!!
                // Puts the target row that many pixels below the list top. Example: a content view
                // 120 px tall leaves the block starting at 120 px, just under that view.
                layoutManager.scrollToPositionWithOffset(index, offset)
            }
            // The flag drops after 300 ms. Scroll events arriving within that window are ignored
            // for tab syncing.
            Handler(Looper.getMainLooper()).postDelayed({
                isSmoothScrolling = false
            }, 300)
        }
    }

    /** 滑动到上下block时 进行tab的选中联动 **/
    fun syncTabSelection(layoutManager: RecyclerView.LayoutManager?, isDown: Boolean) {
        // isLoaded becomes true only when the blockUtils change listener binds the tab view (types
        // 60 or 61). Before that, scrolling never changes the tab.
        if (layoutManager !is StaggeredGridLayoutManager || !isLoaded) return
        // 如果是手动点击 Tab 滑过去的，跳过选中联动
        if (isSmoothScrolling) return
        // positions holds [smallest first-visible, largest last-visible] across all columns.
        val positions = getSpanPositions(layoutManager)
        if (positions.size != 2) return
        // 向上滑动取 minPosition, 向下滑动取 maxPosition
        val targetPos = if (isDown) positions[1] else positions[0]
        // 跳过位置0
        if (targetPos > 0 && targetPos < getBlockAdapter()!!.data.size) {
            // Example: with range [4, 9], scrolling down checks row 9 and scrolling up checks row
            // 4. Row 0 and positions past the end are skipped, as is any row that is not a block
            // card.
            val item = getBlockAdapter()!!.data[targetPos]
            val itemCardState = item.any
            if (itemCardState is ItemCardState) {
                // Maps the card's label to a tab position. A negative result means no tab belongs
                // to this block, and the selection is left as it is.
                val tabIndex = tabHelper?.findPositionByCode(itemCardState.label)!!
                if (tabIndex >= 0) {
                    tabHelper?.setSelectedIndex(tabIndex)
                }
            }
        }
    }

    /**
     * Returns the same object as the tabHelper property; the JvmName overrides on that property
     * keep the two accessors distinct.
     */
    fun getTabHelper() = tabHelper
    /**
     * Both page-name calls delegate to blockUtils, so before onCreate the getter returns null and
     * the setter does nothing.
     */
    fun getBlockPageName() = blockUtils?.getBlockPageName()
    fun getSkuId() = skuId
    fun setBlockPageName(blockPageName: String?) {
        blockUtils?.setBlockPageName(blockPageName)
    }
    /**
     * Refreshes only the blocks that blockUtils marks as dynamic. A null or empty id list sends no
     * request. The response maps each block code to its raw JSON.
     */
    protected fun queryDynamicBlock() {
        val blockCodes = blockUtils?.getDynamicBlockIds()
        if (blockCodes.isNullOrEmpty()) return
        addHttpHandler(HttpManager.getInstance().post(BlockApi.queryBlockList(blockCodes), object :
            ResultListener<ResponseHandler<HashMap<String, JSONObject>>> {
            // On failure only the dialog is dismissed. The static rows already shown remain as
            // they were.
            override fun onFailure(e: HttpException, errorMessage: String?) {
                dismissProgressDialog()
            }

            override fun onSuccess(
                info: ResponseInfo,
                handler: ResponseHandler<HashMap<String, JSONObject>>,
            ) {
                dismissProgressDialog()
                // Nothing is applied unless handleError(null) returns true.
                if (handler.handleError(null)) {
                    // Parsing and block building run on a background thread; the adapter's data
                    // list is looked up, its card updated and notified on the main thread.
                    thread {
                        // runCatching wraps each entry, so a block that fails to parse or build is
                        // skipped without stopping the remaining entries.
                        val dataMap = handler.data
                        if (dataMap != null) {
                            for ((blockCode, dataJson) in dataMap) {
                                runCatching {
                                    val blockManage =
                                        JsonUtils.parseObject(dataJson, BlockManageDataBean::class.java)
                                    // The style id selects the builder. An id not listed gives a
                                    // null des, which then clears the matched card's copied fields
                                    // below.
                                    val styleId = blockManage.getStyleId()
                                    val des: ItemCardState? = when (styleId) {
                                        "20220001" -> blockUtils?.buildReserveBlock(blockManage, true, true, true)
                                        "20240001" -> blockUtils?.buildReserveProductBlock(blockManage, true, true, true)
                                        "11130001", "11130002" -> blockUtils?.buildCouponBlock(blockManage, true, true, true)
                                        "11810001" -> blockUtils?.buildFlashGoodsBlock(blockManage, true, true, 0L, true)
                                        "11810002", "11810003" -> blockUtils?.buildFlashBlock(blockManage, true, true, 0L, true)
                                        else -> null
                                    }
                                    // 在主线程查找并更新Adapter
                                    activity?.runOnUiThread {
                                        // Looks for the first row whose card label equals this
                                        // block code. blockIndex stays -1 when the adapter is null
                                        // or no row matches.
                                        val adapter = getBlockAdapter()
                                        var blockIndex = -1
                                        if (adapter != null) {
                                            val data = adapter.data
                                            for (i in data.indices) {
                                                val item = data[i].any
                                                if (item is ItemCardState && item.label == blockCode) {
                                                    blockIndex = i
                                                    break
                                                }
                                            }
                                        }
                                        //全局实时类型列表同步互动逻辑
                                        getBlockAdapter()?.data?.getOrNull(blockIndex)?.let {
                                            val itemCardState = it.any as? ItemCardState
                                            val itemType = it.itemType
                                            // Only rows of these item types take the new content.
                                            // The existing card object is updated rather than
                                            // replaced, so the row keeps its position and type.
                                            // When des is null, items, payload and both adapters
                                            // become null and count becomes 0.
                                            if (itemType == 210 || itemType == 211 ||
                                                itemType == 101
                                                || itemType == 310
                                                || itemType == 311
                                                ) {
                                                itemCardState?.items = des?.items
                                                itemCardState?.count = des?.count ?: 0
                                                itemCardState?.payload = des?.payload
                                                itemCardState?.primaryAdapter = des?.primaryAdapter
                                                itemCardState?.secondaryAdapter = des?.secondaryAdapter
                                            }
                                        }
                                        getBlockAdapter()?.notifyItemChanged(blockIndex)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }))
    }

    /**
     * Live block request. pageNoParam decides which finish hook is called: 1 means refresh,
     * anything else means load more. Underscores are stripped from blockCode, so "A_B_1" is sent
     * as "AB1".
     */
    protected fun queryGeneralBlockData(
        blockPage: String,
        blockCode: String? = "",
        pageNoParam: Int = 1,
        blockBusinessName: String? = "",
    ) {
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.getBlockHost(
                blockPage,
                pageNoParam,
                blockCode?.replace("_", ""),
                false,
                blockBusinessName ?: "",
                null,
                -1
            ),
            object : ResultListener<ResponseHandler<HomeDataBean>> {
                // A network failure shows the error and reports failure to the hook that matches
                // the page number.
                override fun onFailure(e: HttpException, errorMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                    if (pageNoParam == 1) {
                        // 刷新失败
                        onRefreshFinished(false)
                    } else {
                        // 加载更多失败
                        onLoadMoreFinished(false)
                    }
                }

                override fun onSuccess(
                    info: ResponseInfo,
                    handler: ResponseHandler<HomeDataBean>,
                ) {
                    dismissProgressDialog()
                    // Rows are rebuilt only when handleServerError() passes. Otherwise the same
                    // page-based hook is told the load failed.
                    if (handler.handleServerError()) {
                        val data = handler.data
                        addGeneralBlockData(
                            datas = data?.blockManageData,
                        )
                        if (pageNoParam == 1) {
                            onRefreshFinished(true)
                        } else {
                            onLoadMoreFinished(true)
                        }
                    } else {
                        if (pageNoParam == 1) {
                            onRefreshFinished(false)
                        } else {
                            onLoadMoreFinished(false)
                        }
                    }
                }
            }
        ))
    }

    /**
     * Chooses the static-page flags from login and auth state. Without a token, both flags are
     * false. When isAuthRejected() returns true, the cif request is skipped and both flags are
     * true. Otherwise the cif request decides the flags.
     */
    protected fun loadBlockPage(
        blockPage: String,
        blockCode: String?,
    ) {
        if (!SettingsStore.getInstance().hasUserToken()) {
            queryStaticGeneralBlockData(blockPage, blockCode)
            return
        }
        if (SessionCacheHelper.isAuthRejected()) {
            queryStaticGeneralBlockData(blockPage, blockCode,true, true)
            return
        }
        addHttpHandler(HttpManager.getInstance().execute(
            HttpMethod.GET, ShopRequestFactory.getUserCif(),
            object : ResultListener<ResponseHandler<String>> {
                override fun onFailure(e: HttpException, errorMsg: String?) {
                    // If the cif request fails, the page is still loaded, with isIndex true and
                    // the individualized flag false.
                    queryStaticGeneralBlockData(blockPage, blockCode,true)
                }

                override fun onSuccess(
                    info: ResponseInfo,
                    handler: ResponseHandler<String>,
                ) {
                    // The raw value is stored in SessionCacheHelper before use. Only the exact
                    // string "y" turns the individualized flag on; null or any other value leaves
                    // it false.
                    val authAllow = handler.data
                    SessionCacheHelper.markAuthRejected(authAllow)
                    val isAuthAllowed = authAllow == "y"

                    queryStaticGeneralBlockData(blockPage, blockCode,true, isAuthAllowed)
                }
            }
        ))
    }

    /**
     * Asks for the static page. Its data is used only while the server's Date header is earlier
     * than the page's jsonExpireTime. Otherwise, and on failure, it falls back to
     * queryGeneralBlockData with the default page 1, so the refresh hook reports the result.
     */
    private fun queryStaticGeneralBlockData(
        blockPageName: String,
        canvassBlockCode: String? = "",
        isIndex: Boolean = false,
        canvassBlockIndividualized: Boolean = false
    ) {
        addHttpHandler(HttpManager.getInstance().execute(
            HttpMethod.GET, ShopRequestFactory.getBlockPage(
                blockPageName, canvassBlockCode, isIndex, canvassBlockIndividualized
            ),
            object : ResultListener<ResponseHandler<HomeDataBean>> {
                override fun onFailure(e: HttpException, errorMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                    // The fallback runs even after the error is shown, so a failed static request
                    // still attempts the live page.
                    queryGeneralBlockData(blockPageName, canvassBlockCode)
                }

                override fun onSuccess(
                    info: ResponseInfo,
                    handler: ResponseHandler<HomeDataBean>,
                ) {
                    dismissProgressDialog()
                    val data = handler.data
                    if (data != null) {
                        // Both sides are compared as Long values. Example: a Date that parses to
                        // 1000 against an expiry of "2000" uses the static data; against "500" it
                        // falls through to the live query.
                        val currentTime = DateTimeUtils.parseHttpDate(
                            info.response.header("Date")
                        )
                        if (currentTime < DecimalUtils.parseLong(
                                data.jsonExpireTime
                            )
                        ) {
                            // 缓存有效
                            addGeneralBlockData(
                                datas = handler.data?.blockManageData,
                                jsonExpireTime = currentTime,
                                isStatic = true,
                            )
                            onRefreshFinished(true)
                            // Returning here skips the live fallback at the end of the method.
                            return
                        }
                    }
                    queryGeneralBlockData(blockPageName, canvassBlockCode)
                }
            }
        ))
    }

    /**
     * Only request code 8911 is routed to the reserve handling. Other codes stop after the base
     * class's handling.
     */
    override fun onDenied(requestCode: Int, perms: List<String>) {
        super.onDenied(requestCode, perms)
        if (requestCode == 8911) {
            ActReserveUtils.dealReserveDenied(this, null){
                onReserveStatusChanged(it)
            }
        }
    }

    /**
     * Mirrors onDenied for a granted permission. Both paths end in onReserveStatusChanged with the
     * resulting SelectionState.
     */
    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        if (requestCode == 8911) {
            ActReserveUtils.dealReserveGranted(this, null){
                onReserveStatusChanged(it)
            }
        }
    }

    /**
     * Applies a reserve result to one row of a nested adapter. index chooses the adapter kind and
     * count is the row position. Example: index 1, count 3, isSelected true sets row 3's
     * appointmentStatus to "1". runCatching swallows any error, and getItemOrNull skips
     * out-of-range rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onReserveStatusChanged(it: SelectionState) {
        runCatching<Unit> {
            when (it.index) {
                1 -> {
                    val adapter = it.adapter
                    if (adapter is GeneralTabFlashGoodsTwoAdapter) {
                        adapter.getItemOrNull(it.count)?.let { item ->
                            item.appointmentStatus =  if (it.isSelected) "1" else "2"
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
                // For indexes 2 and 3, either reserve adapter kind is accepted. A selected result
                // writes "n", otherwise "y".
                2, 3 -> {
                    val adapter = it.adapter
                    if (adapter is GeneralReserveAdapter) {
                        adapter.getItemOrNull(it.count)?.let { item ->
                            item.color = if (it.isSelected) "n" else "y"
                            adapter.notifyDataSetChanged()
                        }
                    }else if(adapter is GeneralReserveProductAdapter){
                        adapter.getItemOrNull(it.count)?.let { item ->
                            item.color = if (it.isSelected) "n" else "y"
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    fun setSkuId(skuId: String?) {
        this.skuId = skuId
    }

    /**
     * The argument is read again on every attach. A missing key sets skuId to null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            setSkuId(it.getString("skuId"))
        }
    }

    /**
     * Order matters here: tabHelper must exist before GeneralBlockUtils receives it with !!, and
     * both must exist before initListeners or any load uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 实例化视频播放帮助类
        this.scrollHelper = VideoAutoPlayHelper()
        // 创建吸顶 Tab 管理工具类
        this.tabHelper = ElevatorTabHelper(this,this)
        blockUtils = GeneralBlockUtils(this,tabHelper!!)
        blockUtils?.setChangeListener {  type ->
            activity?.runOnUiThread {
                // Only types 60 and 61 bind the tab view. If the content view is null at that
                // moment, isLoaded stays false and tab syncing stays off.
                if (type == 60 || type == 61) {
                    getContentView()?.let {
                        isLoaded = true
                        tabHelper?.bindView(it, type)
                    }
                }
            }
        }

        // Cart and coupon taps inside blocks come back through this listener and reuse addToCart
        // and receiveCoupon.
        blockUtils?.setActionListener(object : GeneralBlockUtils.BlockActionListener {
            override fun onCouponShopSelected(specId: String?) {
                addToCart(specId)
            }

            override fun onCouponSelected(couponBean: ShopCouponBean) {
                receiveCoupon(couponBean)
            }
        })
    }

    /**
     * 添加到购物车
     * @param productId
     */
    protected fun addToCart(productId: String?) {
        // 检查用户是否已登录(有token)
        if (SettingsStore.getInstance().hasUserToken()) {
            // 已登录：显示进度条对话框
            showProgressDialog()
            // 调用添加到购物车接口
            addHttpHandler(
                HttpManager.getInstance().post(
                    ShopApiRequests.addCartItemAddition(
                        CartRequest(
                            productId,
                            1,
                            takeInterfaceLogBuilder(4)
                        )
                    ),
                    object : ResultListener<ResponseHandler<*>> {
                        override fun onFailure(
                            e: HttpException,
                            errorMsg: String?,
                        ) {
                            dismissProgressDialog()
                            showNetFailure(e)
                        }

                        // The quantity is fixed at 1. The success toast appears only when
                        // handleServerError() passes; failures surface through that call or
                        // showNetFailure.
                        override fun onSuccess(
                            info: ResponseInfo,
                            handler: ResponseHandler<*>,
                        ) {
                            dismissProgressDialog()
                            if (handler.handleServerError()) {
                                showToastIfActive(
                                    getLanguageString(
                                        R.string.add_car_success,
                                        "member\$coupon\$add_cart_success"
                                    )
                                )
                            }
                        }
                    }
                ))
        } else {
            // Without a token, no request is sent and the login route is opened instead.
            ARouter.getInstance()
                .build("/home/login/login")
                .navigation()
        }
    }

    //点击item回调
    open fun onBlockJump(blockId: String?, codOrder: String?, blockEn: String?) {

    }

    //浏览item回调
    open fun onItemExposed(itemBean: GeneralItemBean, recordId: String, pageName: String?) {

    }

    /**
     * Called from the block exposure callback in initListeners with "block_" prefixed to the code,
     * after the "iex" event is logged.
     */
    open fun onBlockExposed(pageName: String?) {

    }

    /**
     * A null bean or empty cardId returns before the progress dialog is shown.
     */
    protected fun receiveCoupon(shopCouponBean: ShopCouponBean?) {
        if (TextUtils.isEmpty(shopCouponBean?.cardId)) return
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.receiveCoupon(shopCouponBean?.cardId!!),
                object : ResultListener<ResponseHandler<Any>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    override fun onSuccess(
                        info: ResponseInfo,
                        handler: ResponseHandler<Any>,
                    ) {
                        dismissProgressDialog()
                        // The bean is changed in place, so the row holding it shows the new status
                        // after the list is redrawn. Error codes other than "600321" leave
                        // showStatus unchanged.
                        if (handler.handleServerError()) {
                            shopCouponBean?.showStatus = "1"
                            showImageToast(
                                getLanguageString(
                                    R.string.get_voucher_success,
                                    "member_coupon_GetVoucherSuccess"
                                ),
                                R.drawable.ic_success
                            )
                        } else {
                            if (handler.status.replyCode == "600321") {
                                shopCouponBean?.showStatus = "2"
                            }
                        }
                        // The redraw runs on both server outcomes but not on a network failure.
                        getBlockAdapter()?.notifyDataSetChanged()
                    }
                }
            ))
    }

    /**
     * Every video is released, not just this page's. Exposure rows are deleted by this instance's
     * recordId, which is set once when the fragment object is created.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        // This visit's exposure rows (kept only so each goods is stored once a visit) are dropped.
        AnalysisExpManager.getInstance().deleteByRecordId(recordId)
    }

    /**
     * Pause and resume are forwarded so that video playback follows the fragment's lifecycle.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    /**
     * Wires row exposure, block exposure, video scrolling and the click handlers. It expects the
     * list and adapter to exist and onCreate to have built the helpers.
     */
    override fun initListeners(v: View) {
        getRecyclerView()?.let {
            it.apply {
                RecyclerViewExposureTracker().setup(
                    this,
                    { isExpose, position, adsCode ->
                        if (isExpose && !adsCode.isNullOrEmpty()) {
                            // Only exposures that carry a non-empty ads code are handled.
                            getBlockAdapter()?.data?.getOrNull(position)?.let { item ->
                                val productInfo = item.any
                                // A type 5 goods row with an empty spuId is neither stored nor
                                // forwarded, because the else branch belongs to the outer type
                                // check.
                                if (item.itemType == 5 &&
                                    productInfo is GoodsDataListBean
                                ) {
                                    //商品exp数据存储
                                    if (!productInfo.spuId.isNullOrEmpty() && !adsCode.isNullOrEmpty())
                                        // The row links this visit (recordId), the goods (spuId as
                                        // expId) and the ads code (taskId). The tracing fields are
                                        // stored as JSON in value.
                                        AnalysisExpManager.getInstance().insertIfAbsent(
                                            AnalysisExpEntity().apply {
                                                recordId = this@BaseGeneralBlockFragment.recordId
                                                expId = productInfo.spuId
                                                taskId = adsCode
                                                time = System.currentTimeMillis()
                                                value = JSON.toJSONString(JumpExtraBean().apply {
                                                    itemId = productInfo.itemId
                                                    spuId = productInfo.spuId
                                                    traceId = productInfo.traceId
                                                    traceInfo = productInfo.traceInfo
                                                    sceneId = productInfo.sceneId
                                                })
                                            }
                                        )
                                } else {
                                    // Every other row type goes to the hook. Example: ads code
                                    // "X1" arrives as "block_X1".
                                    onItemExposed(item, recordId, "block_$adsCode")
                                }
                            }
                        }
                    }
                ) { code ->
                    AnalysisLogFileUtils.recordEvent(
                        "iex",
                        PageAnalyzer.getFragmentName(this@BaseGeneralBlockFragment),
                        code
                    )
                    onBlockExposed("block_$code")
                }

                // ✅ 绑定视频播放容器的滚动监听
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // Every scroll asks the helper to release the "GeneralVideo" players that have
                    // left the screen.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        this@BaseGeneralBlockFragment.activity?.let { act ->
                            scrollHelper?.releaseOffscreenVideo(
                                act,
                                recyclerView.layoutManager as? StaggeredGridLayoutManager,
                                "GeneralVideo"
                            )
                        }
                    }

                    // Once scrolling stops, one last check starts any video now in view.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // 滑动停止的补偿检测
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // 传入当前的布局管理器进行最后一次状态校验
                            this@BaseGeneralBlockFragment.activity?.let { act ->
                                scrollHelper?.autoPlayVisibleVideos(
                                    act,
                                    recyclerView.layoutManager as? StaggeredGridLayoutManager
                                )
                            }
                        }
                    }
                })
            }
        }
        // 设置列表 Item 点击事件
        getBlockAdapter()?.setOnItemClickListener { adapter, _, position ->
            if (position in 0..<adapter.data.size) {
                // The range check skips clicks that land on positions no longer in the list.
                val item = adapter.data[position] as GeneralItemBean
                when (item.itemType) {
                    // Goods rows open the details page with the goods' itemId and image. No jump
                    // hook is called for them.
                    5 -> {
                        (item.any as? GoodsDataListBean)?.let { goods ->
                            ARouter.getInstance()
                                .build("/home/products/details/new")
                                .withString("itemId", goods.itemId)
                                .withString("item_pic", goods.mobileImgUrl)
                                .navigation()
                        }
                    }

                    // Opens details for the payload's itemId, then reports the block ids from the
                    // same bean.
                    40 -> {
                        (item.any as? ItemCardState)?.let {
                            (it.payload as? DataValueBean)?.let { bean ->
                                ARouter.getInstance()
                                    .build("/home/products/details/new")
                                    .withString("itemId", bean.itemId)
                                    .navigation()
                                onBlockJump(bean.blockId, bean.codOrder, bean.blockEN)
                            }
                        }
                    }

                    // Opens shop search. searchRange and itemTitle are added only when non-empty.
                    // codShopId is always put, as an empty string when the jump URL lacks it; a
                    // URL whose codShopId parameter is 12 gives "12".
                    1 -> {
                        (item.any as? ItemCardState)?.let {
                            (it.payload as? JumpCell)?.let { cell ->
                                val params = HashMap<String, String>()
                                if (!cell.title.isNullOrEmpty()) params["searchRange"] =
                                    cell.title!!
                                if (!cell.text.isNullOrEmpty()) params["itemTitle"] =
                                    cell.text!!
                                val codShopId = UrlParamUtils.getParamFromUrl(
                                    cell.jump?.url,
                                    "codShopId"
                                )
                                params["codShopId"] = codShopId.orEmpty()
                                ARouter.getInstance()
                                    .build("/home/message/shop/search")
                                    .withSerializable("map", params)
                                    .withParcelable(
                                        "extra_key_analysis_bean",
                                        JumpAnalysisBean(
                                            PageAnalyzer.getPageName(activity),
                                            codShopId
                                        ),
                                    )
                                    .withString(
                                        "page_name",
                                        PageAnalyzer.getPageName(activity)
                                    )
                                    .navigation()
                                onBlockJump(it.label, it.badge, it.hint)
                            }
                        }

                    }

                    // For type 210 only, setPara("") is called on the jump before its URL is
                    // opened. The other three types open it as is.
                    2, 8, 210, 211 -> {
                        (item.any as? ItemCardState)?.let { card ->
                            (card.payload as? GoodsDetailItem)?.let { goods ->
                                if (item.itemType == 210) {
                                    goods.jump?.setPara("")
                                }
                                PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, goods.jump?.url)
                                onBlockJump(goods.tag, goods.codOrder, goods.remark)
                            }
                        }
                    }

                    // Opens the main jump of the product payload and reports unit, category and
                    // nameAlt.
                    20, 29 -> {
                        (item.any as? ItemCardState)?.let {
                            (it.payload as? ProductJumpInfo)?.let { product ->
                                PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, product.jumpMain?.url)
                                onBlockJump(product.unit, product.category, product.nameAlt)
                            }
                        }
                    }

                    // These types open the card's own jump rather than one from its payload.
                    30, 31 -> {
                        (item.any as? ItemCardState)?.let {
                            PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jump?.url)
                            onBlockJump(it.label, it.badge, it.hint)
                        }
                    }
                }
            }
        }
        // Child clicks are routed by item type and then by view id.
        getBlockAdapter()?.setOnItemChildClickListener { adapter, view, position ->
            if (position in 0..<adapter.data.size) {
                val item = adapter.data[position] as GeneralItemBean
                when (item.itemType) {
                    // "View all" marks the coupon adapter expanded and hides the button. No notify
                    // call is made here.
                    102 -> (item.any as? ItemCardState)?.let{
                        (it.primaryAdapter as? GeneralCouponAdapter)?.let {
                            if (view.id == R.id.tv_all) {
                                it.isExpanded = true
                                view.visibility = View.GONE
                            }
                        }
                    }

                    // Each image id opens a different jump of the same product. onBlockJump runs
                    // for any child click on these rows, even when the view id matches no image.
                    21, 22, 23, 200, 201, 202, 205, 206 -> {
                        (item.any as? ItemCardState)?.let { card ->
                            (card.payload as? ProductJumpInfo)?.let {
                                when (view.id) {
                                    R.id.iv_img1 -> PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jumpMain?.url)
                                    R.id.iv_img2 -> PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jumpUrl?.url)
                                    R.id.iv_img3 -> PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jumpShare?.url)
                                    R.id.iv_img4 -> PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jumpCart?.url)
                                    R.id.iv_img5 -> PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jumpBuy?.url)
                                }
                                onBlockJump(it.unit, it.category, it.nameAlt)
                            }
                        }
                    }

                    // The big image uses the main or cart jump; the small ones use the url and
                    // share jumps.
                    26 -> {
                        (item.any as? ItemCardState)?.let { card ->
                            (card.payload as? ProductJumpInfo)?.let {
                                when (view.id) {
                                    R.id.iv_big_img1 -> PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jumpMain?.url)
                                    R.id.iv_big_img4 -> PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jumpCart?.url)
                                    R.id.iv_img2 -> PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jumpUrl?.url)
                                    R.id.iv_img3 -> PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jumpShare?.url)
                                }
                                onBlockJump(it.unit, it.category, it.nameAlt)
                            }
                        }
                    }

                    // Only three targets exist for these types. The fourth and fifth jumps are not
                    // reachable from here.
                    27, 28 -> {
                        (item.any as? ItemCardState)?.let { card ->
                            (card.payload as? ProductJumpInfo)?.let {
                                when (view.id) {
                                    R.id.iv_big_img -> PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jumpMain?.url)
                                    R.id.iv_img2 -> PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jumpUrl?.url)
                                    R.id.iv_img3 -> PageUtils.openFragmentUrl(this@BaseGeneralBlockFragment, it.jumpShare?.url)
                                }
                                onBlockJump(it.unit, it.category, it.nameAlt)
                            }
                        }
                    }
                }
            }
        }
    }
}
