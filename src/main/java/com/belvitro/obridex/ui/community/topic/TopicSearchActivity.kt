/*
 * Searches community topics by keyword and shows the results a page at a time in a list. A header
 * row can offer to create a new topic. initViews builds the views, the adapter and that header.
 * Text changes restart the search at page 1, load-more asks for the next page, and initData runs
 * the first search with no keyword. searchTopics fills or extends the adapter and keeps pageNum
 * and totalCount, which the load-more listener reads. In chooser mode, a picked row or the header
 * posts event 1110 with a TopicListBean. Otherwise a row opens the topic detail route, and both
 * paths then finish the activity.
 */
package com.belvitro.obridex.ui.community.topic

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.TopicSearchAdapter
import com.belvitro.obridex.bean.TopicBean
import com.belvitro.obridex.bean.TopicListBean
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.format.KeyboardUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import lib.statusbar.util.StatusBarUtils

class TopicSearchActivity : BaseActivity() {

    /**
     * Read from the "topicChose" extra. When true, row clicks post the topic back instead of
     * navigating, and the create header can appear.
     */
    private var choseMode : Boolean = false

    private var searchEdit: EditText? = null
    private var deleteIcon: ImageView? = null
    private var cancelView: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var topicList: RecyclerView? = null

    private var createHeaderRoot: ConstraintLayout? = null
    private var createTitleView: TextView? = null
    private var createDescView: TextView? = null

