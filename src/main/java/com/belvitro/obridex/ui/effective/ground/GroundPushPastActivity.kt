/*
 * Shows the past-winner list as pages fetched from CustomerApi.getHandPrizeList. initViews sets up
 * the RecyclerView and adapter, initData makes the first request, and each load-more gesture makes
 * the next one. All requests go through loadData, which shares the page counter. The first page
 * decides between the empty state and the list, and later pages are appended. Load-more stays
 * enabled only while the server's reported total exceeds what has been loaded.
 */
package com.belvitro.obridex.ui.effective.ground

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.GroundPushPastAdapter
import com.belvitro.obridex.bean.GroundPushPastBean
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 地推活动 - 历史中奖名单页
 */
class GroundPushPastActivity : BaseActivity() {
    private var titleBar: CommonTitleBar ?= null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: ConstraintLayout? = null
    private var emptyImageView: ImageView? = null
    private var emptyTextView: TextView? = null

    private var adapter: GroundPushPastAdapter? = null
    /**
     * Number of pages loaded successfully. It is 0 before any load, and requests ask for page+1,
     * so the first call fetches page 1.
     */
    private var page: Int = 0

    override fun getPageReferrer(): String =
        "ground_push_past"
    override fun getLayoutId(): Int = R.layout.activity_ground_push_past

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rv_list)
        emptyLayout = findViewById(R.id.cl_empty)
        emptyImageView = findViewById(R.id.iv_empty)
        emptyTextView = findViewById(R.id.tv_empty)

        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.addItemDecoration(SpacingItemDecoration(53, DensityUtils.dpToPx(this, 12f)))
        // The adapter starts without data, and rows arrive only through addData in loadData.
        adapter = GroundPushPastAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(view: View, position: Int, text: String?) {
                if (position == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        // Only load-more is wired. Each gesture fetches the next page and appends it rather than
        // reloading the list.
        refreshLayout?.setOnLoadMoreListener { onRefresh(it) }
    }

    override fun initParams() {
        val centerTextView: TextView? = titleBar?.centerTextView
        centerTextView?.text = getLanguageString(R.string.ground_past_winner_title, "ground_activity_PastWinner")
    }

    override fun initData() {
        loadData()
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }

    /**
     * The layout argument is unused, because loadData's callbacks end the load-more animation
     * themselves.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }

    //加载数据
    private fun loadData() {
        val handler = HttpManager.getInstance()
        // page is read here but incremented only on success. A failed or rejected request
        // therefore asks for the same page again next time.
        addHttpHandler(handler.post(CustomerApi.getHandPrizeList(page+1), object : ResultListener<ResponseHandler<List<GroundPushPastBean>>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<GroundPushPastBean>>) {
                dismissProgressDialog()
                // The response is used only when handleServerError returns true. Otherwise the
                // code falls through to just stopping the indicators.
                if (resultData.handleServerError()) {
                    page++
                    val list = resultData.data

                    // After the increment, page == 1 means this response is the first page, so it
                    // alone may switch to the empty state.
                    if (page == 1) {
                        if (list.isNullOrEmpty()) {
                            emptyLayout?.visibility = View.VISIBLE
                            recyclerView?.visibility = View.GONE
                            ImageLoader.loadResource(this@GroundPushPastActivity, R.drawable.ic_ground_past_empty, emptyImageView)
                            emptyTextView?.text = getLanguageString(R.string.ground_past_no_record, "ground_activity_CutNoRecord")

                            // Both indicators are finished because either one may be running when
                            // the response arrives.
                            refreshLayout?.finishRefresh()
                            refreshLayout?.finishLoadMore()
                            //已经全部加载完
                            refreshLayout?.setEnableLoadMore(false)
                            return
                        }

                        emptyLayout?.visibility = View.GONE
                        recyclerView?.visibility = View.VISIBLE

                        adapter?.addData(list)
                        val pageData = resultData.page
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        //返回的总数是否大于已经加载的数据
                        refreshLayout?.setEnableLoadMore(pageData.count > page * 12)
                        return
                    }
                    // A null list on a later page appends nothing, but page has already advanced,
                    // so that page is skipped.
                    list?.let { adapter?.addData(it) }
                    val pageData = resultData.page
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    //返回的总数是否大于已经加载的数据
                    refreshLayout?.setEnableLoadMore(pageData.count > page * 12)
                    return
                }
                // On a server-side error, only the animations stop and page is left unchanged.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }

            // On a network failure, the error is shown, the indicators stop, and page stays as it
            // was, so the next load-more retries the same page.
            override fun onFailure(e: HttpException, message: String?) {
                dismissProgressDialog()
                showNetFailure(e)
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }
        }))
    }
}
