/*
 * Shows the page for a product that is no longer available: a header with an empty-state message
 * above a two-column staggered grid of recommended goods. initViews builds the list and header,
 * and initListeners wires the title-bar clicks, load-more and item clicks. loadData sizes the
 * status-bar placeholder and requests the first page. Each load-more raises pageNum and calls the
 * same request method. The response replaces the list on page 1 and appends on later pages. The
 * next pageNum comes from the server's page info, and pageNum is rolled back when a request fails.
 */
package com.belvitro.obridex.ui.commodity

import lib.statusbar.util.StatusBarUtils

import app.http.client.HttpManager

import com.alibaba.android.arouter.launcher.ARouter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout as j_2
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommodityEmptyAdapter
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 描述　:商品下架页面 ，显示推荐商品
 */
class CommodityEmptyFragment : BaseFragment() {

    /**
     * Placeholder view whose height loadData sets to the system status-bar height.
     */
    private var statusBarView: View? = null
    private var returnIcon: ImageView? = null//返回按钮
    private var titleText: TextView? = null // 搜索框
    private var cartIcon: ImageView? = null //购物车按钮
    private var navIcon: ImageView? = null //导航按钮

    private var refreshLayout: SmartRefreshLayout? = null
    private var recommendList: RecyclerView? = null
    private var adapter: CommodityEmptyAdapter? = null

    /**
     * Page to request next. It is raised before a load-more request, rolled back on failure or
     * server error, and replaced by the server's page number on success.
     */
    private var pageNum: Int = 1
    /**
     * Total item count reported by the server; the success handler compares it with pageNum * 12
     * to decide whether more pages exist.
     */
    private var totalCount: Int = 0

    /**
     * Set from the fragment arguments in onAttach and passed into the search page's analysis bean.
     */
    private var itemId: String? = null

    override fun initViews(v: View) {
        statusBarView = v.findViewById(R.id.v_status)
        val titleBar = v.findViewById<ConstraintLayout>(R.id.title_bar)
        returnIcon = v.findViewById(R.id.iv_return)
        titleText = v.findViewById(R.id.tv_title)
        cartIcon = v.findViewById(R.id.iv_img1)
        navIcon = v.findViewById(R.id.iv_img2)

        refreshLayout = v.findViewById(R.id.smart_refresh_layout)
        recommendList = v.findViewById(R.id.rv_recommend)
        // 头布局
        val headerView = createHeaderView()
        // Two columns laid out vertically; item heights may differ.
        recommendList?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        context?.apply {
            // The decoration is added only while the fragment has a context, because the 7dp
            // spacing has to be converted to pixels for the screen density.
            recommendList?.addItemDecoration(
                    SpacingItemDecoration(9, 0, DensityUtils.dpToPx(this, 7f))
            )
        }
        // The adapter starts with no data. The header is attached only when inflation returned a
        // view, so it sits above the recommended items.
        adapter = CommodityEmptyAdapter(this, null).also {
            headerView?.let { hv ->
                it.setHeaderView(hv)
            }
        }
        recommendList?.adapter = adapter
    }

    override fun initListeners(v: View) {
        returnIcon?.setOnClickListener(this)
        titleText?.setOnClickListener(this)
        cartIcon?.setOnClickListener(this)
        navIcon?.setOnClickListener(this)

        // Each load-more gesture requests the following page.
        refreshLayout?.setOnLoadMoreListener { onLoadMore(it) }
        adapter?.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
    }

    /**
     * pageNum is raised before the request so that loadData2 sends the new page number.
     */
    private fun onLoadMore(it: j_2) {
        pageNum++
        loadData2()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Positions outside the data list are ignored.
        if (position in adapter.data.indices) {
            // Items in this adapter are treated as GoodsDataListBean; the product's itemId is
            // routed to the details page.
            val bean = adapter.data[position] as GoodsDataListBean
            ARouter.getInstance().build("/home/products/details/new").apply {
                withString("itemId", bean.itemId)
            }.navigation()
        }
    }

