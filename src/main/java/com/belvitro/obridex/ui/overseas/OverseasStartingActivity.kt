/*
 * Builds a scrollable page from a single block-home query. initData shows a progress dialog and
 * calls loadData, and pull-to-refresh calls loadData again. A response that passes
 * handleServerError clears the adapter, and the returned blocks are walked on a new background
 * thread. Each resulting row is posted back with runOnUiThread and appended to the adapter as a
 * ValueHolder tagged with a number. Success and failure both dismiss the dialog and end the
 * refresh animation, and a floating to-top view is handed to AutoHideScrollListener while the list
 * scrolls.
 */
package com.belvitro.obridex.ui.overseas

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.OverseasStartingAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.NewHomeDataBean
import com.belvitro.obridex.bean.NewHomeDataBean.BlockManageDataBean
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.model.ValueHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.ViewAnimator
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R
import app.http.client.HttpManager as HttpClient

/**
 * @Description 海外首映页
 *
 */
class OverseasStartingActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var rvList: RecyclerView? = null
    private var ivToTop: View? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: OverseasStartingAdapter? = null


    override fun releaseResources() {

    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_overseas_starting_layout
    }

    override fun widgetClick(v: View) {

    }

    override fun getPageName(): String {
        return "globalpremierepage_app"
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        rvList = findViewById(R.id.rl)
        ivToTop = findViewById(R.id.iv_to_top)
        refreshLayout = findViewById(R.id.refresh_layout)

        rvList?.layoutManager = LinearLayoutManager(this)
        rvList?.setHasFixedSize(true)
        // The adapter starts with no data; loadData fills it later through addData, one row at a
        // time.
        adapter = OverseasStartingAdapter(this, null)
        rvList?.adapter = adapter
        // The to-top view starts slid out, and its click handler slides it out again after jumping
        // back to the first row.
        ViewAnimator.slideOut(ivToTop)
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        rvList?.addOnScrollListener(AutoHideScrollListener(this, ivToTop))
        ivToTop?.setOnClickListener {
            rvList?.scrollToPosition(0)
            ViewAnimator.slideOut(ivToTop)
        }
        refreshLayout?.setOnRefreshListener {
            loadData()
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.overseas_starting, "home\$home\$global_premiere_title")
    }

    override fun initData() {
        // The progress dialog is shown only on the first load, because pull-to-refresh has its own
        // indicator; both callbacks dismiss it either way.
        showProgressDialog()
        loadData()
    }

    private fun loadData() {
        addHttpHandler(HttpClient.getInstance().post(
            ShopApiRequests.queryBlockHome("Global_premiere_page", 1, null, true, "Global_premiere_page", -1),
            object : ResultListener<ResponseHandler<NewHomeDataBean?>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewHomeDataBean?>) {
                    // The old rows are replaced only when handleServerError passes; otherwise the
                    // list keeps its previous contents.
                    if (resultData.handleServerError()) {
                        // Clearing first keeps a refresh from duplicating rows. Rows are then
                        // appended asynchronously, so the list can be briefly empty.
                        adapter?.setNewInstance(null)
                        resultData.data?.blockManageData?.let { dispatchBlocks(it) }
                    }
                    dismissProgressDialog()
                    // The refresh indicator is told to finish after a 500 ms delay, on both
                    // success and failure.
                    refreshLayout?.finishRefresh(500)
                }

                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    refreshLayout?.finishRefresh(500)
                    showNetFailure(e)
                }
            }))
    }

    private fun dispatchBlocks(list: List<BlockManageDataBean>?) {
        // Parsing runs on a plain thread, so every adapter change must be posted to the UI thread.
        // Posted runnables run in the order they were posted, which keeps the rows in block order.
        Thread { parseBlocks(list) }.start()
    }

    /**
     * Blocks of any other type are skipped. For example, an images block followed by a recommend
     * block with two items yields rows tagged 111, 333, 444, 444, 555. A null list adds nothing.
     */
    private fun parseBlocks(list: List<BlockManageDataBean>?) {
        list?.forEach { bean ->
            if (bean?.blockType == "global_premiere_page_images") {
                runOnUiThread {
                    addImagesItem(bean)
                }
            } else if (bean?.blockType == "global_premiere_page_recommend") {
                runOnUiThread {
                    addBlockNameItem(bean)
                }
                bean.dataList?.forEach { manage ->
                    runOnUiThread {
                        addManageItem(manage)
                    }
                }

                runOnUiThread {
                    addFooterItem()
                }
            }
        }
    }

    private fun addImagesItem(bean: BlockManageDataBean) {
        adapter?.addData(ValueHolder(111, bean.dataList))
    }

    private fun addBlockNameItem(bean: BlockManageDataBean) {
        adapter?.addData(ValueHolder(333, bean.blockName))
    }

    private fun addManageItem(bean: BlockManageDataBean.BlockManage) {
        adapter?.addData(ValueHolder(444, bean))
    }

    private fun addFooterItem() {
        // The footer row carries only its tag and no payload.
        adapter?.addData(ValueHolder(555))
    }
}
