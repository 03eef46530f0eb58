/*
 * Shows the topic pool as a list of topic sections, each with its own horizontal-content
 * sub-adapter. Data only moves forward: initData loads page 1 and load-more asks for the next
 * page. The page counter advances only after a successful response. Each response is turned into
 * SectionAdapterHolder objects on a worker thread and appended to TopicPoolListAdapter on the UI
 * thread. Clicks on a section, on a content item or on its trailing entry open topic detail, video
 * detail or short-post detail through ARouter. The search field opens topic search.
 */
package com.belvitro.obridex.ui.community.topic

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.TopicPoolAdapter
import com.belvitro.obridex.adapters.TopicPoolListAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.TopicBean
import com.belvitro.obridex.bean.TopicListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.model.SectionAdapterHolder
import com.belvitro.obridex.model.TopicPoolItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import kotlin.concurrent.thread

/**
 * 话题池
 */
class TopicPoolListActivity : BaseActivity() {
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var titleBar: CommonTitleBar? = null
    private var searchTextView: TextView? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: TopicPoolListAdapter? = null

    /**
     * Last page loaded successfully. loadPage updates it only in its success path, so a failed
     * load-more retries the same page.
     */
    private var pageNum: Int = 1

    override fun getLayoutId(): Int = R.layout.activity_topic_pool_list

    override fun getPageName(): String = "topic_pool"

    override fun initViews() {
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout)
        titleBar = findViewById(R.id.title_bar)
        searchTextView = findViewById(R.id.tv_search)
        recyclerView = findViewById(R.id.rv_list)

        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView?.addItemDecoration(SpacingItemDecoration(6, DensityUtils.dpToPx(this, 24f)))
        adapter = TopicPoolListAdapter(null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        searchTextView?.setOnClickListener(this)
        // No pull-to-refresh is registered, so the list is only ever extended.
        smartRefreshLayout?.setOnLoadMoreListener { refreshLayout ->
            loadPage(pageNum + 1)
        }
        // The repeat-click guard drops rapid double taps. An out-of-range position yields null and
        // does nothing.
        adapter?.setOnItemChildClickListener { adapter, v, position ->
            if (!ClickUtil.getInstance().isRepeatClick(v)) {
                val item = this.adapter?.data?.getOrNull(position)
                if (item != null) {
                    val postcard = ARouter.getInstance().build("/home/main/community/topic/detail")
                    // The section's title field holds the topic id (set in loadPage), so it is
                    // passed as topicId.
                    postcard.withString("topicId", item.title)
                    postcard.navigation()
                }
            }
        }
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.community_all_topics, "cm_topic_allTopic")
        searchTextView?.hint = getLanguageString(R.string.community_topic_search_key, "cm_topic_searchMoreTopic")
    }

    override fun initData() {
        loadPage(pageNum)
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.tv_search -> {
                val postcard = ARouter.getInstance().build("/home/main/community/topic/search")
                // Opens search in browse mode rather than choose mode.
                postcard.withBoolean("topicChose", false)
                postcard.navigation()
            }
        }
    }

    override fun releaseResources() {}

    /**
     * The parameter shadows the field. The field is assigned only once the server reports success.
     */
    private fun loadPage(pageNum: Int) {
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getTopicList(pageNum, "n", pageSize = 10, isHot = true), object : ResultListener<ResponseHandler<TopicBean>>{
            override fun onFailure(e: HttpException, msg: String?) {
                showNetFailure(e)
                smartRefreshLayout?.finishLoadMore()
            }

            override fun onSuccess(responseInfo: ResponseInfo, data: ResponseHandler<TopicBean>) {
                if (data.handleServerError()) {
                    this@TopicPoolListActivity.pageNum = pageNum
                    // Section holders, their sub-adapters and their click handlers are built off
                    // the main thread. Only the final append goes back to the UI thread.
                    thread {
                        val sectionList = ArrayList<SectionAdapterHolder>()
                        data.data?.dataList?.forEach {
                            val sectionAdapterHolder = SectionAdapterHolder()
                            sectionAdapterHolder.title = it.topicId
                            sectionAdapterHolder.subtitle = it.topicTitle
                            // The reward label appears only when rewardTopicFlag is exactly "y".
                            // Otherwise the footer stays null.
                            sectionAdapterHolder.footer = if (it.rewardTopicFlag == "y") getLanguageString(R.string.community_topic_award, "cm_topic_reward") else null
                            // The localized template's {T} placeholder is replaced with the
                            // compact-formatted content count.
                            sectionAdapterHolder.header = getLanguageString(R.string.community_topic_content_num, "cm_topic_contentNumber").replace("{T}", NumberFormatter.formatCompact(it.contentNum))
                            val itemList = ArrayList<TopicPoolItem>()
                            it.contentData?.forEach { item ->
                                itemList.add(TopicPoolItem(1001, item))
                            }
                            // Topics with 8 or more pieces of content get a trailing 1002 item.
                            // Tapping it opens the topic's detail page.
                            if (it.contentNum >= 8) {
                                itemList.add(TopicPoolItem(1002))
                            }
                            val subAdapter = TopicPoolAdapter(this@TopicPoolListActivity, itemList)
                            // Captures the section's topic through `it`, so the 1002 item opens
                            // the topic it belongs to.
                            subAdapter.setOnItemClickListener { adapter, view, position ->
                                val item = subAdapter.data.getOrNull(position) ?: return@setOnItemClickListener
                                when(item.type) {
                                    1001 -> { // 点击内容去详情
                                        val contentData = item.value
                                        if (contentData !is TopicListBean.TopicListContentBean) return@setOnItemClickListener
                                        val paramBean = CommunityParamBean()
                                        // The content id travels in sortType. pageIndex is 2 for
                                        // contentType 2 (the video detail route) and 1 for every
                                        // other type (the short detail route).
                                        paramBean.sortType = contentData.contentId
                                        if (contentData.contentType == 2) {
                                            paramBean.pageIndex = 2
                                            val postcard = ARouter.getInstance().build("/home/main/community/video_detail")
                                            postcard.withParcelable("extra_key_bean", paramBean)
                                            postcard.navigation()
                                        } else {
                                            paramBean.pageIndex = 1
                                            val postcard = ARouter.getInstance().build("/home/main/community/short_detail")
                                            postcard.withParcelable("extra_key_bean", paramBean)
                                            postcard.navigation()
                                        }
                                    }
                                    1002 -> {
                                        val postcard = ARouter.getInstance().build("/home/main/community/topic/detail")
                                        postcard.withString("topicId", it.topicId)
                                        postcard.navigation()
                                    }
                                }
                            }
                            sectionAdapterHolder.adapter = subAdapter
                            sectionList.add(sectionAdapterHolder)
                        }
                        // Appending and closing the load-more indicator happen together after all
                        // sections are built. An empty dataList appends an empty list.
                        runOnUiThread {
                            adapter?.addData(sectionList)
                            smartRefreshLayout?.finishLoadMore()
                        }
                    }
                } else {
                    // A server-side error only closes the indicator and leaves pageNum unchanged.
                    smartRefreshLayout?.finishLoadMore()
                }
            }
        }))
    }
}
