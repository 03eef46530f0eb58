/*
 * Displays a paged list of records from WishTreeApi.getWaterOperList called with "grab", with a
 * header row each time showTime changes. initData loads page 1 behind a progress dialog. Each
 * load-more asks for the page after the last accepted one. loadData builds ListEntry rows from
 * each response and swaps the old footer for them, using the page and lastShowTime fields carried
 * between responses. A click on a child view of a record opens the "/home/tree/home/others" route
 * with that record's operUser.
 */
package com.belvitro.tree.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.thaifintech.obridex.R
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.tree.adapter.TreeDynamicAdapter
import com.belvitro.tree.bean.TreeDynamicListBean
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import app.dialog.model.ListEntry
import tree.api.WishTreeApi

class TreeDynamicActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: TreeDynamicAdapter? = null
    /**
     * Last page whose response passed handleServerError. A rejected response leaves it unchanged,
     * so the next load-more retries the same page.
     */
    private var page = 1
    /**
     * showTime of the newest record added. It is kept across pages, so a page that continues the
     * same showTime adds no header. A page 1 load resets it.
     */
    private var lastShowTime: String = ""

    override fun getLayoutId(): Int = R.layout.activity_tree_dynamic

    override fun getPageReferrer(): String? = "wish_tree_dynamic"

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView = findViewById(R.id.rv_list)

        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = TreeDynamicAdapter(this, null)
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
                // page only changes in onSuccess, so this asks for the page after the last
                // accepted one.
                loadData(page + 1)
            }
        })

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val payload = this@TreeDynamicActivity.adapter?.data?.getOrNull(position)?.payload
            // Only rows whose payload is a TreeDynamicListBean navigate; headers, spacers and the
            // footer do nothing.
            if (payload is TreeDynamicListBean) {
                val request = ARouter.getInstance().build("/home/tree/home/others")
                request.withString("targetId", payload.operUser)
                request.navigation()
            }
        }
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.details, "community_userHome_dynamicText")
    }

    override fun initData() {
        showProgressDialog()
        loadData(1)
    }

    override fun widgetClick(v: View) {
    }

    override fun releaseResources() {
    }

    private fun loadData(newPage: Int) {
        addHttpHandler(
            HttpManager.getInstance().post(
                WishTreeApi.getWaterOperList("grab", "", newPage, 20),
                object : ResultListener<ResponseHandler<List<TreeDynamicListBean>>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<TreeDynamicListBean>>) {
                        if (resultData.handleServerError()) {
                            // page moves to newPage even when the list comes back empty, so the
                            // next load-more goes past it.
                            page = newPage
                            val list = resultData.data
                            if (!list.isNullOrEmpty()) {
                                if (page == 1) {
                                    lastShowTime = ""
                                    // Page 1 replaces all rows, so no old footer is left to remove
                                    // below.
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
                                // Records here get no run position, so pages are joined just by
                                // swapping the footer.
                                entryList.add(ListEntry(1004))
                                // This drops the previous footer, so the new rows follow the last
                                // record directly and only the new footer stays at the end.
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
