/*
 * Shows a paged list of community topics, either for browsing or for choosing a topic to return to
 * the caller. Launch extras read in initViews set the title, the request arguments and the
 * adapter's mode. requestTopics is the single loading path, used by initData, pull-to-refresh and
 * load-more. It rebuilds the list when the server returns page 1 and appends on later pages.
 * pageNum and totalCount are shared by the request callbacks and the load-more check. A topic
 * picked in choose mode arrives as an event and is returned as the activity result before the
 * screen closes.
 */
package com.belvitro.obridex.ui.community.topic

import com.alibaba.android.arouter.launcher.ARouter
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.TopicRvAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.TopicBean
import com.belvitro.obridex.bean.TopicItemBean
import com.belvitro.obridex.bean.TopicListBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class TopicListActivity : BaseActivity() {

    /**
     * Read from the launch extras in initViews. topicChoose changes the title, the fourth request
     * argument (1 instead of 5) and the adapter mode. Together with hasChosen, it adds the
     * participate row on page 1.
     */
    private var topicChoose = false
    private var hasChosen = false
    private var isWishTree = false
    private var activityType: String? = null

    private var titleBar: CommonTitleBar? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var voteLayout: ConstraintLayout? = null
    private var voteTextView: TextView? = null

    private var adapter: TopicRvAdapter? = null

    /**
     * Item count from the last successful response. onLoadMore compares it with pageNum * 10 to
     * decide whether another page exists.
     */
    private var totalCount: Int = 0
    /**
     * onLoadMore increments this before requesting, so both failure paths step it back by one but
     * never below 1.
     */
    private var pageNum: Int = 1

    /**
     * Only the first load shows the progress dialog. Refresh and load-more rely on the
     * SmartRefreshLayout indicators, which both callbacks close.
     */
    private fun requestTopics(isFirstLoad: Boolean, key: String? = null) {
        if (isFirstLoad) {
            showProgressDialog()
        }
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getTopicList(pageNum, null, key, if (topicChoose) 1 else 5, isHot = true), object : ResultListener<ResponseHandler<TopicBean>>{
            override fun onFailure(e: HttpException, msg: String?) {
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again. On page 1 nothing changes.
                if (pageNum > 1) {
                    pageNum -= 1
                }
                showNetFailure(e)
                smartRefreshLayout?.finishLoadMore()
                smartRefreshLayout?.finishRefresh()
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, data: ResponseHandler<TopicBean>) {
                if (data.handleServerError()) {
                    val resultData = data.data
                    // The vote entry is shown only when the server sends exactly "y". Any other
                    // value or a null result hides it.
                    voteLayout?.visibility = if ("y" == resultData?.candidateVoteSwitch) View.VISIBLE else View.GONE
                    val dataList = resultData?.dataList
                    // A first page, from initData or refresh, clears the list and starts with the
                    // SEARCH row. It then adds the EMPTY row when there are no topics, or the
                    // PARTICIPATE row in choose mode when hasChosen is set.
                    if (data.page.pageNum == 1) {
                        adapter?.setList(null)
                        adapter?.addData(TopicItemBean(TopicItemBean.SEARCH))
                        if (dataList == null || dataList.isEmpty()) {
                            adapter?.addData(TopicItemBean(TopicItemBean.EMPTY))
                        } else if (topicChoose && hasChosen) {
                            adapter?.addData(TopicItemBean(TopicItemBean.PARTICIPATE))
                        }
                    }

                    // Runs for every page, so page 1 gets its items after the header rows and
                    // later pages are appended below the existing ones.
                    dataList?.apply {
                        for (item in this) {
                            adapter?.addData(TopicItemBean(TopicItemBean.NORMAL, item))
                        }
                    }

                    // Takes the page number and total from the server's paging info rather than
                    // trusting the local counter.
                    pageNum = data.page.pageNum
                    totalCount = data.page.count
                } else {
                    // A server-side error rolls back the page counter the same way a network
                    // failure does.
                    if (pageNum > 1) {
                        pageNum -= 1
                    }
                }
                // Both indicators are closed whichever gesture started the request. Otherwise a
                // pending refresh or load-more would keep spinning.
                smartRefreshLayout?.finishLoadMore()
                smartRefreshLayout?.finishRefresh()
                dismissProgressDialog()
            }

        }))
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_topic_list_layout
    }

    override fun initViews() {
        intent?.apply {
            extras?.apply {
                topicChoose = getBoolean("topicChoose", false)
                hasChosen = getBoolean("hasChosen", false)
                isWishTree = getBoolean("isWishTree", false)
                activityType = getString("activityType", null)
            }
        }
        titleBar = findViewById(R.id.title_bar)
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rv)
        voteLayout = findViewById(R.id.ctl_vote)
        voteTextView = findViewById(R.id.tv_vote)

        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = TopicRvAdapter(this, null, topicChoose, isWishTree, activityType)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.getLeftImageButton()?.setOnClickListener {
            finish()
        }
        voteLayout?.setOnClickListener(this)
        smartRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears a no-more-data state left by an earlier load-more, so paging works again
                // after the list restarts at page 1.
                refreshLayout.setNoMoreData(false)
                pageNum = 1
                requestTopics(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Assumes 10 items per page. With totalCount 25, page 2 gives 20 < 25, so page 3
                // is requested. On page 3, 30 is not below 25, so the footer shows no more data.
                if (pageNum * 10 < totalCount) {
                    pageNum++
                    requestTopics(false)
                } else {
                    smartRefreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }
        })
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = if (topicChoose) {
            getLanguageString(R.string.community_topic_participate, "community_publish_TopicTitle")
        } else {
            getLanguageString(R.string.community_all_topics, "cm_topic_allTopic")
        }
        voteTextView?.text = getLanguageString(R.string.community_topic_vote, "topic_vote_join_tip")
    }

    override fun initData() {
        pageNum = 1
        requestTopics(true)
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.ctl_vote -> {
                ARouter.getInstance().build("/home/main/community/topic/vote/list").navigation()
            }
        }
    }

    /**
     * Event code 1110 carries the chosen topic. Its id and title go back as RESULT_OK extras. If
     * the payload is not a TopicListBean, both extras are null.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        if (eventMsg.what == 1110) {
            val bean = eventMsg.any as? TopicListBean
            val data = Intent()
            data.putExtra("topicId", bean?.topicId)
            data.putExtra("topicTitle", bean?.topicTitle)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun releaseResources() {}

}
