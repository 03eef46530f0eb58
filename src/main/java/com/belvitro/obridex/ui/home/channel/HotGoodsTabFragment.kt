/*
 * Shows one tab of a paged hot-goods list for the itemId passed in the fragment arguments.
 * loadData fetches page 1, which replaces the list, and loadNextPage fetches the page after the
 * last successful one, which is appended. Each response's accessTime is kept and sent with the
 * next request. When the list stops scrolling at its bottom, the scroll listener asks the host
 * HotGoodsActivity to enable load-more. The fragment also acts as the list's touch interceptor,
 * deferring to the host's isAtBottom. After every response the host's finishRefreshing is called,
 * so the host drives refresh and paging through these calls.
 */
package com.belvitro.obridex.ui.home.channel

import app.http.client.HttpManager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.HotGoodsRecommendListAdapter
import com.belvitro.obridex.bean.HotGoodsListDetailBean
import com.belvitro.obridex.interfaces.ChildListTouchInterceptor
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.VpChildRecyclerView
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 热门好物列表
 */
class HotGoodsTabFragment : BaseFragment(), ChildListTouchInterceptor {

    private var recyclerView: VpChildRecyclerView? = null

    /**
     * This is read from the arguments in onAttach and sent with every page request.
     */
    private var itemId: String? = null
    private var adapter: HotGoodsRecommendListAdapter? = null

    /**
     * This is the last page that loaded successfully; it starts at 1 and changes only on success.
     */
    private var pageIndex: Int = 1
    /**
     * This starts as an empty string and is replaced by each successful response's accessTime.
     */
    private var accessTime: String? = ""

    override fun getLayoutId() = R.layout.fragment_hot_goods_tab

    override fun initViews(v: View) {
        recyclerView = v.findViewById(R.id.rv_list)
        // VpChildRecyclerView calls back into shouldIntercept below.
        recyclerView?.setOnIsAllowOperateListener(this@HotGoodsTabFragment)

        // With no context, neither the layout manager nor the adapter is set, and later adapter
        // calls do nothing.
        context?.let {
            recyclerView?.layoutManager = LinearLayoutManager(
                it, LinearLayoutManager.VERTICAL, false
            )

            adapter = HotGoodsRecommendListAdapter(this, null)
            recyclerView?.adapter = adapter
        }
    }

    override fun initListeners(v: View) {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val currentRecyclerView = this@HotGoodsTabFragment.recyclerView
                // The listener acts only once scrolling has stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && currentRecyclerView != null) {
                    // Horizontal swipes are skipped so they never enable load-more.
                    if (currentRecyclerView.isHorizontalSwipe()) {
                        return
                    }
                    if (currentRecyclerView.childCount > 0) {
                        //是否滑动到底部
                        if (!currentRecyclerView.canScrollVertically(1)) {
                            val activity = activity
                            if (activity is HotGoodsActivity) {
                                activity.enableLoadMore()
                            }
                        }
                    } else {
                        //列表为空时，按滑动方向判断
                        if (currentRecyclerView.getVerticalDirection() == -1) {
                            val activity = activity
                            if (activity is HotGoodsActivity) {
                                activity.enableLoadMore()
                            }
                        }
                    }
                }
            }
        })

        // getOrNull ignores positions outside the adapter's data.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val bean = this.adapter?.data?.getOrNull(position)
            if (bean != null) {
                //榜单详情
                ARouter.getInstance().build("/home/main/hot_goods/recommend_details")
                    .withString("rankingId", bean.rankingId)
                    .withString("itemId", bean.skuId)
                    .navigation()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val arguments = arguments
        if (arguments != null) {
            // A missing key gives an empty string; with no arguments at all itemId stays null.
            itemId = arguments.getString("itemId", "")
        }
    }

    override fun onViewClicked(v: View) {

    }

    override fun initData(v: View) {

    }

    override fun shouldIntercept(): Boolean {
        // Outside a HotGoodsActivity this is always false.
        return (activity as? HotGoodsActivity)?.isAtBottom() ?: false
    }

    override fun loadData() {
        // Page 1 replaces whatever the adapter already holds; later pages are appended.
        loadPage(1)
    }

    fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    /**
     * Example: after page 3 loads, this requests page 4; two calls before the reply both ask for
     * page 4.
     */
    fun loadNextPage() {
        loadPage(pageIndex + 1)
    }

    fun loadPage(page: Int) {
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getHotGoodsList(itemId, page, accessTime = accessTime),
                object : ResultListener<ResponseHandler<HotGoodsListDetailBean>> {

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<HotGoodsListDetailBean>
                    ) {
                        dismissProgressDialog()

                        if (resultData.handleServerError()) {
                            // This is set even when data or dataList is null, so the next
                            // loadNextPage moves past this page.
                            pageIndex = page

                            val data = resultData.data
                            if (data != null) {
                                data.dataList?.let {
                                    // Page 1 (a first load or a refresh) replaces the list; each
                                    // later page extends it.
                                    if (page == 1) adapter?.setList(it) else adapter?.addData(it)
                                }
                                accessTime = data.accessTime
                                // Called after setList or addData, so the whole list is redrawn
                                // even when dataList was null and only accessTime changed.
                                adapter?.notifyDataSetChanged()
                            }
                        }

                        val activity = activity
                        if (activity is HotGoodsActivity) {
                            // The host's refresh state is ended after success, server error and
                            // failure alike, so its loading indicator does not hang.
                            activity.finishRefreshing()
                        }
                    }

                    // pageIndex and accessTime stay unchanged here, so the next loadNextPage asks
                    // for the same page again.
                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                        val activity = activity
                        if (activity is HotGoodsActivity) {
                            activity.finishRefreshing()
                        }
                    }
                })
        )
    }

    override fun releaseResources() {

    }
}
