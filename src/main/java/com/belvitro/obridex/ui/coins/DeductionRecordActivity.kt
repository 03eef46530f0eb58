/*
 * Shows a paged list of deduction records, fetched twelve at a time through HttpManager and
 * appended to a DeductionRecordAdapter inside a SmartRefreshLayout. initViews wires up the list
 * and its empty layout, initParams fills in their localized text, and initData loads the first
 * page. Load-more asks for the page after the last one that succeeded. Tapping a record routes to
 * the order detail screen with that record's order id.
 */
package com.belvitro.obridex.ui.coins

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.DeductionRecordAdapter
import com.belvitro.obridex.bean.DeductionRecordBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager

/**
 * desc   : 抵扣记录列表页
 */
class DeductionRecordActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyTitleView: TextView? = null
    private var emptyContentView: TextView? = null

    /**
     * Starts with no data; rows arrive only through the success callback in loadData.
     */
    private var adapter: DeductionRecordAdapter? = null
    /**
     * Last page the server answered successfully; onLoadMore requests page + 1, so after a failed
     * request page is unchanged and the same page is asked for again next time.
     */
    private var page: Int = 1

    override fun getPageReferrer(): String = "deduction_record"

    override fun getLayoutId(): Int {
        return R.layout.activity_deduction_record
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView = findViewById(R.id.rv_list)
        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Separates rows by 8dp, converted to pixels for this screen.
        recyclerView?.addItemDecoration(SpacingItemDecoration(53, DensityUtils.dpToPx(this, 8F)))
        adapter = DeductionRecordAdapter(null)
        recyclerView?.adapter = adapter
        adapter?.setEmptyView(R.layout.module_empty_deduction_record_layout)
        // The empty-view children exist only after setEmptyView has inflated the layout, so these
        // lookups must stay below that call.
        emptyTitleView = adapter?.emptyLayout?.findViewById(R.id.tv_tips_title)
        emptyContentView = adapter?.emptyLayout?.findViewById(R.id.tv_tips_content)
    }

    override fun initParams() {
        // Relies on initViews having looked up the views; if it has not, the null-safe calls leave
        // the texts unset.
        titleBar?.centerTextView?.text = getLanguageString(R.string.deduction_record_title, "check_in_deduction_Title")
        emptyTitleView?.text = getLanguageString(R.string.deduction_record_empty_title, "check_in_deduction_Empty_Title")
        emptyContentView?.text = getLanguageString(R.string.deduction_record_empty_content, "check_in_deduction_Empty_Content")
    }

    override fun initData() {
        showProgressDialog()
        loadData(1)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(page + 1)
            }
        })
        // Each item is cast to DeductionRecordBean, so the adapter must hold only that type.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as DeductionRecordBean
            val router = ARouter.getInstance().build("/home/order/order_detail")
            // The record's codOrderId is passed to the order detail route as orderId.
            router.withString("orderId", item.codOrderId)
            router.navigation()
        }
    }

    override fun widgetClick(v: View) {

    }

    private fun loadData(pageInner: Int) {
        // 每页 12 条
        addHttpHandler(HttpManager.getInstance().post(ShopRequests.queryDeductionRecords(pageInner, "12"), object :
            ResultListener<ResponseHandler<List<DeductionRecordBean>>> {

            override fun onFailure(e: HttpException, errorMsg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
                // Both indicators are finished because this callback serves the first load and
                // load-more alike, and either indicator may be spinning.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<DeductionRecordBean>>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    // The page counter moves only when handleServerError accepts the response.
                    page = pageInner
                    val data = resultData.data
                    // An empty page leaves the list untouched, so a page-1 reload that returns no
                    // data keeps the old rows.
                    if (!data.isNullOrEmpty()) {
                        if (page == 1) {
                            // Page 1 clears the old rows before adding, while later pages append.
                            adapter?.setNewInstance(null)
                        }
                        adapter?.addData(data)
                    }
                    // Load-more stays on while page × 12 is below the server's record count: with
                    // a count of 30, page 2 gives 24 < 30 and it stays on, while page 3 gives 36
                    // and it turns off.
                    refreshLayout?.setEnableLoadMore(page * 12 < resultData.page.count)
                }
                dismissProgressDialog()
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }
        }))
    }

    override fun releaseResources() {

    }
}