    private var topicAdapter: TopicSearchAdapter? = null
    /**
     * Total result count reported by the last successful page. The load-more check compares it
     * with pageNum * 10.
     */
    private var totalCount: Int = 0
    private var pageNum: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.module_activity_community_topic_search_layout
    }

    override fun getPageReferrer(): String? {
        return "topic_se"
    }

    override fun initViews() {
        intent?.extras?.let {
            choseMode = it.getBoolean("topicChose", false)
        }
        searchEdit = findViewById(R.id.et_search)
        deleteIcon = findViewById(R.id.iv_delete)
        cancelView = findViewById(R.id.tv_cancel)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        topicList = findViewById(R.id.rv_topics)
        topicList?.layoutManager = LinearLayoutManager(this)
        topicAdapter = TopicSearchAdapter(this, null)
        // Inflating the header also fills the createHeaderRoot, createTitleView and createDescView
        // fields, which updateTopicTips writes to later.
        createHeaderView()?.let { topicAdapter?.setHeaderView(it) }
        topicList?.adapter = topicAdapter
    }

    override fun initListeners() {
        searchEdit?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideSoftInput(searchEdit!!)
            }
            // Returning true for every action consumes it, not just IME_ACTION_DONE.
            true
        }
        searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    deleteIcon?.visibility = View.GONE
                } else {
                    deleteIcon?.visibility = View.VISIBLE
                }
                // Each edit starts over at page 1, so the response replaces the list instead of
                // appending to it.
                pageNum = 1
                searchTopics(s?.toString()?.trim())
            }
        })

        // load the next page of 10 while more results remain
        refreshLayout?.setOnLoadMoreListener {
            // Example: with pageNum 2 and totalCount 25, 20 < 25, so page 3 loads. On page 3, 30
            // >= 25 ends loading.
            if (pageNum * 10 < totalCount) {
                pageNum++
                searchTopics(searchEdit?.text?.toString()?.trim())
            } else {
                refreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }

        topicAdapter?.setOnItemClickListener { adapter, _, position ->
            val topicListBean = adapter.data[position] as TopicListBean
            if (choseMode) {
                EventPoster.postWhatWithObj(1110, topicListBean)
            } else {
                ARouter.getInstance().build("/home/main/community/topic/detail")
                    .withString("topicId", topicListBean.topicId)
                    .navigation()
            }

            // Runs after both branches, so picking a row always closes the search screen.
            finish()
        }

        deleteIcon?.setOnClickListener {
            searchEdit?.setText("")
        }

        cancelView?.setOnClickListener {
            finish()
        }
    }

    override fun initParams() {
        searchEdit?.hint = getLanguageString(R.string.community_topic_search_key, "cm_topic_searchMoreTopic")
        cancelView?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
    }

    override fun setStatusBar(statusColor: Int, alpha: Int) {
        StatusBarUtils.setColor(this, statusColor, alpha)
    }

    override fun releaseResources() {

    }

    @SuppressLint("SoonBlockedPrivateApi")
    override fun initData() {
        searchEdit?.let { KeyboardUtils.showSoftInput(it) }
        try {
            // Tries to swap the cursor drawable through a private TextView field. Any exception is
            // swallowed, so the default cursor stays.
            val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            field.isAccessible = true
            field.set(searchEdit, R.drawable.shape_edit_cursor)
        } catch (ignored: java.lang.Exception) {
        }

        pageNum = 1
        // Keyword is null here, which loads an unfiltered first page and never shows the create
        // header.
        searchTopics()
    }

    private fun searchTopics(key: String? = null) {
        AnalysisLogFileUtils.logEvent("se", getPageReferrer(), getAction(), value = getSource(), keyword = key?.trim())
        // The last argument is 1 in chooser mode and 5 otherwise.
        addHttpHandler(HttpClient.getInstance().post(
            CommunityRequest.getTopicList(pageNum, null, key, if (choseMode) 1 else 5),
            object : ResultListener<ResponseHandler<TopicBean>> {

                override fun onFailure(e: HttpException, message: String?) {
                    if (pageNum > 1) {
                        // Rolls back the increment from load-more so the next attempt asks for the
                        // same page again.
                        pageNum--
                    }
                    showNetFailure(e)
                    refreshLayout?.finishLoadMore()
                    refreshLayout?.finishRefresh()
                    dismissProgressDialog()
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<TopicBean>) {
                    // Drops replies for a keyword that no longer matches the trimmed input, with
                    // null treated as empty. Example: a late reply for "ab" arrives after the text
                    // became "abc" and is ignored, so spinners are also left as they are.
                    if ((key ?: "") != (searchEdit?.text?.toString()?.trim() ?: "")) return
                    var needCreate = false
                    if (resultData.handleServerError()) {
                        val list = resultData.data?.dataList
                        if (list.isNullOrEmpty()) {
                            // An empty first page clears old rows; an empty later page leaves the
                            // loaded rows alone.
                            if (resultData.page.pageNum == 1) {
                                topicAdapter?.setList(null)
                            }
                        } else {
                            if (resultData.page.pageNum == 1) {
                                topicAdapter?.setList(null)
                            }
                            topicAdapter?.addData(list)
                        }
                        // Takes the page number from the server reply rather than the local
                        // counter.
                        pageNum = resultData.page.pageNum
                        totalCount = resultData.page.count
                    } else {
                        // A server-side error also rolls back a load-more increment, as onFailure
                        // does.
                        if (pageNum > 1) {
                            pageNum--
                        }
                    }

                    // offer to create the topic when no existing title matches the key
                    needCreate = if (key.isNullOrEmpty()) {
                        false
                    } else {
                        // Case-insensitive exact match over every loaded row, earlier pages
                        // included. Example: key "Food" and a row titled "food" give false, so the
                        // header stays hidden.
                        topicAdapter?.data?.find { it.topicTitle.lowercase() == key.lowercase() } == null
                    }


                    // The header only changes in chooser mode; otherwise it stays as inflated.
                    if (choseMode) {
                        updateTopicTips(needCreate, key)
                    }
                    refreshLayout?.finishLoadMore()
                    refreshLayout?.finishRefresh()
                    dismissProgressDialog()
                }
            }))
    }

    private fun updateTopicTips(create: Boolean, key: String?) {
        // Example: "travel" shows "#travel", "#travel" is unchanged, and a null or empty key shows
        // "".
        createTitleView?.text = key.withHashPrefix()
        createDescView?.text = getLanguageString(R.string.topic_new_create, "topic_list_create_new_tips")
        if (create) {
            createHeaderRoot?.visibility = View.VISIBLE
        } else {
            createHeaderRoot?.visibility = View.GONE
        }
    }

    private fun String?.withHashPrefix(): String {
        return if (!TextUtils.isEmpty(this)) {
            if (!this!!.startsWith("#")) "#" + this else this
        } else {
            ""
        }
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            R.id.ctl_root -> {
                EventPoster.postWhatWithObj(1110,
                    TopicListBean().apply { topicTitle = searchEdit?.text?.toString()?.replace("#", "")?.trim() })
                finish()
            }
        }
    }

    private fun createHeaderView(): View? {
        // Inflated with no parent; the adapter attaches it as its header.
        val view: View? = LayoutInflater.from(this).inflate(R.layout.module_header_topic_create_layout, null)
        createHeaderRoot = view?.findViewById(R.id.ctl_root)
        createTitleView = view?.findViewById(R.id.tv_create_topic)
        createDescView = view?.findViewById(R.id.tv_create_desc)
        // The activity itself is the click listener, and widgetClick handles the ctl_root id.
        createHeaderRoot?.setOnClickListener(this)
        return view
    }
}
