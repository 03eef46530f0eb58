/*
 * Shows one status' paged cashback order list with pull-to-refresh and load-more. The status comes
 * from the fragment arguments in onAttach, and loadData or a refresh requests page 1 while
 * load-more requests the next page. requestOrders posts a ShopApiRequests call, and its callback
 * replaces the list for page 1 or appends otherwise. It then stores the server's pageNum, count
 * and limit, which decide whether the next load-more fetches. A failure undoes the page increment
 * so the same page is retried, tapping an item opens its detail route with skuId, and the copy
 * button puts cashBackId on the clipboard.
 */
package com.belvitro.obridex.ui.distribution.order

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.DistributionOrderAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.DistributionOrderListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter

class DistributionOrderListFragment : BaseFragment() {
    private var adapter: DistributionOrderAdapter? = null
    private lateinit var rv: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Page of the latest request; incremented before a load-more request and decremented again if
     * that request fails.
     */
    private var pageNum: Int = 1
    private var count: Int = 0
    /**
     * count and limit stay 0 until a successful response, so a load-more before then finds 0 < 0
     * false and just reports no more data.
     */
    private var limit: Int = 0
    /**
     * Stays empty until onAttach reads the argument; requestOrders does nothing while it is empty.
     */
    private var status: String = ""
    override fun getLayoutId(): Int {
        return R.layout.module_fragment_distribution_order_list_layout
    }

    override fun initViews(v: View) {
        rv = v.findViewById(R.id.rl)
        refreshLayout = v.findViewById(R.id.refresh_layout)
        // Without a context the adapter is never created, and every later adapter?. call is
        // silently skipped.
        val c = context ?: return
        rv.layoutManager = LinearLayoutManager(c)
        rv.addItemDecoration(SpacingItemDecoration(30, DensityUtils.dpToPx(c, 10f)))
        adapter = DistributionOrderAdapter(this, null)
        rv.adapter = adapter
    }

    override fun initListeners(v: View) {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(layout: RefreshLayout) {
                pageNum = 1
                // Clears any earlier no-more-data state so the footer can load again after a
                // refresh.
                layout.setNoMoreData(false)
                requestOrders(pageNum)
            }

            override fun onLoadMore(layout: RefreshLayout) {
                // Loads another page while the page size is below the total count
                if (limit < count) {
                    pageNum += 1
                    requestOrders(pageNum)
                } else {
                    layout.finishLoadMoreWithNoMoreData()
                }
            }
        })
        adapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as DistributionOrderListBean
            val postcard = ARouter.getInstance().build("/home/main/distribution/detail")
            postcard.withString("itemId", item.skuId)
            postcard.navigation()
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_copy) {
                val c = activity ?: return@setOnItemChildClickListener
                val item = adapter.data[position] as DistributionOrderListBean
                val cm = c.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("", item.cashBackId))
                showToastIfActive(getLanguageString(R.string.copy_success, "common${"$"}share${"$"}copy_success"))
            }
        }
    }

    override fun onViewClicked(v: View) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before the fragment's view exists, so status is already known by the time
        // data is requested.
        status = arguments?.getString("status","") ?: ""
    }

    override fun initData(v: View) {
    }

    override fun loadData() {
        pageNum = 1
        requestOrders(pageNum)
    }

    private fun requestOrders(targetPage: Int) {
        // Guards the toInt below, which would throw on an empty string.
        if (TextUtils.isEmpty(status)) return
        val request = ShopApiRequests.getCashbackOrderList(status.toInt(), targetPage, null)
        addHttpHandler(HttpManager.getInstance().post(request, object : ResultListener<ResponseHandler<List<DistributionOrderListBean>>> {
            override fun onFailure(e: HttpException, msg: String?) {
                // Rollback example: asking for page 3 fails, so pageNum returns to 2 and the next
                // load-more asks for 3 again; a failed page 1 stays at 1.
                if (pageNum > 1) pageNum -= 1
                dismissProgressDialog()
                showNetFailure(e)
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore(false)
            }

            override fun onSuccess(info: ResponseInfo, result: ResponseHandler<List<DistributionOrderListBean>>) {
                dismissProgressDialog()
                // Only a true result is treated as usable data; otherwise the else branch rolls
                // back like a network failure.
                if (result.handleServerError()) {
                    val data = result.data
                    // Branches on the page number the server reports, not on targetPage.
                    if (result.page.pageNum == 1) {
                        if (data == null || data.isEmpty()) {
                            showEmpty()
                        } else {
                            adapter?.setNewInstance(data.toMutableList())
                        }
                    } else {
                        if (data == null || data.isEmpty()) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            adapter?.addData(data)
                            refreshLayout.finishLoadMore()
                        }
                    }
                    // The server's paging values overwrite local state and drive the next
                    // onLoadMore check.
                    pageNum = result.page.pageNum
                    count = result.page.count
                    limit = result.page.limit
                } else {
                    if (pageNum > 1) pageNum -= 1
                    refreshLayout.finishLoadMore(false)
                }
                // Runs on both success branches so the refresh header always stops.
                refreshLayout.finishRefresh()
            }
        }))
    }

    private fun showEmpty() {
        // Clears the old rows and blocks load-more so only the empty view shows for this status.
        adapter?.setNewData(null)
        refreshLayout.finishLoadMoreWithNoMoreData()
        adapter?.setEmptyView(R.layout.empty_distribution_income_order_list_layout)
        val ivImg : ImageView? = adapter?.emptyLayout?.findViewById(R.id.iv_img)
        val tvTitle : TextView? = adapter?.emptyLayout?.findViewById(R.id.tv_title)
        ivImg?.setImageResource(R.drawable.ic_distribution_income_order_big_empty)
        tvTitle?.text = getLanguageString(R.string.empry_order_tips, "order${"$"}order${"$"}empty_data_placeholder")
    }
    override fun releaseResources() {
    }
}
