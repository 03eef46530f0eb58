/*
 * Shows a two-column staggered list of recommended products under a header, paged through the
 * pull-up load-more of a SmartRefreshLayout. Each load-more waits 500 ms and then calls loadPage,
 * which posts a recommendation query. On success the response's page number, count and limit
 * overwrite currentPage, totalCount and pageSize, and the next load-more uses them to choose
 * between page 1, the next page or stopping; on failure rollbackPage undoes the page step.
 * Scrolling passes the vertical offset to updateAlphaByScroll, item clicks open the product detail
 * route and log an event, and an exposure tracker stores one record per visible item under
 * recordId until releaseResources deletes them.
 */
package com.belvitro.tree.ui

import com.alibaba.android.arouter.launcher.ARouter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.tree.adapter.TreeRecommendAdapter
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * Mine Tree Home Activity
 */
class TreeMineHomeActivity : BaseTreeHomeActivity() {

    private var returnButton: ImageView? = null
    private var shareButton: ImageView? = null
    var titleView: TextView? = null
        private set
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var goodsAdapter: TreeRecommendAdapter? = null
    private var mineFragment: TreeMineHomeFragment? = null

    // 0, 总滚动的距离
    private var scrollOffset = 0

    /**
     * Paging state: currentPage is the page last requested or loaded, pageSize and totalCount come
     * from the latest successful response's limit and count, and firstPageLoad stays true until
     * page 1 returns at least one item, so the next load-more asks for page 1 again.
     */
    private var currentPage = 1
    private var pageSize = 0
    private var totalCount = 0
    private var firstPageLoad = true

    /**
     * Creation time in milliseconds, used to group this screen's exposure records so that
     * releaseResources can delete them together.
     */
    private var recordId: String = System.currentTimeMillis().toString()

    override fun getLayoutId(): Int {
        return R.layout.module_activity_mine_tree_home_layout
    }

    override fun initViews() {
        super.initViews()
        
        returnButton = findViewById(R.id.iv_return)
        titleView = findViewById(R.id.tv_title)
        shareButton = findViewById(R.id.iv_share)
        recyclerView = findViewById(R.id.rv)
        refreshLayout = findViewById(R.id.refresh_layout)

        recyclerView?.apply {
            layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            addItemDecoration(
                SpacingItemDecoration(
                    1,
                    0,
                    DensityUtils.dpToPx(this@TreeMineHomeActivity, 10f),
                    DensityUtils.dpToPx(this@TreeMineHomeActivity, 7f)
                )
            )
        }

        goodsAdapter = TreeRecommendAdapter(this@TreeMineHomeActivity, null).apply {
            // Keeps the header showing while the list has no items, so it appears before the first
            // page arrives.
            this.headerWithEmptyEnable = true
            this@TreeMineHomeActivity.recyclerView?.adapter = this
        }

        val headerView = layoutInflater.inflate(R.layout.module_header_tree_home_mine_layout, null)
        // The as? cast gives null if the fragment is missing or of another type, and then back
        // presses do nothing.
        mineFragment = supportFragmentManager.findFragmentById(R.id.fragment_tree_home) as? TreeMineHomeFragment

        // This header sits at index 0; loadPage later puts the recommendation title header at
        // index 1, after it.
        goodsAdapter?.addHeaderView(headerView)
    }

    override fun initParams() {
    }

    override fun initData() {
    }

    /**
     * Only an alpha of exactly 0 gets the white return icon, share icon and title; any other
     * value, however small, gets the dark set.
     */
    override fun onTitleAlphaChanged(alpha: Int) {
        if (alpha == 0) {
            returnButton?.setImageResource(R.drawable.ic_return_white_1)
            titleView?.setTextColor(getColorCompat(R.color._FFFFFFFF))
            shareButton?.setImageResource(R.drawable.ic_share_white_1)
        } else {
            returnButton?.setImageResource(R.drawable.ic_return_black)
            titleView?.setTextColor(getColorCompat(R.color._FF333333))
            shareButton?.setImageResource(R.drawable.ic_share_black)
        }
    }

