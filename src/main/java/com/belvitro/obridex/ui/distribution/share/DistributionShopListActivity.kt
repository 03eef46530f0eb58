/*
 * Shows a paged list of distribution shops that match a keyword passed in the launching intent,
 * inside a pull-to-refresh layout that also loads more pages. initViews reads the keyword and
 * binds the views and the adapter. initListeners and initData use those lateinit views, so
 * initViews must run first. loadShops is the only request path. pageNum, count and limit are
 * shared between it and the load-more listener, and the server's page info overwrites them after
 * each successful response. Tapping a row's earn button opens that shop's share page, or the login
 * route when no user token is stored.
 */
package com.belvitro.obridex.ui.distribution.share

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
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.DistributionShopAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.DistributionShopListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 功能：分销搜索 -分销商店列表
 */
class DistributionShopListActivity : BaseActivity() {
    private var adapter: DistributionShopAdapter? = null

    /**
     * Keyword from the intent extras. While it is empty, loadShops returns at once, so no request
     * is ever sent and the list stays empty.
     */
    private var searchTitle = ""
    // 搜索条件页码
    private var pageNum = 1
    // 搜索结果总数
    private var count = 0
    // 当前页显示条数
    private var limit = 0

    /**
     * Bound in initViews. Reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivReturn: ImageView
    private lateinit var tvSearch: TextView
    private lateinit var rvList: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    override fun getLayoutId(): Int {
        return R.layout.module_activity_distribution_shop_list_layout
    }

    override fun widgetClick(v: View) {
    }

    override fun initParams() {}

    override fun initViews() {
        intent?.apply {
            extras?.also {
                // getString with a default yields an empty string when the key is missing, never
                // null.
                searchTitle = it.getString("searchTitle", "")
            }
        }

        ivReturn = findViewById(R.id.iv_return)
        tvSearch = findViewById(R.id.tv_search)
        rvList = findViewById(R.id.rv)
        refreshLayout = findViewById(R.id.refresh_layout)

        rvList.layoutManager = LinearLayoutManager(this)
        // The spacing argument converts 10dp into pixels for the device density.
        rvList.addItemDecoration(SpacingItemDecoration(30, DensityUtils.dpToPx(this, 10f)))
        // The adapter starts with no rows. Rows arrive through setNewInstance or addData once a
        // response succeeds.
        adapter =  DistributionShopAdapter(this, null)
        rvList.adapter = adapter
    }

    override fun initListeners(){
        ivReturn.setOnClickListener { onReturnClick(it) }
        tvSearch.setOnClickListener { onSearchClick(it) }
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (!TextUtils.isEmpty(searchTitle)) {
                    // A pull-to-refresh reloads page 1 without the progress dialog.
                    loadShops(true, false)
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Both values come from the last successful page info. Before any success both are
                // 0, so load-more reports no more data at once. For example, with limit 20 and
                // count 45, pageNum goes from 1 to 2 and page 2 is requested.
                if (limit < count) {
                    // Incremented before the request is sent, so a failure must step it back.
                    pageNum++
                    loadShops(false, true)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        })
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
    }

    override fun initData() {
        tvSearch.text = searchTitle
        // The first load resets to page 1 and shows the progress dialog.
        loadShops(true, true)
    }

    override fun releaseResources() {}

    /**
     * 加载分销店铺列表信息
     *
     * @param refresh    是否需要刷新,如果刷新则 页码设置为 1
     * @param isClearOld 刷新时是否显示加载框
     */
    private fun loadShops(refresh: Boolean, isClearOld: Boolean) {
        if (TextUtils.isEmpty(searchTitle)) {
            return
        }
        // A refresh records the search event, resets to page 1, and re-enables load-more that an
        // earlier end-of-data state had disabled.
        if (refresh) {
            // 记录搜索埋点，关键字去掉首尾空白
            AnalysisLogFileUtils.logBusinessPublic(
                "se",
                getPageReferrer(),
                getAction(),
                null,
                null,
                null,
                getMsgId(),
                null,
                searchTitle.trim(),
                null,
                null
            )
            refreshLayout.setNoMoreData(false)
            pageNum = 1
            // Despite its name, isClearOld only decides whether the progress dialog is shown.
            if (isClearOld) {
                showProgressDialog()
            }
        }
        // The request reads pageNum at this moment, so the reset or increment must happen before
        // this call.
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.queryDistShopList(searchTitle, pageNum, null),
        object : ResultListener<ResponseHandler<MutableList<DistributionShopListBean>>> {
            override fun onFailure(e: HttpException, msg: String?) {
                // For example, if loading page 2 fails, pageNum returns to 1, so the next
                // load-more asks for page 2 again.
                if (pageNum > 1) { // 如果失败,则恢复当前的分页
                    pageNum--
                }
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore(false)
                showNetFailure(e)

                dismissProgressDialog()
            }

            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<MutableList<DistributionShopListBean>>
            ) {
                dismissProgressDialog()
                // A false result is treated like a failed request. The page rolls back and both
                // indicators stop, but no network error is shown.
                if (!resultData.handleServerError()) {
                    if (pageNum > 1) { // 如果失败,则恢复当前的分页
                        pageNum--
                    }
                    refreshLayout.finishLoadMore(false)
                    refreshLayout.finishRefresh()
                    return
                }
                val list = resultData.data
                // pageNum is 1 only after a refresh, because load-more always raises it first.
                if (pageNum == 1) { // 刷新数据
                    if (list != null && list.isNotEmpty()) {
                        adapter?.setNewInstance(list)
                    } else {
                        // 空状态
                        showEmptyState()
                    }
                    refreshLayout.finishRefresh()
                } else { // 加载更多
                    if (list != null && list.isNotEmpty()) {
                        adapter?.addData(list)
                        refreshLayout.finishLoadMore()
                    } else {
                        // An empty later page marks the end of the results.
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }

                // 更新分页
                pageNum = resultData.page.pageNum
                // These feed onLoadMore's limit-versus-count test. pageNum was just replaced with
                // the server's value as well.
                count = resultData.page.count
                limit = resultData.page.limit
            }

        }))
    }

    /**
     * Clears the rows, disables load-more, and fills the adapter's empty layout with the no-search
     * image and message.
     */
    private fun showEmptyState() {
        adapter?.setNewData(null)
        refreshLayout.finishLoadMoreWithNoMoreData()
        adapter?.setEmptyView(R.layout.empty_distribution_shop_and_product_list_layout)

        // The empty layout is looked up only after setEmptyView has installed it.
        val ivImg = adapter?.emptyLayout?.findViewById<ImageView>(R.id.iv_img)
        val tvTitle = adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_title)

        ivImg?.setImageResource(R.drawable.ic_no_search)
        tvTitle?.text = getLanguageString(R.string.no_search_shop,
            "distribution_shopList_nilTips")
    }

    /**
     * 返回
     */
    private fun onReturnClick(v: View) {
        finish()
    }

    /**
     * 搜索
     */
    private fun onSearchClick(v: View) {
        // Search does not open a new screen. It finishes this one and returns to the previous
        // screen.
        finish()
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes every adapter row is a DistributionShopListBean.
        val item = adapter.data[position] as DistributionShopListBean
        when (view.id) {
            R.id.tv_earn -> {
                // Without a stored user token, the user is sent to login instead of the share
                // page.
                if (SettingsStore.getInstance().hasUserToken()) {
                    val postcard = ARouter.getInstance().build("/home/main/distribution/detail/share/shop")
                    postcard.withString("shopId", item.shopId)
                    postcard.navigation()
                } else {
                    // 需要先登录
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

}
