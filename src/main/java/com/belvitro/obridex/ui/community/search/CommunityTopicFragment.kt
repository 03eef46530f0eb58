/*
 * Lists topics that match the search keyword, paged through a load-more footer. When a keyword
 * page comes back empty, the fragment adds marker items and then appends a second topic list,
 * requested with the "y" flag and no keyword. Each list has its own page number and total. The
 * load-more listener uses these to decide which list to advance next. Both request callbacks add
 * items to the same adapter, and they roll back the page counter when a request fails.
 */
package com.belvitro.obridex.ui.community.search

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager as HttpClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunitySearchTopicRvAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.TopicBean
import com.belvitro.obridex.model.CommunitySearchTopicItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * @description:话题搜索结果
 *
 */
class CommunityTopicFragment : BaseFragment() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var rv: RecyclerView? = null
    private var adapter: CommunitySearchTopicRvAdapter? = null
    //搜索关键字
    private var searchTitle: String? = null

    /**
     * Total and current page for the keyword search and for the follow-up list. On success, each
     * pair is overwritten with the page info the server returns.
     */
    private var totalCount = 0
    private var pointerTotalCount = 0
    private var pageNum = 1
    private var pointerPageNum = 1

    override fun loadData() {
        loadTopicList(true)
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_community_topic
    }

    override fun initData(view: View) {

    }

    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        rv = view.findViewById(R.id.rv)
        rv?.layoutManager = LinearLayoutManager(activity)
        adapter = CommunitySearchTopicRvAdapter(this, null)
        rv?.adapter = adapter
    }

    override fun initListeners(view: View) {
        refreshLayout?.setOnLoadMoreListener {
            // Page size is taken as 20. With totalCount 45 and pageNum 2, 40 < 45, so page 3
            // loads. At page 3, 60 is not below 45, so the second list is tried. pointerTotalCount
            // stays 0 until one request for that list has succeeded, so if the keyword results
            // never came back empty, the footer ends with no more data.
            if(pageNum * 20 < totalCount){
                pageNum ++
                loadTopicList(false)
            }else if(pointerPageNum * 20 < pointerTotalCount){
                pointerPageNum ++
                loadPointerTopicList()
            }else{
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * 加载 话题列表
     */
    private fun loadTopicList(isShowLoading: Boolean){
        if(isShowLoading){
            showProgressDialog()
        }
        // Uses pageNum, which the load-more listener has already advanced.
        val request = CommunityRequest.getTopicList(pageNum, null, searchTitle)
        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ResponseHandler<TopicBean>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                dismissProgressDialog()
                // Undoes the listener's increment so the same page is asked for again next time.
                // Page 1 is never decremented.
                if(pageNum > 1){
                    pageNum --
                }
                showNetFailure(e)
                refreshLayout?.finishLoadMore()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<TopicBean>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    val topicList = resultData.data?.dataList
                    // An empty page ends the keyword results. On page 1 the list is cleared and
                    // the no-result item 1023 is added. Header item 1022 is then added, and the
                    // second list is loaded straight away.
                    if(topicList.isNullOrEmpty()){
                        if(resultData.page.pageNum == 1){
                            adapter?.setNewData(null)
                            // 无搜索结果
                            adapter?.addData(CommunitySearchTopicItem(1023))
                        }
                        // 指定话题列表开始
                        adapter?.addData(CommunitySearchTopicItem(1022))
                        loadPointerTopicList()
                    }else {
                        // Page 1 replaces whatever the adapter held, and later pages append to it.
                        if(resultData.page.pageNum == 1){
                            adapter?.setNewData(null)
                        }
                        topicList.forEach {
                            // 话题条目
                            adapter?.addData(CommunitySearchTopicItem(1024, it))
                        }
                    }
                    // The server's page info replaces the local counters that the load-more check
                    // reads.
                    pageNum = resultData.page.pageNum
                    totalCount = resultData.page.count
                }else {
                    if(pageNum > 1){
                        pageNum --
                    }
                }
                refreshLayout?.finishLoadMore()
            }
        }))
    }

    /**
     * 加载 指定话题列表
     */
    fun loadPointerTopicList(){
        // This request carries no keyword, so its results do not depend on searchTitle, and no
        // loading dialog is shown.
        val request = CommunityRequest.getTopicList(pointerPageNum, "y")
        addHttpHandler(HttpClient.getInstance().post(request, object : ResultListener<ResponseHandler<TopicBean>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                // Rolls back the increment from the load-more listener, in the same way as for the
                // keyword list.
                if(pointerPageNum > 1){
                    pointerPageNum --
                }
                showNetFailure(e)
                refreshLayout?.finishLoadMore()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<TopicBean>) {
                if (resultData.handleServerError()) {
                    val topicList = resultData.data?.dataList
                    if(!topicList.isNullOrEmpty()){
                        topicList.forEach {
                            adapter?.addData(CommunitySearchTopicItem(1024, it))
                        }
                    }
                    // These values decide whether later load-more events keep fetching this list
                    // or end with no more data.
                    pointerPageNum = resultData.page.pageNum
                    pointerTotalCount = resultData.page.count
                }else {
                    if(pointerPageNum > 1){
                        pointerPageNum --
                    }
                }
                refreshLayout?.finishLoadMore()
            }
        }))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The keyword comes from the arguments bundle that the activity sets before adding this
        // fragment. If it is missing, the value stays null.
        searchTitle = arguments?.getString("searchTitle")
    }

    override fun onViewClicked(v: View) {

    }

    override fun releaseResources() {

    }
}