    override fun initListeners() {
        super.initListeners()

        returnButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)

        recyclerView?.addOnScrollListener(AutoHideScrollListener(this, object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only at the top of the list, so the offset is
                // pinned to 0 there instead of being read from computeVerticalScrollOffset.
                if (!recyclerView.canScrollVertically(-1)) {
                    // 到达顶部
                    scrollOffset = 0
                } else {
                    scrollOffset = recyclerView.computeVerticalScrollOffset()
                }
                updateAlphaByScroll(scrollOffset)
            }
        }))

        refreshLayout?.setOnLoadMoreListener { _ ->
            // 延迟加载数据
            recyclerView?.postDelayed({
                if (firstPageLoad) {
                    // Sets currentPage to 1 and requests page 1. This repeats on every load-more
                    // until a first page with items has arrived.
                    loadPage(1.also { currentPage = it })
                } else if (pageSize < totalCount) {
                    // The page is incremented before the request; rollbackPage undoes this if the
                    // request fails.
                    loadPage(++currentPage)
                } else {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }, 500)
        }

        goodsAdapter?.setOnItemClickListener { adapter, _, position ->
            val data = goodsAdapter?.getItemOrNull(position)
            if (null != data) {
                ARouter.getInstance().build("/home/products/details/new")
                    .withString("itemId", data.itemId).navigation()

                // 上报
                val jumpExtraBean = JumpExtraBean().apply {
                    this.itemId = data.itemId
                    this.spuId = data.spuId
                    this.traceId = data.traceId
                    this.traceInfo = data.traceInfo
                    this.sceneId = data.sceneId
                    this.adno = "1004"
                    this.cateId = data.classId
                    this.shopId = data.codShopId
                    this.adpid = data.adpid
                }
                AnalysisLogFileUtils.logBusinessEvent(
                    "adskuc", PageAnalyzer.getPageTitle(this), extra = jumpExtraBean
                )
            }
        }

        recyclerView?.let { rv ->
            val exposureTracker = RecyclerViewExposureTracker()

            // An item counts only when it is visible and has a non-empty taskId. The position
            // indexes adapter data directly, and a position outside that list ends the callback.
            exposureTracker.setup(rv, actionExpose = { isVisible, position, taskId ->
                // Handle item visibility change
                if (isVisible && !TextUtils.isEmpty(taskId)) {
                    val data = goodsAdapter?.data?.getOrNull(position) ?: return@setup
                    if (!TextUtils.isEmpty(data.spuId) && !TextUtils.isEmpty(taskId)) {
                        val jumpExtraBean = JumpExtraBean().apply {
                            this.itemId = data.itemId
                            this.spuId = data.spuId
                            this.traceId = data.traceId
                            this.traceInfo = data.traceInfo
                            this.sceneId = data.sceneId
                            this.adno = "1004"
                            this.cateId = data.classId
                            this.shopId = data.codShopId
                            this.adpid = data.adpid
                        }
                        val expEntity = AnalysisExpEntity()
                        expEntity.recordId = recordId
                        expEntity.expId = data.spuId
                        expEntity.taskId = taskId
                        expEntity.time = System.currentTimeMillis()
                        expEntity.value = JSON.toJSONString(jumpExtraBean)
                        // Saves the item's tracking fields as JSON under this screen's recordId,
                        // with spuId as expId, through insertIfAbsent.
                        AnalysisExpManager.getInstance().insertIfAbsent(expEntity)
                    }
                }
            }, actionFinish = { adnoParams ->
                AnalysisLogFileUtils.logExposure(
                    "adiex", PageAnalyzer.getPageTitle(this), adnoParams
                )
            })
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_return -> {
                onBackPressed()
            }

            R.id.iv_share -> {
                val shareBean = ShareBean()
                // The link is the base URL plus the wish tree path, carrying the current user's
                // rcmdCode.
                shareBean.link = NetConfig.mUrl + "/m/wish_tree/index?rcmdCode=${SettingsStore.getInstance().userMessage?.rcmdCode}"
                shareBean.imageUrlStr = getString(R.string.tree_main_image_url)
                shareBean.title = getLanguageString(R.string.tree_steal_share_title, "wish_tree_invite_friend_title")
                shareBean.subtitle = getLanguageString(R.string.tree_steal_share_sub_title, "wish_tree_invite_friend_subtitle")

                ShareComponentDialog.show(this, shareBean)
            }
        }
    }

    override fun releaseResources() {
        // Removes every exposure record saved under this screen's recordId before the finish event
        // is posted.
        AnalysisExpManager.getInstance().deleteByRecordId(recordId)
        EventPoster.postWhatWithObj(1068, "tree_finish")
    }

    override fun getPageReferrer(): String? {
        return "wish_tree_main"
    }

    /**
     * super is not called, so the fragment alone decides what back does; the return button also
     * ends up here.
     */
    override fun onBackPressed() {
        mineFragment?.onBackPressed()
    }

    private fun addGoodsToAdapter(listBeans: MutableList<GoodsDataListBean>?) {
        // A null or empty page closes load-more with no more data instead of adding anything.
        if (listBeans.isNullOrEmpty()) {
            refreshLayout?.finishLoadMoreWithNoMoreData()
            return
        }

        goodsAdapter?.addData(listBeans)
        refreshLayout?.finishLoadMore()
    }

    @Synchronized
    private fun loadPage(pageNo: Int) {
        val searchRequest = ShopApiRequests.queryRecommendItems("", pageNo, null, false)
        addHttpHandler(HttpManager.getInstance().post(searchRequest, object : ResultListener<ResponseHandler<NewProductListBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, responseHandler: ResponseHandler<NewProductListBean>) {
                // The data is used only when handleError(null) returns true; otherwise load-more
                // is marked failed and the page step is undone, as on a network failure.
                if (responseHandler.handleError(null)) {
                    // A page 1 with items clears firstPageLoad and adds the title header at index
                    // 1. An empty page 1 leaves firstPageLoad true, so the next load-more retries
                    // page 1.
                    if (responseHandler.page.getPageNum() == 1) {
                        val dataList = responseHandler.data?.dataList
                        val isEmpty = dataList.isNullOrEmpty()
                        if (!isEmpty) {
                            firstPageLoad = false
                            // 推荐列表

                            // 等于1的时候添加商品头部
                            val headerView = layoutInflater.inflate(R.layout.module_header_tree_home_mine_title_layout, null)
                            headerView.findViewById<TextView>(R.id.tv_title)?.text =
                                getLanguageString(R.string.recommend, "ShoppingCart\$cart_list\$cart_recommend")
                            goodsAdapter?.setHeaderView(headerView, 1)
                        }
                    }
                    val data = responseHandler.data
                    addGoodsToAdapter(data?.dataList)
                    // Paging state is taken from the response's page info rather than from pageNo.
                    currentPage = responseHandler.page.getPageNum()
                    totalCount = responseHandler.page.getCount()
                    pageSize = responseHandler.page.getLimit()
                } else {
                    refreshLayout?.finishLoadMore(false)
                    rollbackPage()
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                rollbackPage()
                refreshLayout?.finishLoadMore(false)
            }
        }))
    }

    /**
     * Example: loadPage(++currentPage) moved 2 to 3 and the request failed, so currentPage goes
     * back to 2 and the next load-more asks for 3 again. At page 1, firstPageLoad is set instead,
     * so page 1 is requested next time.
     */
    private fun rollbackPage() {
        if (currentPage > 1) {
            currentPage--
        } else {
            firstPageLoad = true
        }
    }
}
