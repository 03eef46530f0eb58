package com.belvitro.obridex.ui.home

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.config.AppSwitch
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.HomePagerAdapter
import com.belvitro.obridex.adapters.HomeRvAdapter
import com.belvitro.obridex.adapters.ProductTabAdapter
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.ShopDictBean
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.utils.HomeListenerHolder
import com.belvitro.obridex.utils.PageUtils
import com.obridex.baselib.utils.request
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R
import app.http.client.HttpManager
import kotlin.concurrent.thread

/**
 * The first page of the home tab: the blocks of the block page HOME_PAGE_V3 (banners, channel
 * icons, product blocks ...) built by [BlockDataListAction] into [HomeRvAdapter], then the
 * recommended products: a tab per recommend type of the shop's dictionary and under it a pager of
 * [HomeTabRecommendFragment], one page per tab, which loads its products page by page.
 * Pulling down reloads the blocks and, through the home fragment, the tabs, config and hints.
 */
class HomePageFragment : BaseHomePageFragment() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var homeFragment: HomeFragment? = null

    /** The recommend tabs and their pages, kept while the blocks are rebuilt. */
    private var recommendTabs: ItemCardState? = null

    fun bindHomeFragment(fragment: HomeFragment) {
        homeFragment = fragment
    }

    override fun getReferrer(): String = "home"

    override fun getLayoutId(): Int = R.layout.module_fragment_home_page_layout

    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.rv)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        val adapter = HomeRvAdapter(this, 0, null)
        homeAdapter = adapter
        recyclerView?.adapter = adapter
    }

    override fun initData(view: View) {
    }

    override fun initListeners(view: View) {
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setOnRefreshListener {
            loadBlocks()
            homeFragment?.onRefresh()
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                homeFragment?.onScrollChanged(true, -recyclerView.computeVerticalScrollOffset(), true)
            }
        })
        // "Check more" of a block (title, flash, subsidy, ranking) opens the block's jump.
        homeAdapter?.setOnItemChildClickListener { _, view, position ->
            val card = homeAdapter?.getItemOrNull(position)?.any
            if (view.id == R.id.tv_more && card is ItemCardState) {
                PageUtils.openFragmentUrl(this, card.jump?.getUrl())
            }
        }
    }

    override fun loadData() {
        HomeListenerHolder.setListener(homeFragment)
        loadBlocks()
    }

    override fun releaseResources() {
        countDownHelper?.cancelAll()
    }

    /** Back at the top with the title bar reset when the home tab is chosen again. */
    fun onTabSelected() {
        HomeListenerHolder.getListener()?.resetTitleBar()
    }

    fun refreshData() {
        recyclerView?.scrollToPosition(0)
        homeFragment?.onScrollChanged(true, 0, true)
        loadBlocks()
    }

    /** Blocks can differ by user (labels, installments), so they are loaded again. */
    fun onLoginStateChanged() {
        loadBlocks()
    }

    /** The list can scroll no further down: the recommend pager at its bottom takes the touch. */
    fun isAtBottom(): Boolean = recyclerView?.canScrollVertically(1) == false

    fun resumeRefresh() {
        refreshLayout?.setEnableRefresh(true)
    }

    fun pauseRefresh() {
        refreshLayout?.finishRefresh()
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        // 1060: a flash sale ended; its block shows the next session.
        if (eventMsg.what == 1060) {
            loadBlocks()
        }
    }

    private fun loadBlocks() {
        val needCache = getSourcePage() == "true"
        if (AppSwitch.isStaticApiEnabled()) {
            addHttpHandler(HttpManager.getInstance().execute(HttpMethod.GET,
                ShopRequestFactory.getHomePage(useCache = needCache), BlocksListener("1")))
        } else {
            addHttpHandler(HttpManager.getInstance().post(
                ShopApiRequests.getBlockHost("HOME_PAGE_V3", 1, null, needCache, "main_homepage", null, -1),
                BlocksListener("2")))
        }
    }

    private inner class BlocksListener(private val dataSource: String) : ResultListener<ResponseHandler<HomeDataBean>> {
        override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<HomeDataBean>) {
            refreshLayout?.finishRefresh()
            if (!result.handleServerError()) {
                return
            }
            val blocks = result.data?.blockManageData ?: emptyList()
            blockDataList = blocks
            fetchDynamicBlockIds.clear()
            countDownHelper?.cancelAll()
            thread {
                BlockDataListAction(blocks.toMutableList(), this@HomePageFragment, { items ->
                    activity?.runOnUiThread { showBlocks(items) }
                }, dataSource, System.currentTimeMillis()).invoke()
            }
        }

        override fun onFailure(e: HttpException, msg: String?) {
            refreshLayout?.finishRefresh(false)
            showNetFailure(e)
        }
    }

    private fun showBlocks(items: MutableList<ItemTypeHolder>) {
        if (!isAdded) return
        homeAdapter?.setList(items)
        val tabs = recommendTabs
        if (tabs == null) {
            loadRecommendTabs()
        } else {
            homeAdapter?.addData(listOf(ItemTypeHolder(27, tabs), ItemTypeHolder(30, tabs)))
        }
        if (fetchDynamicBlockIds.isNotEmpty()) {
            addHttpHandler(ShopRequests.queryBlockList(ArrayList(fetchDynamicBlockIds)).request(
                ResponseHandler<HashMap<String, JSONObject>>(),
                onSuccess = { _, result -> thread(block = DynamicBlockUpdater(result, this)) }))
        }
    }

    /** The recommend types of the shop's dictionary, one tab and one page each. */
    private fun loadRecommendTabs() {
        addHttpHandler(HttpManager.getInstance().execute(HttpMethod.GET, ShopRequestFactory.getAppConfig(2),
            object : ResultListener<ResponseHandler<List<ShopDictBean>>> {
                override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<List<ShopDictBean>>) {
                    val dicts = result.data
                    if (!isAdded || dicts.isNullOrEmpty()) return
                    showRecommendTabs(dicts.toMutableList())
                }

                override fun onFailure(e: HttpException, msg: String?) {
                }
            }))
    }

    private fun showRecommendTabs(dicts: MutableList<ShopDictBean>) {
        dicts.forEachIndexed { index, it -> it.isSelect = if (index == 0) "y" else "n" }
        val width = Resources.getSystem().displayMetrics.widthPixels
        val pages = HomePagerAdapter(this)
        pages.setNewInstance(dicts.map { dict ->
            HomeTabRecommendFragment().apply {
                arguments = Bundle().apply { putString("recommendSysDictType", dict.dictValue) }
            }
        })
        val state = ItemCardState().apply {
            primaryAdapter = ProductTabAdapter(this@HomePageFragment, dicts, width / dicts.size.coerceAtMost(4))
            adapter = pages
            // The pager fills the screen below the tabs; its pages scroll on their own.
            count = recyclerView?.height?.takeIf { it > 0 } ?: Resources.getSystem().displayMetrics.heightPixels
        }
        recommendTabs = state
        homeAdapter?.addData(listOf(ItemTypeHolder(27, state), ItemTypeHolder(30, state)))
    }
}
