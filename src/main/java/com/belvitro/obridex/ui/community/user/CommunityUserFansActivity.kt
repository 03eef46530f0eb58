/*
 * Shows a server-paged list of community users for one customer id, with pull-to-refresh and
 * load-more, and lets the user flip the follow state of any row. initViews reads customerId and
 * queryType from the intent extras and attaches the adapter, and initData then asks for the first
 * page with a progress dialog. loadFans shares pageNum, count and limit with the refresh listener:
 * each successful response overwrites them from its page info, and onLoadMore compares limit with
 * count to decide whether another page exists. toggleFollow posts the opposite follow flag for one
 * row and flips the item in place only after the server accepts it.
 */
package com.belvitro.obridex.ui.community.user

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityUserFansAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.CommunityDetailBean
import com.belvitro.obridex.bean.CommunityUserFansBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * @description 社区-用户主页-我的粉丝/关注
 */
class CommunityUserFansActivity : BaseActivity() {

    /**
     * Read from the "customerId" extra; while it is null, loadFans returns before any request, so
     * the list stays blank.
     */
    private var customerId: String? = null

    private var titleBar: CommonTitleBar? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: LinearLayout? = null
    private var emptyTextView: TextView? = null

    private var adapter: CommunityUserFansAdapter? = null
    /**
     * count and limit are copied from the last successful page info; both start at 0, so before
     * any answer limit < count is false and load-more stops at once.
     */
    private var count = 0
    private var limit = 0

    /**
     * From the "queryType" extra, default 1, and passed unchanged to getFansList on every page
     * request.
     */
    private var queryType = 1 //入口类型

    /**
     * Page to request next: raised before a load-more, reset to 1 on refresh, replaced by the
     * server's pageNum on success and lowered again on failure.
     */
    private var pageNum = 1

    override fun getLayoutId(): Int {
        return R.layout.module_activity_community_user_fans_layout
    }

    override fun initData() {
        loadFans(true)
    }

    override fun initViews() {
        intent?.extras?.let {
            customerId = it.getString("customerId", null)
            queryType = it.getInt("queryType", 1)
        }
        titleBar = findViewById(R.id.title_bar)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rv_fans)
        emptyLayout = findViewById(R.id.ll_empty)
        emptyTextView = findViewById(R.id.tv_empty)

        recyclerView?.layoutManager = LinearLayoutManager(this)

        adapter = CommunityUserFansAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }

        // Only taps on the tv_follow child are handled; the row's item is cast to
        // CommunityUserFansBean and passed with its position.
        adapter?.setOnItemChildClickListener { quickAdapter, view, position ->
            when (view.id) {
                R.id.tv_follow -> {
                    toggleFollow(quickAdapter.data[position] as CommunityUserFansBean, position)
                }
            }
        }

        smartRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears an earlier no-more-data state so load-more works again after the list is
                // reloaded.
                refreshLayout.setNoMoreData(false)
                pageNum = 1
                loadFans(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // An empty list has nothing to extend, so load-more ends at once with no more
                // data.
                if (emptyLayout?.visibility == View.VISIBLE) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    // For example, limit 10 and count 25 request the next page, while limit 30 and
                    // count 25 end with no more data.
                    if (limit < count) {
                        pageNum++
                        loadFans()
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            }
        })
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.community_my_fans_title, "community_userHome_myFansTitle")
        emptyTextView?.text = getLanguageString(R.string.community_my_fans_tips, "community_userHome_myFansNullTips")
    }

    override fun widgetClick(v: View) {

    }

    /**
     * desc 获取粉丝/关注列表
     **/
    private fun loadFans(showProgress: Boolean = false) {
        // Local copy of the field; without an id nothing is shown or sent, not even the progress
        // dialog.
        val customerId = customerId ?: return
        if (showProgress) {
            showProgressDialog()
        }
        addHttpHandler(
            HttpManager.getInstance().post(CommunityRequest.getFansList(queryType, customerId, pageNum), object :
                ResultListener<ResponseHandler<List<CommunityUserFansBean>>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<CommunityUserFansBean>>) {
                    // Rows and page state change only when handleServerError() returns true;
                    // otherwise both spinners close and load-more is marked failed.
                    if (resultData.handleServerError()) {
                        val data = resultData.data
                        if (data.isNullOrEmpty()) {
                            // An empty result shows the empty view and clears the old rows only
                            // for page 1; an empty later page leaves the list and the empty view
                            // as they are.
                            if (resultData.page.pageNum == 1) {
                                if (emptyLayout?.visibility == View.GONE) {
                                    emptyLayout?.visibility = View.VISIBLE
                                }
                                adapter?.setNewInstance(null)
                                titleBar?.buttomLine?.visibility = View.GONE
                            }
                        } else {
                            if (emptyLayout?.visibility == View.VISIBLE) {
                                emptyLayout?.visibility = View.GONE
                            }
                            titleBar?.buttomLine?.visibility = View.VISIBLE
                            // The server's pageNum, not the local one, decides between replacing
                            // the rows and appending them.
                            if (resultData.page.pageNum == 1) {
                                adapter?.setNewInstance(data.toMutableList())
                            } else {
                                adapter?.addData(data)
                            }
                        }
                        // The next load-more counts from the page the server reports, not from the
                        // value sent.
                        pageNum = resultData.page.pageNum
                        count = resultData.page.count
                        limit = resultData.page.limit
                        smartRefreshLayout?.finishLoadMore()
                        // The refresh indicator closes after a 500 ms delay.
                        smartRefreshLayout?.finishRefresh(500)
                    } else {
                        smartRefreshLayout?.finishLoadMore(false)
                        smartRefreshLayout?.finishRefresh()
                    }
                    // Called on every path, including calls made without showProgress.
                    dismissProgressDialog()
                }

                override fun onFailure(e: HttpException, s: String?) {
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again; page 1 is never lowered.
                    if (pageNum > 1) {
                        pageNum--
                    }
                    smartRefreshLayout?.finishLoadMore(false)
                    smartRefreshLayout?.finishRefresh()
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            })
        )
    }

    /**
     * desc 关注或取消关注
     **/
    private fun toggleFollow(item: CommunityUserFansBean, position: Int) {
        val userId = item.custId
        // Rows without a custId are ignored: no dialog and no request.
        if (TextUtils.isEmpty(userId)) {
            return
        }
        showProgressDialog()
        // "y" becomes "n", and any other value, null included, becomes "y".
        val isFollow = if (item.isFollow == "y") "n" else "y"
        addHttpHandler(
            HttpManager.getInstance().post(CommunityRequest.maintainCustBehavior(userId, isFollow, 4), object :
                ResultListener<ResponseHandler<CommunityDetailBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommunityDetailBean>) {
                    if (resultData.handleServerError()) {
                        // The new flag is worked out from item.isFollow, not from isFollow above,
                        // and written to item, the user the request was sent for.
                        item.isFollow = if (item.isFollow == "y") "n" else "y"
                        // Redraws only that row when the same object is still at that position.
                        if (adapter?.getItemOrNull(position) === item) {
                            adapter?.notifyItemChanged(position)
                        } else {
                            // The list was replaced or reordered while the request was in flight.
                            adapter?.notifyDataSetChanged()
                        }
                    }
                    // Dismissed on both success branches, whether or not the server accepted the
                    // change.
                    dismissProgressDialog()
                }

                override fun onFailure(e: HttpException, s: String?) {
                    // On a network failure the item keeps its old flag, so the row still matches
                    // the server.
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            })
        )
    }

    override fun releaseResources() {

    }


}
