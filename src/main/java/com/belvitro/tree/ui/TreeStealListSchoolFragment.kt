/*
 * Fills a vertical list with rows for a single steal-list request, then turns clicks on those rows
 * into navigation, sharing, tab switching and analytics events. Each row is an IndexedItem keyed
 * by an integer view type, and the response fields decide which rows are added: schoolmate rows,
 * recommendation rows, or a prompt with school rows. The fragment adds up scroll distance and
 * passes it to the hosting TreeStealListActivity, which also handles sharing and tab selection.
 * mAdapter is created in initViews and used by initListeners, loadData and requestStealList.
 */
package com.belvitro.tree.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tree.api.WishTreeApi
import app.dialog.model.IndexedItem
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.tree.adapter.TreeStealListAdapter
import com.belvitro.tree.bean.TreeStealListBean
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 许愿树偷取列表 - 同校Tab页
 */
class TreeStealListSchoolFragment : BaseFragment() {
    
    private var rvList: RecyclerView? = null
    
    private var mAdapter: TreeStealListAdapter? = null
    
    // 累计滚动偏移量
    private var scrollOffset = 0
    
    override fun getLayoutId(): Int {
        return R.layout.fragment_tree_steal_list
    }
    
    override fun initViews(view: View) {
        rvList = view.findViewById(R.id.rv_list)
        
        // The adapter is only created when a context exists. If it is missing, mAdapter stays null
        // and every later mAdapter?. call does nothing, so no rows or click listeners are ever
        // added.
        context?.let {
            rvList?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            val adapter = TreeStealListAdapter(this, null)
            mAdapter = adapter
            rvList?.adapter = adapter
        }
    }
    
