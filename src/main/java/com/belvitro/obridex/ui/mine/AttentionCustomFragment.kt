/*
 * Drives a generic pull-to-refresh and load-more list of followed items in pages of 12, with
 * subclasses supplying the request, the item conversion and the delete confirmation. pageNum is
 * shared between all loads: refresh sets it to 1, load-more raises it before the request, and a
 * failed request lowers it again. On a successful first page the adapter is cleared before items
 * are added, and load-more stays enabled while fewer rows are shown than the server's count.
 * cancelFollow sends an unfollow request, removes the row and posts event 1109 with the type so
 * that other screens can reload.
 */
package com.belvitro.obridex.ui.mine

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.JsonBuilder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.AttentionListAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.model.AttentionListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

abstract class AttentionCustomFragment<T>: BaseFragment() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: AttentionListAdapter? = null
    /**
     * 1-based number of the page that the current or next request asks for.
     */
    private var pageNum = 1
    private var recyclerView: RecyclerView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_attention
    }

    override fun initViews(rootView: View) {
        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout)
        recyclerView = rootView.findViewById(R.id.rv_list)
        // The layout manager and adapter are only set up when an activity exists; otherwise
        // adapter stays null and the long-click listener in initListeners is never attached.
        activity?.let { a ->
            recyclerView?.layoutManager = LinearLayoutManager(a, RecyclerView.VERTICAL, false)
            adapter = AttentionListAdapter(this, R.layout.module_recycle_item_attention_list_layout, null)
            recyclerView?.adapter = adapter
        }
    }

    override fun initListeners(rootView: View) {
        refreshLayout?.setOnRefreshListener {
            refreshLayout?.setNoMoreData(false)
            pageNum = 1
            loadPage()
        }
        refreshLayout?.setOnLoadMoreListener {
            // Load-more moves pageNum forward before the request, and it is moved back on
            // failure.
            pageNum++
            loadPage()
        }

        adapter?.setOnItemLongClickListener { adapter1, _, position ->
            if (position >= 0 && position < adapter1.data.size) {
                if (adapter1.getItem(position) is AttentionListBean) {
                    val attentionListBean = adapter1.getItem(position) as AttentionListBean
                    showDeleteConfirm(attentionListBean, position)
                }
            }
            true
        }
    }

    abstract fun createRequestParams(page: Int, pageSize: Int): RequestParams

    abstract fun convertItems(list: List<T>?): List<AttentionListBean>

    abstract fun showDeleteConfirm(attentionListBean: AttentionListBean, position: Int)

    /**
     * 加载数据
     */
    private fun loadPage() {
        // The page size is fixed at 12, and the count check below relies on it only indirectly,
        // through the number of rows added.
        val params = createRequestParams(pageNum, 12)
        addHttpHandler(HttpManager.getInstance().post(params, object : ResultListener<ResponseHandler<MutableList<T>>> {
            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // This undoes the load-more step: if pageNum was 2, load-more makes it 3, and a
                // failure sets it back to 2 so the next load-more asks for page 3 again. A failed
                // refresh stays at 1.
                if (pageNum > 1) pageNum--
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<T>>) {
                // Items are used only when handleServerError() returns true; otherwise the page
                // step is undone just as on a network failure.
                if (resultData.handleServerError()) {
                    // Clearing the adapter on page 1 makes a refresh replace the rows instead of
                    // appending to them.
                    if (pageNum == 1) adapter?.setNewInstance(null)
                    val tmpList = convertItems(resultData.data)
                    tmpList?.let { adapter?.addData(it) }
                } else if (pageNum > 1) {
                    pageNum--
                }
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                adapter?.let { ad ->
                    refreshLayout?.setEnableLoadMore(ad.data.size < resultData.page.count)
                }
                dismissProgressDialog()
            }
        }))
    }

    override fun loadData() {
        // The progress dialog opened here is closed in both the failure and success callbacks of
        // loadPage.
        showProgressDialog()
        refreshList()
    }

    override fun initData(rootView: View) {

    }

    override fun initParams() {

    }

    override fun releaseResources() {
    }

    override fun onViewClicked(v: View) {

    }

    /**
     * Does the same reset as the pull-to-refresh listener, but is callable by subclasses, for
     * example when an event arrives.
     */
    protected fun refreshList() {
        refreshLayout?.setNoMoreData(false)
        pageNum = 1
        loadPage()
    }

    protected fun cancelFollow(favoriteNo: String?, type: String?, position: Int) {
        showProgressDialog()
        var modulePageId: String? = null
        var moduleTitle: String? = null
        var resourceUrl: JsonBuilder? = null
        // Type "2" attaches only log builder 1. Type "1" also attaches the page title and page id
        // with builder 2. Any other type sends null for all three.
        if (type == "2")
            resourceUrl = takeInterfaceLogBuilder(1)
        else if (type == "1") {
            moduleTitle = PageAnalyzer.getPageTitle(this)
            modulePageId = PageAnalyzer.getFragmentPageId(this)
            resourceUrl = takeInterfaceLogBuilder(2)
        }

        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.modifyFavorites("n",
            favoriteNo, type, resourceUrl, moduleTitle, modulePageId), object :
            ResultListener<ResponseHandler<*>>{
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                if (resultData.handleServerError()) {
                    showToastIfActive(getLanguageString(R.string.cancel_follow, "store_common_cancelFollowSuccess"))
                    // Removes the row at the position captured at long-press time, without
                    // reloading.
                    adapter?.remove(position)
                    // Subclasses compare the payload of this 1109 event with their own type to
                    // decide whether to reload.
                    type?.let { EventPoster.postWhatWithObj(1109, it) }
                }
                dismissProgressDialog()
            }
        }))
    }

}