    override fun initData(v: View) {
        titleText?.text = getLanguageString(R.string.input_keyword, "home\$home\$search_bar_placeholder")
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_return -> {// 返回按钮
                // Does nothing if the fragment is no longer attached to an activity.
                val activity = activity ?: return
                activity.finish()
            }
            R.id.tv_title -> {// 标题搜索框
                // The search page receives this page's title and the current itemId. If the host
                // is not a NewCommodityActivity, the as? cast passes null to PageAnalyzer.
                ARouter.getInstance().build("/home/message/shop/search").also { tempRouter ->
                    tempRouter.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(PageAnalyzer.getPageTitle(activity as? NewCommodityActivity), itemId))
                    tempRouter.withString("page_name", PageAnalyzer.getPageTitle(activity as? NewCommodityActivity))
                }.navigation()
            }
            R.id.iv_img1 -> {// 购物车
                // Opening the cart requires a stored user token; without one, the login page opens
                // instead.
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/products/cart1").navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
            R.id.iv_img2 ->{// 导航
                val activity = activity ?: return
                QuickNavDialog.newInstance(activity)
            }
            else -> {
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // itemId becomes "" when the argument key is absent, and stays null when there are no
        // arguments at all.
        arguments?.let {
            itemId = it.getString("itemId", "")
        }
    }

    /**
     * Dismisses the host's progress dialog once this fragment starts, but only when the host is a
     * NewCommodityActivity.
     */
    override fun onStart() {
        super.onStart()
        (activity as? NewCommodityActivity)?.dismissProgressDialog()
    }

    override fun loadData() {
        context?.let {
            // The layout params are fetched, changed and reassigned so that the new height takes
            // effect.
            val layoutParams = statusBarView?.layoutParams
            layoutParams?.height = StatusBarUtils.getStatusBarHeight(it)
            statusBarView?.layoutParams = layoutParams
        }
        // The first call uses the initial pageNum of 1.
        loadData2()
    }

    private fun loadData2() {
        // Requests recommended goods for the current pageNum. The handler is registered through
        // addHttpHandler, and both callbacks finish the refresh and load-more indicators.
        val httpHandler = HttpManager.getInstance()
                .post(
                        ShopApiRequests.getRecommendGoods(pageNum, null, null, null, null, null),
                        object : ResultListener<ResponseHandler<List<GoodsDataListBean>>> {
                            override fun onFailure(e: HttpException, s: String?) {
                                // Rolls pageNum back so the next load-more asks for the same page
                                // again; page 1 is never reduced.
                                if (pageNum > 1) {
                                    pageNum--
                                }
                                // Both finish calls are made because the request may have come
                                // from either a refresh or a load-more.
                                refreshLayout?.finishRefresh()
                                refreshLayout?.finishLoadMore()
                                showNetFailure(e)
                            }

                            override fun onSuccess(info: ResponseInfo, resultData: ResponseHandler<List<GoodsDataListBean>>) {
                                // Only the true branch uses the data; otherwise pageNum is rolled
                                // back the same way as on a network failure.
                                if (resultData.handleServerError()) {
                                    val tempList = resultData.data
                                    if (tempList?.isNotEmpty() == true) {
                                        // On page 1 the old list is cleared before adding, so a
                                        // reload replaces the items; later pages append to them.
                                        if (resultData.page.pageNum == 1) {
                                            adapter?.setNewData(null)
                                        }
                                        adapter?.addData(tempList)
                                    } else {
                                        // An empty first page still clears the list, leaving only
                                        // the header.
                                        if (resultData.page.pageNum == 1) {
                                            adapter?.setNewData(null)
                                        }
                                    }
                                    // Takes the page number the server reports rather than the one
                                    // that was requested.
                                    pageNum = resultData.page.pageNum
                                    totalCount = resultData.page.count
                                    // This assumes 12 items per page. For example, with a count of
                                    // 30, page 2 gives 24 < 30, so loading continues; page 3 gives
                                    // 36 ≥ 30, so loading stops with no more data.
                                    if (pageNum * 12 >= totalCount)
                                        refreshLayout?.finishLoadMoreWithNoMoreData()
                                } else {
                                    if (pageNum > 1) {
                                        pageNum--
                                    }
                                }
                                refreshLayout?.finishRefresh()
                                refreshLayout?.finishLoadMore()
                            }
                        }
                )
        addHttpHandler(httpHandler)
    }

    private fun createHeaderView(): View? {
        // Inflated without a parent, because the adapter attaches it as its header.
        val headerView = LayoutInflater.from(activity).inflate(R.layout.module_header_commodity_empty_layout, null)
        val tvEmptyTips = headerView?.findViewById<TextView>(R.id.tv_empty_tips)
        val tvRecommendTitle = headerView?.findViewById<TextView>(R.id.tv_recommend_title)
        // Each text uses the language-string lookup with a resource fallback and a key.
        val emptyText = getLanguageString(R.string.commodity_empty,"goodsDetail_notExistTitle")
        tvEmptyTips?.text = emptyText
        val recommend = getLanguageString(R.string.recommend,"ShoppingCart\$cart_list\$cart_recommend")

        tvRecommendTitle?.text = recommend
        return headerView
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_commodity_empty_layout
    }

    override fun releaseResources() {
    }
}