    override fun initListeners(view: View) {
        // 添加RecyclerView滚动监听器
        rvList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // dy is positive when scrolling down and negative when scrolling up, so scrollOffset
            // holds the net distance. For example, scrolling down 120 and then up 40 leaves 80.
            // Only the refresh path in requestStealList sets it back to 0.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 累计滚动距离
                scrollOffset += dy
                // 通知Activity更新Tab可见性
                (activity as? TreeStealListActivity)?.updateTabVisibility(scrollOffset)
            }
        })

        // These listeners attach only if initViews has already assigned mAdapter.
        mAdapter?.setOnItemClickListener { adapter, itemView, position -> onItemClick(adapter, itemView, position) }
        mAdapter?.setOnItemChildClickListener { adapter, itemView, position -> onItemChildClick(adapter, itemView, position) }
    }
    
    override fun initData(view: View) {
        // 此页面不需要在initData中做任何事情，数据会在loadData中加载
    }

    override fun onViewClicked(view: View) {
    }

    override fun releaseResources() {
    }

    override fun initParams() {
    }
    
    override fun loadData() {
        // The 1001 row is added before the request, so it sits above every response row. loadData
        // never clears the list, so each call appends another 1001 row.
        mAdapter?.addData(IndexedItem(1001, null, 1))
        
        showProgressDialog()
        requestStealList()
    }
    
    /**
     * With isRefresh false, the response rows are appended after the existing rows. With true, the
     * list is rebuilt, as the block below shows.
     */
    fun requestStealList(isRefresh: Boolean = false) {
        addHttpHandler(
            HttpManager.getInstance().post(WishTreeApi.getStealList(1), object : ResultListener<ResponseHandler<TreeStealListBean>> {
                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<TreeStealListBean>) {
                    dismissProgressDialog()
                    // Rows are added only when handleServerError returns true. A null data returns
                    // early, so the trailing 1008 row is then missing as well.
                    if (resultData.handleServerError()) {
                        val data = resultData.data ?: return
                        
                        // 刷新时清空列表并重置滚动偏移量
                        if (isRefresh) {
                            (activity as? TreeStealListActivity)?.let {
                                // The scroll and Tab reset runs only when the host is
                                // TreeStealListActivity. Clearing the rows below happens for any
                                // host.
                                scrollToTop()
                                scrollOffset = 0
                                it.updateTabVisibility(0)
                            }
                            // After the list is cleared, the 1001 row is added again so a
                            // refreshed list starts the same way as the first load.
                            mAdapter?.setNewInstance(null)
                            mAdapter?.addData(IndexedItem(1001, null, 1))
                        }

                        // Exactly one of three branches runs: schoolmates present, no schoolmates
                        // with bolAuth "y", or any other case.
                        if (!data.schoolmateData.isNullOrEmpty()) {
                            // Passing false as showTopDivider gives the first schoolmate type 3
                            // instead of 1. For example, three schoolmates get 3, 3, 2, and a
                            // single schoolmate gets 0.
                            data.schoolmateData?.let { schoolList ->
                                schoolList.forEachIndexed { schoolIndex, schoolBean ->
                                    mAdapter?.addData(IndexedItem(1005, schoolBean, schoolIndex, computePositionType(schoolList.size, schoolIndex, false)))
                                }
                            }

                            // schoolmateData不足5条时追加推荐同学
                            if ((data.schoolmateData?.size ?: 0) < 5) {
                                // Recommendations are added only when there are one to four
                                // schoolmates. With three schoolmates and two recommendations, a
                                // 1004 row is followed by two more 1005 rows. These share the
                                // schoolmate view type, so onItemClick treats both kinds the same
                                // way.
                                data.recommendSchoolmateData?.takeIf { it.isNotEmpty() }?.let { recommendList ->
                                    mAdapter?.addData(IndexedItem(1004, null, 2))
                                    recommendList.forEachIndexed { recommendIndex, recommendBean ->
                                        mAdapter?.addData(IndexedItem(1005, recommendBean, recommendIndex, computePositionType(recommendList.size, recommendIndex)))
                                    }
                                }
                            }
                        } else if (data.bolAuth == "y") {
                            // 没有schoolmateData且已认证
                            mAdapter?.addData(IndexedItem(1003))
                            
                            // With no schoolmates and bolAuth "y", a 1003 row comes first, then
                            // the same 1004 row plus recommendation rows as above. A null or empty
                            // recommendation list adds nothing more.
                            data.recommendSchoolmateData?.takeIf { it.isNotEmpty() }?.let { recommendList ->
                                mAdapter?.addData(IndexedItem(1004, null, 2))
                                recommendList.forEachIndexed { index, bean ->
                                    mAdapter?.addData(IndexedItem(1005, bean, index, computePositionType(recommendList.size, index)))
                                }
                            }
                        } else {
                            // 未认证
                            mAdapter?.addData(IndexedItem(1002, DecimalUtils.parseInt(data.authCanGetWater), 2))
                            // 学校数据不少于5条时显示
                            if ((data.schoolData?.size ?: 0) >= 5) {
                                // In the remaining branch, the 1002 row carries authCanGetWater
                                // parsed to an Int as its payload. School rows of type 1006 appear
                                // only with five or more entries, so four entries add none.
                                data.schoolData?.takeIf { it.isNotEmpty() }?.let { schoolList ->
                                    mAdapter?.addData(IndexedItem(1004, null, 2))
                                    schoolList.forEachIndexed { index, schoolBean ->
                                        mAdapter?.addData(IndexedItem(1006, schoolBean, index, computePositionType(schoolList.size, index)))
                                    }
                                }
                            }
                        }

                        // The 1008 row closes the list in all three branches.
                        mAdapter?.addData(IndexedItem(1008))
                    }
                }
            })
        )
    }
    
    /**
     * 计算位置类型：0 仅一项，1 首项，2 末项，3 其他
     */
    private fun computePositionType(listSize: Int, index: Int, showTopDivider: Boolean = true): Int {
        // Size 1 gives 0 whatever the flag is. Size 4 gives 1, 3, 3, 2, and size 2 gives 1, 2.
        // With showTopDivider false, index 0 becomes 3, so the first row is styled like a middle
        // row.
        return when {
            listSize == 1 -> 0
            index == 0 -> if (showTopDivider) 1 else 3
            index == listSize - 1 -> 2
            else -> 3
        }
    }
    
    /**
     * 滚动到顶部
     */
    fun scrollToTop() {
        // This only moves the list. Callers reset scrollOffset and the Tab visibility themselves,
        // as requestStealList does.
        rvList?.scrollToPosition(0)
    }
    
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 仅许愿树用户可跳转到其主页
        val indexItem = mAdapter?.data?.getOrNull(position)
        // Only 1005 rows, schoolmates and recommendations, can navigate. The position indexes
        // adapter data, which includes the header rows.
        if (indexItem == null || indexItem.viewType != 1005) {
            return
        }

        val bean = indexItem.payload
        if (bean !is TreeStealListBean.TreeStealContentBean) {
            return
        }

        // A missing bolWishingTreeCust or any value other than "y" ends the click here.
        if (bean.bolWishingTreeCust != "y") {
            return
        }
        
        // custId is passed as targetId, together with steal_type 1.
        ARouter.getInstance().build("/home/tree/home/others")
            .withString("targetId", bean.custId)
            .withInt("steal_type", 1).navigation()
    }
    
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val indexItem = mAdapter?.data?.getOrNull(position) ?: return
        
        // The same tv_auth id acts differently by row. On a 1002 row it logs an event, reports
        // credit and opens the auth page. On any other row it logs an invite event and calls share
        // on the host activity.
        when (view.id) {
            R.id.tv_auth -> {
                if (indexItem.viewType == 1002) {
                    // 认证提示项：跳转认证主页
                    AnalysisLogFileUtils.logEvent("wtswac", PageAnalyzer.getPageId(this), PageAnalyzer.getFragmentName(this))
                    // The credit report is sent before navigation and is not awaited. Its result
                    // is never read.
                    requestCredit()
                    ARouter.getInstance().build("/home/auth/main").navigation()
                } else {
                    activity?.let {
                        if (it is TreeStealListActivity) {
                            AnalysisLogFileUtils.logEvent("wtswi", PageAnalyzer.getPageId(this), PageAnalyzer.getFragmentName(this), null, null, "invite_new")
                            it.share()
                        }
                    }
                }
            }
            R.id.tv_invite -> {
                activity?.let {
                    if (it is TreeStealListActivity) {
                        AnalysisLogFileUtils.logEvent("wtswi", PageAnalyzer.getPageId(this), PageAnalyzer.getFragmentName(this), null, null, "call_him_play")
                        it.share()
                    }
                }
            }
            // Nothing happens unless the host is TreeStealListActivity.
            R.id.tv_invite_title -> {
                // 切换到第2个Tab
                activity?.let {
                    if (it is TreeStealListActivity) {
                        it.selectTab(2)
                    }
                }
            }
        }
    }
    
    /**
     * 上报积分任务，结果不处理
     */
    private fun requestCredit() {
        // Both callbacks are empty, so a failure here is silent and shows no progress dialog. It
        // is still registered through addHttpHandler, like the list request.
        addHttpHandler(
            HttpManager.getInstance().post(WishTreeApi.cacheTask("wishingtree_credit", "credit"), object : ResultListener<ResponseHandler<Any>> {
                override fun onFailure(e: HttpException, s: String?) {
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                }
            })
        )
    }
}
