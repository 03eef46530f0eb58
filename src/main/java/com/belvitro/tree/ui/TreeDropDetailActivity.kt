/*
 * Displays a paged list of records from WishTreeApi.getWaterOperList, with a header row each time
 * showTime changes. initData loads page 1 behind a progress dialog. Each load-more from the
 * refresh layout asks for the page after the last one that succeeded. loadData turns every
 * response into ListEntry rows and gives each record its place in its run of records. It then
 * joins the new rows to the run the previous page left open and swaps the old footer for the new
 * rows. The page and lastShowTime fields carry state between responses, so each response is built
 * against the one before it.
 */
package com.belvitro.tree.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.thaifintech.obridex.R
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.tree.adapter.TreeDropDetailAdapter
import com.belvitro.tree.bean.TreeDynamicListBean
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import app.dialog.model.ListEntry
import tree.api.WishTreeApi

class TreeDropDetailActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: TreeDropDetailAdapter? = null
    /**
     * Last page whose response passed handleServerError, even if that page came back empty. A
     * rejected response leaves it unchanged, so the next load-more asks for the same page again.
     */
    private var page = 1
    /**
     * showTime of the newest record added. It is kept across pages, so a page whose first record
     * has the same showTime adds no new header. A page 1 load resets it.
     */
    private var lastShowTime: String? = ""

    override fun getLayoutId(): Int = R.layout.activity_tree_dynamic

    override fun getPageReferrer(): String? = "wish_tree_drop"

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView = findViewById(R.id.rv_list)

        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = TreeDropDetailAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })

        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page only moves forward inside onSuccess, so this asks for the page after the
                // last accepted one.
                loadData(page + 1)
            }
        })
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.details, "wishTreePage_waterInfo")
    }

    override fun initData() {
        showProgressDialog()
        // Page 1 also makes loadData clear the adapter and reset lastShowTime.
        loadData(1)
    }

    override fun widgetClick(v: View) {
    }

    override fun releaseResources() {
    }

    private fun loadData(newPage: Int) {
        // Fetches up to 20 records for newPage.
        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.getWaterOperList(null, "", newPage, 20),
                object : ResultListener<ResponseHandler<List<TreeDynamicListBean>>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<TreeDynamicListBean>>) {
                        if (resultData.handleServerError()) {
                            page = newPage
                            val list = resultData.data
                            // A null or empty list leaves the adapter as it was, old footer
                            // included.
                            if (!list.isNullOrEmpty()) {
                                if (page == 1) {
                                    lastShowTime = ""
                                    // Page 1 replaces everything, so the joining step below finds
                                    // no earlier rows and no footer is removed.
                                    adapter?.setNewInstance(null)
                                }
                                // Item types: 1001 date header, 1002 record, 1003 spacer before a new header, 1004 footer
                                val entryList = mutableListOf<ListEntry>()
                                list.forEachIndexed { index, bean ->
                                    if (page == 1 && index == 0) {
                                        if (lastShowTime != bean.showTime) {
                                            lastShowTime = bean.showTime
                                            entryList.add(ListEntry(1001, lastShowTime, true))
                                        }
                                        entryList.add(ListEntry(1002, bean))
                                    } else {
                                        if (lastShowTime != bean.showTime) {
                                            lastShowTime = bean.showTime
                                            entryList.add(ListEntry(1003))
                                            entryList.add(ListEntry(1001, lastShowTime, false))
                                        }
                                        entryList.add(ListEntry(1002, bean))
                                    }
                                }
                                // Each batch ends with exactly one footer. The previous batch's
                                // footer is removed below, so only one footer stays in the list.
                                entryList.add(ListEntry(1004))
                                // Place of each record within its run of records: 0 single, 1 first, 2 last, 3 middle
                                entryList.forEachIndexed { i, entry ->
                                    if (entry.viewType == 1002) {
                                        // getOrNull yields null past either end of the list, and
                                        // null counts as not a record.
                                        val prevType = entryList.getOrNull(i - 1)?.viewType
                                        val nextType = entryList.getOrNull(i + 1)?.viewType
                                        // Example: for header, A, B, footer, A gets 1 (nothing
                                        // before it is a record, a record follows) and B gets 2 (a
                                        // record before it, the footer after).
                                        when {
                                            prevType == 1002 && nextType == 1002 ->
                                                entry.position = 3
                                            prevType != 1002 ->
                                                entry.position =
                                                    if (nextType == 1002) 1
                                                    else 0
                                            else ->
                                                entry.position = 2
                                        }
                                    }
                                }
                                // When this page starts with a record, the record that was second to
                                // last in the adapter sits just before the old footer. If it was a
                                // single or last record, it becomes first (1) or middle (3), and
                                // the new first record becomes last (2) or middle (3).
                                entryList.firstOrNull()?.takeIf { it.viewType == 1002 }?.let { item ->
                                    adapter?.data?.let { data ->
                                        data.getOrNull(data.size - 2)?.let { prev ->
                                            if (prev.viewType == 1002) {
                                                // prev is always followed by the old footer, so here
                                                // it can only be 0 or 2. The new first record has no
                                                // record before it, so it can only be 0 or 1.
                                                // Example: the adapter holds header, A(1), B(2),
                                                // footer, and the next page is C alone with the same
                                                // showTime. C starts at 0, then B becomes 3 and C
                                                // becomes 2.
                                                when (prev.position) {
                                                    0 -> {
                                                        prev.position = 1
                                                        // prev is already on screen and its position is
                                                        // changed in place, so the adapter must rebind it.
                                                        adapter?.notifyDataSetChanged()
                                                        when (item.position) {
                                                            0 -> item.position = 2
                                                            1 -> item.position = 3
                                                        }
                                                    }
                                                    2 -> {
                                                        prev.position = 3
                                                        adapter?.notifyDataSetChanged()
                                                        when (item.position) {
                                                            0 -> item.position = 2
                                                            1 -> item.position = 3
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // This runs after the joining step, which reads index size - 2
                                // while the old footer is still last. Removing that footer here
                                // means the new rows and their own footer follow the last record
                                // directly.
                                adapter?.data?.let { data ->
                                    if (data.isNotEmpty()) {
                                        adapter?.removeAt(data.size - 1)
                                    }
                                }
                                adapter?.addData(entryList)
                            }
                        }
                        // The dialog and both refresh indicators are closed whatever the server
                        // check or list result was.
                        dismissProgressDialog()
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                    }

                    override fun onFailure(exception: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(exception)
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                    }
                }
            )
        )
    }
}
